/*
 * Supplies field values by name, each requested with its expected type.
 */
package app.inject;

import java.lang.reflect.Type;

/**
 * 字段值供应器
 *
 */
public interface ValueProvider<T> {

    Object provide(String fieldName, Type fieldType);

    boolean has(String name);

}
