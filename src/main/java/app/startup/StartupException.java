/*
 * Unchecked exception for startup failures, with constructors for a plain message, a formatted
 * pattern, a message with a cause, or a wrapped cause.
 */
package app.startup;

import cn.hutool.core.exceptions.ExceptionUtil;

import app.util.StringUtils;

public final class StartupException extends RuntimeException {

    public StartupException(String message) {
        super(message);
    }

    public StartupException(String pattern, Object[] argArray, int argArrayType) {
        super(StringUtils.format(pattern, argArray));
    }

    public StartupException(String message, Exception exception) {
        super(message, exception);
    }

    // type 为 2 或 3 时消息由 y0.z 生成 , 否则与 RuntimeException(Throwable) 相同
    public StartupException(Throwable throwable, int type) {
        // AppInitializer passes 0, so its wrapped failures carry the cause's toString() as their
        // message, and a null cause gives a null message.
        super(type == 2 || type == 3
                        ? ExceptionUtil.getMessage(throwable)
                        : (null == throwable ? null : throwable.toString()),
                throwable
        );
    }
}
