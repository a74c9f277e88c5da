/*
 * An enum of simple type names, plus two static lookup tables between wrapper classes and their
 * primitive classes. Both tables are built once when the enum class initialises.
 */
package convert;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum PrimitiveType {
    BYTE,
    SHORT,
    INT,
    INTEGER,
    LONG,
    DOUBLE,
    FLOAT,
    BOOLEAN,
    CHAR,
    CHARACTER,
    STRING;

    /**
     * The initial capacity of 8 matches the eight wrapper and primitive pairs put in the static
     * block.
     */
    public static final ConcurrentHashMap<Class<?>, Class<?>> wrapperToPrimitive = new ConcurrentHashMap(8);
    public static final ConcurrentHashMap<Class<?>, Class<?>> primitiveToWrapper = new ConcurrentHashMap(8);

    private PrimitiveType() {
    }

    static {
        wrapperToPrimitive.put(Boolean.class, Boolean.TYPE);
        wrapperToPrimitive.put(Byte.class, Byte.TYPE);
        wrapperToPrimitive.put(Character.class, Character.TYPE);
        wrapperToPrimitive.put(Double.class, Double.TYPE);
        wrapperToPrimitive.put(Float.class, Float.TYPE);
        wrapperToPrimitive.put(Integer.class, Integer.TYPE);
        wrapperToPrimitive.put(Long.class, Long.TYPE);
        wrapperToPrimitive.put(Short.class, Short.TYPE);
        // The reverse table is filled by inverting the forward one, so this must come after the
        // puts above. For example, the Integer.class to int.class entry yields an int.class to
        // Integer.class entry.
        Iterator iterator = wrapperToPrimitive.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<Class<?>, Class<?>> entry = (Map.Entry)iterator.next();
            primitiveToWrapper.put(entry.getValue(), entry.getKey());
        }

    }
}
