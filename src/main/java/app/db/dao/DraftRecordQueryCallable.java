package app.db.dao;

import android.database.Cursor;

import com.cyrenix.yfs.data.db.entity.DraftRecordEntity;

import converter.Converters;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads every row of the given query into DraftRecordEntity objects and returns them as an
 * ArrayList. A query with no rows gives an empty list, never null.
 */
public final class DraftRecordQueryCallable implements Callable {
    public final RecordDaoImpl database;
    public final RoomSQLiteQuery query;

    public DraftRecordQueryCallable(RecordDaoImpl recordDaoImpl, RoomSQLiteQuery sqlQuery) {
        this.database = recordDaoImpl;
        this.query = sqlQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        // The cursor is closed in the finally block, so it is released even when mapping a row
        // throws.
        Cursor query = this.database.database.query(this.query);
        try {
            // Each of the 25 column names is looked up once before the loop, not once per row.
            // Because lookup is by name, the SELECT may list its columns in any order.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "unitPrice");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "unitPriceUnit");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "muUnitValue");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "area");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "areaUnit");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "girth");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "distance");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "distanceLL");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "averageSpeed");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "turningPoint");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "duration");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "slope");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "totalPrice");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "isVisible");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "location");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "ll");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "startTime");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "endTime");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "createdBy");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "latitude");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "longitude");
            // The list is sized from getCount, so it does not regrow while rows are added. With no
            // rows it stays empty and is still returned.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                DraftRecordEntity record = new DraftRecordEntity();
                // Every column is checked with isNull before it is read. Cursor leaves getLong,
                // getInt, getFloat and getDouble on NULL implementation-defined, so this keeps a
                // missing value as Java null instead of 0.
                if (query.isNull(columnIndexOrThrow)) {
                    record.id = null;
                } else {
                    record.id = Long.valueOf(query.getLong(columnIndexOrThrow));
                }
                if (query.isNull(columnIndexOrThrow2)) {
                    record.userId = null;
                } else {
                    record.userId = Long.valueOf(query.getLong(columnIndexOrThrow2));
                }
                if (query.isNull(columnIndexOrThrow3)) {
                    record.name = null;
                } else {
                    record.name = query.getString(columnIndexOrThrow3);
                }
                if (query.isNull(columnIndexOrThrow4)) {
                    record.type = null;
                } else {
                    record.type = Integer.valueOf(query.getInt(columnIndexOrThrow4));
                }
                if (query.isNull(columnIndexOrThrow5)) {
                    record.unitPrice = null;
                } else {
                    record.unitPrice = Float.valueOf(query.getFloat(columnIndexOrThrow5));
                }
                if (query.isNull(columnIndexOrThrow6)) {
                    record.unitPriceUnit = null;
                } else {
                    record.unitPriceUnit = query.getString(columnIndexOrThrow6);
                }
                if (query.isNull(columnIndexOrThrow7)) {
                    record.muUnitValue = null;
                } else {
                    record.muUnitValue = Integer.valueOf(query.getInt(columnIndexOrThrow7));
                }
                if (query.isNull(columnIndexOrThrow8)) {
                    record.area = null;
                } else {
                    // area, girth, distance, averageSpeed, slope, unitPrice and totalPrice are
                    // read as float. This matches the float binds the insert adapters use for
                    // those columns.
                    record.area = Float.valueOf(query.getFloat(columnIndexOrThrow8));
                }
                if (query.isNull(columnIndexOrThrow9)) {
                    record.areaUnit = null;
                } else {
                    record.areaUnit = query.getString(columnIndexOrThrow9);
                }
                if (query.isNull(columnIndexOrThrow10)) {
                    record.girth = null;
                } else {
                    record.girth = Float.valueOf(query.getFloat(columnIndexOrThrow10));
                }
                if (query.isNull(columnIndexOrThrow11)) {
                    record.distance = null;
                } else {
                    record.distance = Float.valueOf(query.getFloat(columnIndexOrThrow11));
                }
                this.database.converters.getClass();
                // distanceLL is stored as text. SQL NULL is passed to stringToLLItems as null
                // rather than skipped, so that call's result decides what the field holds.
                record.distanceLL = Converters.toLatLngs(query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12));
                if (query.isNull(columnIndexOrThrow13)) {
                    record.averageSpeed = null;
                } else {
                    record.averageSpeed = Float.valueOf(query.getFloat(columnIndexOrThrow13));
                }
                if (query.isNull(columnIndexOrThrow14)) {
                    record.turningPoint = null;
                } else {
                    record.turningPoint = Integer.valueOf(query.getInt(columnIndexOrThrow14));
                }
                if (query.isNull(columnIndexOrThrow15)) {
                    record.duration = null;
                } else {
                    record.duration = Integer.valueOf(query.getInt(columnIndexOrThrow15));
                }
                if (query.isNull(columnIndexOrThrow16)) {
                    record.slope = null;
                } else {
                    record.slope = Float.valueOf(query.getFloat(columnIndexOrThrow16));
                }
                if (query.isNull(columnIndexOrThrow17)) {
                    record.totalPrice = null;
                } else {
                    record.totalPrice = Float.valueOf(query.getFloat(columnIndexOrThrow17));
                }
                if (query.isNull(columnIndexOrThrow18)) {
                    record.isVisible = null;
                } else {
                    record.isVisible = Integer.valueOf(query.getInt(columnIndexOrThrow18));
                }
                if (query.isNull(columnIndexOrThrow19)) {
                    record.location = null;
                } else {
                    record.location = query.getString(columnIndexOrThrow19);
                }
                this.database.converters.getClass();
                // ll is stored as text in the same form as distanceLL and is read back the same
                // way.
                record.ll = Converters.toLatLngs(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                // startTime and endTime are text timestamps, the form Converters.dateToTimestamp
                // writes. fromTimestamp receives null when the column is NULL.
                record.startTime = Converters.toTime(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                record.endTime = Converters.toTime(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                if (query.isNull(columnIndexOrThrow23)) {
                    record.createdBy = null;
                } else {
                    record.createdBy = query.getString(columnIndexOrThrow23);
                }
                if (query.isNull(columnIndexOrThrow24)) {
                    record.latitude = null;
                } else {
                    // latitude and longitude are read as double, unlike the float measures above.
                    record.latitude = Double.valueOf(query.getDouble(columnIndexOrThrow24));
                }
                if (query.isNull(columnIndexOrThrow25)) {
                    record.longitude = null;
                } else {
                    record.longitude = Double.valueOf(query.getDouble(columnIndexOrThrow25));
                }
                arrayList.add(record);
            }
            return arrayList;
        } finally {
            query.close();
        }
    }

    @Override
    public final void finalize() {
        this.query.release();
    }
}
