/*
 * Holds one flag: whether failed property injections are swallowed or rethrown.
 */
package app.inject;

import java.io.Serializable;

/**
 * 注入配置
 *
 */
public final class InjectOptions implements Serializable {

    public boolean ignoreErrors;

}
