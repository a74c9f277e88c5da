/*
 * Maps target types to converters and converts a value to a requested type. The constructor
 * registers a fixed converter for primitives, wrappers, numbers, text, dates, references and
 * several platform types, plus whichever NamedClassConverter classes load. convert2 first tries an
 * exact lookup in that map. On a miss it picks a converter from the raw class: collection, map,
 * existing instance, array, enum, and finally bean conversion, throwing StartupException when none
 * applies. Converts reaches one shared registry through DefaultHolder.
 */
package convert;

import app.reflect.TypeToken;
import app.reflect2.BeanUtils;
import app.startup.StartupException;
import cn.hutool.core.convert.Converter;
import cn.hutool.core.convert.impl.ArrayConverter;
import converters.BasicConverter;
import cn.hutool.core.convert.impl.BeanConverter;
import converters.BuiltinConverter;
import cn.hutool.core.convert.impl.CollectionConverter;
import cn.hutool.core.convert.impl.DateConverter;
import cn.hutool.core.convert.impl.MapConverter;
import converters.NamedClassConverter;
import cn.hutool.core.convert.impl.PathConverter;
import converters.SimpleConverter;
import converters.TargetTypeConverter;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.TypeUtil;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class ConverterRegistry implements Serializable {
    /**
     * Keyed by exact Type, so lookups ignore supertypes. A subclass of a registered class misses
     * this map and goes through the fallback chain in convert2.
     */
    public ConcurrentHashMap<Type, Converter<?>> converters = new ConcurrentHashMap();

    public ConverterRegistry() {
        // Primitive classes get their own BasicConverter entries, separate from the wrapper
        // entries below, because int.class and Integer.class are different keys.
        this.converters.put(Integer.TYPE, new BasicConverter(Integer.TYPE));
        this.converters.put(Long.TYPE, new BasicConverter(Long.TYPE));
        this.converters.put(Byte.TYPE, new BasicConverter(Byte.TYPE));
        this.converters.put(Short.TYPE, new BasicConverter(Short.TYPE));
        this.converters.put(Float.TYPE, new BasicConverter(Float.TYPE));
        this.converters.put(Double.TYPE, new BasicConverter(Double.TYPE));
        this.converters.put(Character.TYPE, new BasicConverter(Character.TYPE));
        this.converters.put(Boolean.TYPE, new BasicConverter(Boolean.TYPE));
        // Number itself gets a TargetTypeConverter built without a target class, unlike the
        // specific wrapper entries that follow.
        this.converters.put(Number.class, new TargetTypeConverter());
        this.converters.put(Integer.class, new TargetTypeConverter(Integer.class));
        this.converters.put(AtomicInteger.class, new TargetTypeConverter(AtomicInteger.class));
        this.converters.put(Long.class, new TargetTypeConverter(Long.class));
        this.converters.put(AtomicLong.class, new TargetTypeConverter(AtomicLong.class));
        this.converters.put(Byte.class, new TargetTypeConverter(Byte.class));
        this.converters.put(Short.class, new TargetTypeConverter(Short.class));
        this.converters.put(Float.class, new TargetTypeConverter(Float.class));
        this.converters.put(Double.class, new TargetTypeConverter(Double.class));
        this.converters.put(Character.class, new SimpleConverter(2));
        this.converters.put(Boolean.class, new SimpleConverter(1));
        this.converters.put(AtomicBoolean.class, new BuiltinConverter(0));
        this.converters.put(BigDecimal.class, new TargetTypeConverter(BigDecimal.class));
        this.converters.put(BigInteger.class, new TargetTypeConverter(BigInteger.class));
        this.converters.put(CharSequence.class, new SimpleConverter(5));
        this.converters.put(String.class, new SimpleConverter(5));
        this.converters.put(URI.class, new SimpleConverter(6));
        this.converters.put(URL.class, new BuiltinConverter(5));
        this.converters.put(Calendar.class, new BasicConverter());
        this.converters.put(Date.class, new DateConverter(Date.class));
        this.converters.put(DateTime.class, new DateConverter(DateTime.class));
        this.converters.put(java.sql.Date.class, new DateConverter(java.sql.Date.class));
        this.converters.put(Time.class, new DateConverter(Time.class));
        this.converters.put(Timestamp.class, new DateConverter(Timestamp.class));
        this.converters.put(WeakReference.class, new TargetTypeConverter(WeakReference.class, 2));
        this.converters.put(SoftReference.class, new TargetTypeConverter(SoftReference.class, 2));
        this.converters.put(AtomicReference.class, new SimpleConverter(0));
        this.converters.put(Class.class, new SimpleConverter(3));
        this.converters.put(TimeZone.class, new BuiltinConverter(4));
        this.converters.put(Locale.class, new BuiltinConverter(2));
        this.converters.put(Charset.class, new BuiltinConverter(1));
        this.converters.put(Path.class, new PathConverter());
        this.converters.put(Currency.class, new SimpleConverter(4));
        this.converters.put(UUID.class, new SimpleConverter(7));
        this.converters.put(StackTraceElement.class, new BuiltinConverter(3));

        // classes that cannot be loaded are skipped
        try {
            String[] classNames = NamedClassConverter.CLASS_NAMES;

            // The loop index is fixed at 8, so CLASS_NAMES must hold at least eight names. Any
            // exception ends the loop, whether a class fails to load or the array is shorter.
            // Classes registered before the failure stay in the map, and the later ones are left
            // out.
            for(int index = 0; index < 8; ++index) {
                Class loadedClass = ClassUtil.loadClass(classNames[index]);
                this.converters.put(loadedClass, new NamedClassConverter(loadedClass));
            }
        } catch (Exception e) {
        }

    }

    /**
     * For example, convert2(Integer.class, "5") finds the registered TargetTypeConverter and
     * returns its result. convert2(Foo.class, foo), where foo is already a Foo and Foo has no
     * entry, returns foo itself.
     */
    public Object convert2(Type type, Object value) throws StartupException {
        // A type TypeUtil reports as unknown skips all conversion and the value is returned
        // untouched at the end.
        if (!TypeUtil.isUnknown(type)) {
            boolean isNull;
            // value.equals(null) is also checked, so a value whose equals accepts null is handled
            // like null and converts to null.
            if (value != null && !value.equals(null)) {
                isNull = false;
            } else {
                isNull = true;
            }

            if (!isNull) {
                if (TypeUtil.isUnknown(type)) {
                    throw null;
                } else if (type instanceof TypeToken) {
                    // A TypeToken is unwrapped to the type it carries before the lookup, so a
                    // token and its plain type share one map entry.
                    type = ((TypeToken)type).type;
                }

                ConcurrentHashMap<Type, Converter<?>> map = this.converters;
                Converter<?> converter;
                if (map == null) {
                    converter = null;
                } else {
                    converter = (Converter)map.get(type);
                }

                if (converter != null) {
                    // Converter here is the imported hutool interface, called with a null default
                    // value.
                    return converter.convert(value, null);
                } else {
                    Class<?> rawType = TypeUtil.getClass(type);
                    if (rawType == null) {
                        // When TypeUtil.getClass cannot draw a class from the type, the value is
                        // returned as it is.
                        return value;
                    } else {
                        Object result;
                        // The labelled blocks have two exits: break resolved keeps result, and
                        // break unresolved sets result to null. Both lead to the null check below,
                        // which sends a null result to the bean fallback.
                        resolved:
                        {
                            unresolved:
                            {
                                // Collections are checked before the instance test, so even a list
                                // already of the requested type is rebuilt by CollectionConverter.
                                // A null result or a RuntimeException falls through to the bean
                                // fallback.
                                if (Collection.class.isAssignableFrom(rawType)) {
                                    CollectionConverter collectionConverter = new CollectionConverter((Type)type);

                                    try {
                                        result = collectionConverter.convert(value, null);
                                        if (result != null) {
                                            break resolved;
                                        }
                                        break unresolved;
                                    } catch (RuntimeException e) {
                                        break unresolved;
                                    }
                                }

                                // Map types always go to MapConverter and are never returned as
                                // is.
                                if (!Map.class.isAssignableFrom(rawType)) {
                                    if (rawType.isInstance(value)) {
                                        result = value;
                                        break resolved;
                                    }

                                    if (rawType.isArray()) {
                                        ArrayConverter arrayConverter = new ArrayConverter(rawType);

                                        // A failing array conversion is swallowed. The enum check
                                        // cannot match an array class, so the value ends in the
                                        // bean fallback.
                                        try {
                                            result = arrayConverter.convert(value, null);
                                            break resolved;
                                        } catch (Exception e) {
                                        }
                                    }

                                    if (rawType.isEnum()) {
                                        // Enums use a TargetTypeConverter built for the enum
                                        // class. A null result from it also ends in the bean
                                        // fallback.
                                        result = new TargetTypeConverter(rawType, 0).convert(value);
                                        break resolved;
                                    }
                                } else {
                                    result = new MapConverter(type).convert(value, null);
                                    break resolved;
                                }
                            }

                            result = null;
                        }

                        if (result == null) {
                            // Classes that BeanUtils.isBean rejects and that have no result fail
                            // here, with the class name filled into the message.
                            if (!BeanUtils.isBean(rawType)) {
                                throw new StartupException("No Converter for type [{}]", new Object[]{rawType.getName()}, 1);
                            }

                            result = new BeanConverter<>(type).convert(value, null);
                            return result;
                        } else {
                            return result;
                        }
                    }
                }
            }

            // null, or a value equal to null, converts to null
            return null;
        }

        return value;
    }

    /**
     * The registry is built when DefaultHolder is first initialised, which the JVM does once and
     * lazily, not when ConverterRegistry itself is loaded.
     */
    public static final class DefaultHolder {
        public static ConverterRegistry DEFAULT_INSTANCE = new ConverterRegistry();
    }
}
