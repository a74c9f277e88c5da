package pinyin;

import java.nio.charset.Charset;

/**
 * The GB2312 encoding whose two-byte codes the pinyin table in Types is keyed by.
 */
public final class Encoding {
    public static final Charset CHARSET = Charset.forName("GB2312");
}
