/*
 * Static entry point that converts a value through the shared default registry.
 */
package convert;

import app.startup.StartupException;

import java.lang.reflect.Type;

public final class Converts {
    public static Object convert(Type type, Object value) throws StartupException {
        return ConverterRegistry.DefaultHolder.DEFAULT_INSTANCE.convert2(type, value);
    }
}
