/*
 * Works like BuiltinConverter but with eight kinds. The constructor resolves the kind through
 * forKind, and the chosen Hutool converter then does all the converting.
 */
package converters;

import cn.hutool.core.convert.Converter;
import cn.hutool.core.convert.impl.AtomicReferenceConverter;
import cn.hutool.core.convert.impl.BooleanConverter;
import cn.hutool.core.convert.impl.CharacterConverter;
import cn.hutool.core.convert.impl.ClassConverter;
import cn.hutool.core.convert.impl.CurrencyConverter;
import cn.hutool.core.convert.impl.StringConverter;
import cn.hutool.core.convert.impl.URIConverter;
import cn.hutool.core.convert.impl.UUIDConverter;

/**
 * Kind 0 converts to AtomicReference, 1 Boolean, 2 Character, 3 Class, 4 Currency, 5 String,
 * 6 URI, 7 UUID.
 */
public final class SimpleConverter extends KindConverter {
    public SimpleConverter(int kind) {
        super(forKind(kind));
    }

    /**
     * Each call returns a new instance. Any kind outside 0 to 6, not only 7, gives the UUID
     * converter; 8 and -1 both do.
     */
    public static Converter forKind(int kind) {
        switch (kind) {
            case 0:
                return new AtomicReferenceConverter();
            case 1:
                return new BooleanConverter();
            case 2:
                return new CharacterConverter();
            case 3:
                return new ClassConverter();
            case 4:
                return new CurrencyConverter();
            case 5:
                return new StringConverter();
            case 6:
                return new URIConverter();
            default:
                return new UUIDConverter();
        }
    }
}
