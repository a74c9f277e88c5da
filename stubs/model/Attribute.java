package model;

import java.util.LinkedHashMap;

/**
 * Stands in for the analytics SDK's event attributes: named values in the order they were put.
 */
public final class Attribute {
    public final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public void put(Object value, String key) {
        values.put(key, value);
    }
}
