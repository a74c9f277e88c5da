/*
 * Unchecked exception with several ways to build its message: a fixed message, a message from
 * StringUtils.format of a pattern and arguments, or, for the cause-only form, hutool's
 * ExceptionUtil.getMessage of that cause.
 */
package app.error;

import cn.hutool.core.exceptions.ExceptionUtil;

import app.util.StringUtils;

public final class FormattedException extends RuntimeException {

    public FormattedException(final Exception e) {

        super(ExceptionUtil.getMessage(e), e);
    }

    public FormattedException(final String message, final Throwable throwable) {

        super(message, throwable);
    }

    /**
     * The pattern is used as the message as given and does not go through StringUtils.format.
     */
    public FormattedException(final String pattern) {

        super(pattern);
    }

    public FormattedException(final String pattern, final Object[] args) {

        super(StringUtils.format(pattern, args));
    }

    public FormattedException(final Exception e, final String pattern, final Object[] args) {

        super(StringUtils.format(pattern, args), e);
    }
}
