/*
 * Adapts an SQL string and an argument array to Room's SupportSQLiteQuery, binding each argument
 * by its runtime type when the query runs. The two untyped fields are shared by every constructor:
 * other constructors fill them with a pair of maps, or with an identity set and a database.
 * getSql, bindTo and getArgCount assume that state holds a String and holder an Object[] or null.
 */
package app.callback;

import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.concurrent.atomic.AtomicReference;

public final class ArgumentBinder implements SupportSQLiteQuery {
    public final Object state;
    public final Object holder;

    public ArgumentBinder(Object obj, TextView textView) {
        this.state = obj;
        this.holder = textView;
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        Object[] objArr = (Object[]) this.holder;
        if (objArr != null) {
            int length = objArr.length;
            int index = 0;
            // position is raised before each bind, so arguments bind at the 1-based indices SQLite
            // uses: objArr[0] binds at 1 and objArr[2] at 3.
            int position = 0;
            while (index < length) {
                Object obj = objArr[index];
                position++;
                if (obj == null) {
                    statement.bindNull(position);
                } else if (obj instanceof byte[]) {
                    statement.bindBlob(position, (byte[]) obj);
                } else if (obj instanceof Float) {
                    // Floats widen to double and every integral box widens to long; Booleans below
                    // become 1 or 0.
                    statement.bindDouble(position, ((Float) obj).floatValue());
                } else if (obj instanceof Double) {
                    statement.bindDouble(position, ((Double) obj).doubleValue());
                } else if (obj instanceof Long) {
                    statement.bindLong(position, ((Long) obj).longValue());
                } else if (obj instanceof Integer) {
                    statement.bindLong(position, (long) ((Integer) obj).intValue());
                } else if (obj instanceof Short) {
                    statement.bindLong(position, (long) ((Short) obj).shortValue());
                } else if (obj instanceof Byte) {
                    statement.bindLong(position, (long) ((Byte) obj).byteValue());
                } else if (obj instanceof String) {
                    statement.bindString(position, (String) obj);
                } else if (obj instanceof Boolean) {
                    statement.bindLong(position, ((Boolean) obj).booleanValue() ? 1L : 0L);
                } else {
                    // Any other type, such as a Character or a Date, stops binding with this
                    // exception, and earlier arguments stay bound.
                    throw new IllegalArgumentException("Cannot bind " + obj + " at index " + position + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                }
                index++;
            }
        }
    }

    @Override
    public String getSql() {
        return (String) this.state;
    }

    @Override
    public int getArgCount() {
        // A null holder counts as zero arguments, which matches bindTo binding nothing in that
        // case.
        return this.holder == null ? 0 : ((Object[]) this.holder).length;
    }

    public ArgumentBinder(int kind) {
        // Kind 4 gets an AtomicReference and an ArrayMap; every other kind gets two HashMaps.
        if (kind != 4) {
            this.state = new HashMap<>();
            this.holder = new HashMap<>();
            return;
        }
        this.state = new AtomicReference<>();
        this.holder = new ArrayMap<>();
    }

    public ArgumentBinder(RoomDatabase database) {
        // The set compares by reference, so two equal but distinct objects are both kept.
        this.state = Collections.newSetFromMap(new IdentityHashMap());
        this.holder = database;
    }
}
