package convert;

import app.reflect.TypeToken;
import app.reflect2.BeanUtils;
import app.startup.StartupException;
import cn.hutool.core.convert.Converter;
import cn.hutool.core.convert.impl.ArrayConverter;
import cn.hutool.core.convert.impl.AtomicBooleanConverter;
import cn.hutool.core.convert.impl.AtomicReferenceConverter;
import cn.hutool.core.convert.impl.BeanConverter;
import cn.hutool.core.convert.impl.BooleanConverter;
import cn.hutool.core.convert.impl.CalendarConverter;
import cn.hutool.core.convert.impl.CharacterConverter;
import cn.hutool.core.convert.impl.CharsetConverter;
import cn.hutool.core.convert.impl.ClassConverter;
import cn.hutool.core.convert.impl.CollectionConverter;
import cn.hutool.core.convert.impl.CurrencyConverter;
import cn.hutool.core.convert.impl.DateConverter;
import cn.hutool.core.convert.impl.EnumConverter;
import cn.hutool.core.convert.impl.LocaleConverter;
import cn.hutool.core.convert.impl.MapConverter;
import cn.hutool.core.convert.impl.NumberConverter;
import cn.hutool.core.convert.impl.PathConverter;
import cn.hutool.core.convert.impl.PrimitiveConverter;
import cn.hutool.core.convert.impl.ReferenceConverter;
import cn.hutool.core.convert.impl.StackTraceElementConverter;
import cn.hutool.core.convert.impl.StringConverter;
import cn.hutool.core.convert.impl.TimeZoneConverter;
import cn.hutool.core.convert.impl.URIConverter;
import cn.hutool.core.convert.impl.URLConverter;
import cn.hutool.core.convert.impl.UUIDConverter;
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

/**
 * Table from target type to converter. Exact-type entries are tried first, and other types fall
 * back to structural conversion in convert2.
 */
public final class ConverterRegistry implements Serializable {
    /**
     * Public and mutable. Entries put here replace or extend the built-in table, with keys
     * compared by Type equality.
     */
    public ConcurrentHashMap<Type, Converter<?>> converters = new ConcurrentHashMap();

    public ConverterRegistry() {
        // Primitive types have their own entries, separate from their wrappers; int.class and
        // Integer.class are distinct keys.
        this.converters.put(Integer.TYPE, new PrimitiveConverter(Integer.TYPE));
        this.converters.put(Long.TYPE, new PrimitiveConverter(Long.TYPE));
        this.converters.put(Byte.TYPE, new PrimitiveConverter(Byte.TYPE));
        this.converters.put(Short.TYPE, new PrimitiveConverter(Short.TYPE));
        this.converters.put(Float.TYPE, new PrimitiveConverter(Float.TYPE));
        this.converters.put(Double.TYPE, new PrimitiveConverter(Double.TYPE));
        this.converters.put(Character.TYPE, new PrimitiveConverter(Character.TYPE));
        this.converters.put(Boolean.TYPE, new PrimitiveConverter(Boolean.TYPE));
        // Number is registered without a fixed target class, unlike the wrapper entries that
        // follow.
        this.converters.put(Number.class, new NumberConverter());
        this.converters.put(Integer.class, new NumberConverter(Integer.class));
        this.converters.put(AtomicInteger.class, new NumberConverter(AtomicInteger.class));
        this.converters.put(Long.class, new NumberConverter(Long.class));
        this.converters.put(AtomicLong.class, new NumberConverter(AtomicLong.class));
        this.converters.put(Byte.class, new NumberConverter(Byte.class));
        this.converters.put(Short.class, new NumberConverter(Short.class));
        this.converters.put(Float.class, new NumberConverter(Float.class));
        this.converters.put(Double.class, new NumberConverter(Double.class));
        this.converters.put(Character.class, new CharacterConverter());
        this.converters.put(Boolean.class, new BooleanConverter());
        this.converters.put(AtomicBoolean.class, new AtomicBooleanConverter());
        this.converters.put(BigDecimal.class, new NumberConverter(BigDecimal.class));
        this.converters.put(BigInteger.class, new NumberConverter(BigInteger.class));
        this.converters.put(CharSequence.class, new StringConverter());
        this.converters.put(String.class, new StringConverter());
        this.converters.put(URI.class, new URIConverter());
        this.converters.put(URL.class, new URLConverter());
        this.converters.put(Calendar.class, new CalendarConverter());
        this.converters.put(Date.class, new DateConverter(Date.class));
        this.converters.put(DateTime.class, new DateConverter(DateTime.class));
        this.converters.put(java.sql.Date.class, new DateConverter(java.sql.Date.class));
        this.converters.put(Time.class, new DateConverter(Time.class));
        this.converters.put(Timestamp.class, new DateConverter(Timestamp.class));
        this.converters.put(WeakReference.class, new ReferenceConverter(WeakReference.class));
        this.converters.put(SoftReference.class, new ReferenceConverter(SoftReference.class));
        this.converters.put(AtomicReference.class, new AtomicReferenceConverter());
        this.converters.put(Class.class, new ClassConverter());
        this.converters.put(TimeZone.class, new TimeZoneConverter());
        this.converters.put(Locale.class, new LocaleConverter());
        this.converters.put(Charset.class, new CharsetConverter());
        this.converters.put(Path.class, new PathConverter());
        this.converters.put(Currency.class, new CurrencyConverter());
        this.converters.put(UUID.class, new UUIDConverter());
        this.converters.put(StackTraceElement.class, new StackTraceElementConverter());

        // classes that cannot be loaded are skipped
        try {
            // Only the first eight names are loaded. If a load throws, the loop stops there and
            // later names stay unregistered, while all entries above remain.
            String[] classNames = {"java.time.LocalDateTime", "java.time.LocalDate", "java.time.LocalTime", "java.time.ZonedDateTime",
                    "java.time.OffsetDateTime", "java.time.OffsetTime", "java.time.Period", "java.time.Instant"};

            for(int index = 0; index < 8; ++index) {
                Class loadedClass = ClassUtil.loadClass(classNames[index]);
                this.converters.put(loadedClass, cn.hutool.core.convert.ConverterRegistry.getInstance().getDefaultConverter(loadedClass));
            }
        } catch (Exception e) {
        }

    }

