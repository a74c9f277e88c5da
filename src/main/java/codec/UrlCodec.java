package codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlCodec {

    /**
     * Percent-encodes text as UTF-8 for one URL path or query part.
     */
    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
