/*
 * Thin static wrappers that send every call to Hutool's StrUtil, so the rest of the code depends
 * on this class rather than on the library.
 */
package app.util;

import cn.hutool.core.util.StrUtil;

/**
 * 字符串工具
 */
public final class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        // True for null or a zero-length text; whitespace alone counts as not empty here, unlike
        // isBlank.
        return StrUtil.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return StrUtil.isNotEmpty(text);
    }

    /** null、空串或只含空白字符 */
    public static boolean isBlank(CharSequence text) {
        return StrUtil.isBlank(text);
    }

    /** 依次用参数替换模板中的 "{}" */
    public static String format(CharSequence pattern, Object... args) {
        return StrUtil.format(pattern, args);
    }

    public static String substring(String text, int from, int to) {
        // Delegates to StrUtil.sub, not String.substring, so index handling follows Hutool's
        // rules.
        return StrUtil.sub(text, from, to);
    }
}