    public Object convert2(Type type, Object value) throws StartupException {
        // An unknown type returns the value unchanged, with no conversion.
        if (!TypeUtil.isUnknown(type)) {
            boolean isNull;
            // Null, or any value whose equals(null) returns true, yields null for every known
            // type.
            if (value != null && !value.equals(null)) {
                isNull = false;
            } else {
                isNull = true;
            }

            if (!isNull) {
                if (TypeUtil.isUnknown(type)) {
                    throw null;
                } else if (type instanceof TypeToken) {
                    type = ((TypeToken)type).type;
                }

                ConcurrentHashMap<Type, Converter<?>> map = this.converters;
                Converter<?> converter;
                if (map == null) {
                    converter = null;
                } else {
                    converter = (Converter)map.get(type);
                }

                // A registered converter decides the result, even null; the fallbacks below are
                // not tried.
                if (converter != null) {
                    return converter.convert(value, null);
                } else {
                    Class<?> rawType = TypeUtil.getClass((Type)type);
                    // Types with no raw class pass the value through unchanged.
                    if (rawType == null) {
                        return value;
                    } else {
                        Object result;
                        // Fallback order is collection, existing instance, array, enum, then map.
                        // Breaking to resolved keeps the result; leaving unresolved sets it to
                        // null and leads to the bean path.
                        resolved:
                        {
                            unresolved:
                            {
                                // A collection conversion that throws or returns null goes on to
                                // the bean path instead of propagating.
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

                                // Maps skip the instance check, so an existing map is always
                                // rebuilt through MapConverter for the declared type.
                                if (!Map.class.isAssignableFrom(rawType)) {
                                    if (rawType.isInstance(value)) {
                                        result = value;
                                        break resolved;
                                    }

                                    if (rawType.isArray()) {
                                        ArrayConverter arrayConverter = new ArrayConverter(rawType);

                                        try {
                                            // If this throws, the enum check runs next. A null
                                            // result still reaches the bean check below.
                                            result = arrayConverter.convert(value, null);
                                            break resolved;
                                        } catch (Exception e) {
                                        }
                                    }

                                    if (rawType.isEnum()) {
                                        // Errors from enum conversion propagate to the caller.
                                        result = new EnumConverter(rawType).convert(value, null);
                                        break resolved;
                                    }
                                } else {
                                    result = (new MapConverter((Type)type)).convert(value, null);
                                    break resolved;
                                }
                            }

                            result = null;
                        }

                        // Any null result ends here. Bean classes go through BeanConverter;
                        // anything else raises StartupException naming the raw class.
                        if (result == null) {
                            if (!BeanUtils.isBean(rawType)) {
                                throw new StartupException("No Converter for type [{}]", new Object[]{rawType.getName()}, 1);
                            }

                            result = new BeanConverter<>((Type)type).convert(value, null);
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
     * DEFAULT_INSTANCE is created when DefaultHolder is first initialized. The field is public and
     * non-final, so it can be replaced.
     */
    public static final class DefaultHolder {
        public static ConverterRegistry DEFAULT_INSTANCE = new ConverterRegistry();
    }
}
