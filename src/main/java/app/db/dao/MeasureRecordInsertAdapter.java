package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import app.device.RecordSerializer;
import converter.Converters;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Binds a MeasureRecordEntity to the INSERT OR ABORT statement from b. With OR ABORT, a row that
 * breaks a uniqueness constraint makes the statement fail and nothing existing is overwritten.
 */
public final class MeasureRecordInsertAdapter extends EntityInsertionAdapter {
    public final RecordDaoImpl database;

    public MeasureRecordInsertAdapter(RecordDaoImpl recordDaoImpl, AppDatabase appDatabase) {
        super(appDatabase);
        this.database = recordDaoImpl;
    }

    @Override
    public final String createQuery() {
        // Placeholder n matches the nth column in this list, for example id is 1, distanceLL 12,
        // ll 20 and longitude 25. d binds by these numbers, so reordering columns here means
        // renumbering every bind below.
        return "INSERT OR ABORT INTO `measure_records` (`id`,`userId`,`name`,`type`,`unitPrice`,`unitPriceUnit`,`muUnitValue`,`area`,`areaUnit`,`girth`,`distance`,`distanceLL`,`averageSpeed`,`turningPoint`,`duration`,`slope`,`totalPrice`,`isVisible`,`location`,`ll`,`startTime`,`endTime`,`createdBy`,`latitude`,`longitude`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        MeasureRecordEntity measureRecord = (MeasureRecordEntity) value;
        // Each nullable field takes the D branch when it is null instead of being unboxed, because
        // unboxing null throws NullPointerException.
        if (measureRecord.id == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, measureRecord.id.longValue());
        }
        if (measureRecord.userId == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, measureRecord.userId.longValue());
        }
        if (measureRecord.name == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, measureRecord.name);
        }
        if (measureRecord.type == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, measureRecord.type.intValue());
        }
        if (measureRecord.unitPrice == null) {
            statement.bindNull(5);
        } else {
            // unitPrice, area, girth, distance, averageSpeed, slope and totalPrice are bound as
            // float, so values are rounded to float precision. latitude and longitude use the
            // double overload.
            statement.bindDouble(5, measureRecord.unitPrice.floatValue());
        }
        if (measureRecord.unitPriceUnit == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, measureRecord.unitPriceUnit);
        }
        if (measureRecord.muUnitValue == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, measureRecord.muUnitValue.intValue());
        }
        if (measureRecord.area == null) {
            statement.bindNull(8);
        } else {
            statement.bindDouble(8, measureRecord.area.floatValue());
        }
        if (measureRecord.areaUnit == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, measureRecord.areaUnit);
        }
        if (measureRecord.girth == null) {
            statement.bindNull(10);
        } else {
            statement.bindDouble(10, measureRecord.girth.floatValue());
        }
        if (measureRecord.distance == null) {
            statement.bindNull(11);
        } else {
            statement.bindDouble(11, measureRecord.distance.floatValue());
        }
        this.database.converters.getClass();
        // distanceLL and ll go in as text from RecordSerializer.serialize. A null result takes the
        // D branch just like a null field.
        String llToString = RecordSerializer.serialize(measureRecord.distanceLL);
        if (llToString == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, llToString);
        }
        if (measureRecord.averageSpeed == null) {
            statement.bindNull(13);
        } else {
            statement.bindDouble(13, measureRecord.averageSpeed.floatValue());
        }
        if (measureRecord.turningPoint == null) {
            statement.bindNull(14);
        } else {
            statement.bindLong(14, measureRecord.turningPoint.intValue());
        }
        if (measureRecord.duration == null) {
            statement.bindNull(15);
        } else {
            statement.bindLong(15, measureRecord.duration.intValue());
        }
        if (measureRecord.slope == null) {
            statement.bindNull(16);
        } else {
            statement.bindDouble(16, measureRecord.slope.floatValue());
        }
        if (measureRecord.totalPrice == null) {
            statement.bindNull(17);
        } else {
            statement.bindDouble(17, measureRecord.totalPrice.floatValue());
        }
        if (measureRecord.isVisible == null) {
            statement.bindNull(18);
        } else {
            statement.bindLong(18, measureRecord.isVisible.intValue());
        }
        if (measureRecord.location == null) {
            statement.bindNull(19);
        } else {
            statement.bindString(19, measureRecord.location);
        }
        this.database.converters.getClass();
        String llToString2 = RecordSerializer.serialize(measureRecord.ll);
        if (llToString2 == null) {
            statement.bindNull(20);
        } else {
            statement.bindString(20, llToString2);
        }
        this.database.converters.getClass();
        // Dates go in as text from Converters.dateToTimestamp. The read side turns them back with
        // fromTimestamp, so both sides must agree on the format.
        String dateToTimestamp = Converters.dateToTimestamp(measureRecord.startTime);
        if (dateToTimestamp == null) {
            statement.bindNull(21);
        } else {
            statement.bindString(21, dateToTimestamp);
        }
        this.database.converters.getClass();
        String dateToTimestamp2 = Converters.dateToTimestamp(measureRecord.endTime);
        if (dateToTimestamp2 == null) {
            statement.bindNull(22);
        } else {
            statement.bindString(22, dateToTimestamp2);
        }
        if (measureRecord.createdBy == null) {
            statement.bindNull(23);
        } else {
            statement.bindString(23, measureRecord.createdBy);
        }
        if (measureRecord.latitude == null) {
            statement.bindNull(24);
        } else {
            statement.bindDouble(24, measureRecord.latitude.doubleValue());
        }
        if (measureRecord.longitude == null) {
            statement.bindNull(25);
        } else {
            statement.bindDouble(25, measureRecord.longitude.doubleValue());
        }
    }
}
