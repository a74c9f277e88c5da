/*
 * Converts a value to some target type and returns it as Object.
 */
package convert;

public interface Converter<T> {
    Object convert(Object value) throws IllegalArgumentException;
}
