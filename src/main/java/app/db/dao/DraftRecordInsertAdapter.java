package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;
import com.cyrenix.yfs.data.db.entity.DraftRecordEntity;

import app.device.RecordSerializer;
import converter.Converters;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Writes DraftRecordEntity rows into draft_records, using the same 25 columns in the same order as
 * measure_records. DraftRecordQueryCallable looks these columns up by the same names.
 */
public final class DraftRecordInsertAdapter extends EntityInsertionAdapter {
    public final RecordDaoImpl database;

    public DraftRecordInsertAdapter(RecordDaoImpl recordDaoImpl, AppDatabase appDatabase) {
        super(appDatabase);
        this.database = recordDaoImpl;
    }

    @Override
    public final String createQuery() {
        // With OR ABORT, a draft that clashes on a unique key fails instead of replacing the
        // existing row. Placeholder n is the nth column, for example 9 is areaUnit and 19
        // location.
        return "INSERT OR ABORT INTO `draft_records` (`id`,`userId`,`name`,`type`,`unitPrice`,`unitPriceUnit`,`muUnitValue`,`area`,`areaUnit`,`girth`,`distance`,`distanceLL`,`averageSpeed`,`turningPoint`,`duration`,`slope`,`totalPrice`,`isVisible`,`location`,`ll`,`startTime`,`endTime`,`createdBy`,`latitude`,`longitude`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        DraftRecordEntity draftRecord = (DraftRecordEntity) value;
        // A null id or other nullable field takes the D branch, so a null wrapper is never
        // unboxed.
        if (draftRecord.id == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, draftRecord.id.longValue());
        }
        if (draftRecord.userId == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, draftRecord.userId.longValue());
        }
        if (draftRecord.name == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, draftRecord.name);
        }
        if (draftRecord.type == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, draftRecord.type.intValue());
        }
        if (draftRecord.unitPrice == null) {
            statement.bindNull(5);
        } else {
            statement.bindDouble(5, draftRecord.unitPrice.floatValue());
        }
        if (draftRecord.unitPriceUnit == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, draftRecord.unitPriceUnit);
        }
        if (draftRecord.muUnitValue == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, draftRecord.muUnitValue.intValue());
        }
        if (draftRecord.area == null) {
            statement.bindNull(8);
        } else {
            statement.bindDouble(8, draftRecord.area.floatValue());
        }
        if (draftRecord.areaUnit == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, draftRecord.areaUnit);
        }
        if (draftRecord.girth == null) {
            statement.bindNull(10);
        } else {
            statement.bindDouble(10, draftRecord.girth.floatValue());
        }
        if (draftRecord.distance == null) {
            statement.bindNull(11);
        } else {
            statement.bindDouble(11, draftRecord.distance.floatValue());
        }
        this.database.converters.getClass();
        // distanceLL and ll are stored as text from RecordSerializer.serialize. A null result
        // takes the D branch.
        String llToString = RecordSerializer.serialize(draftRecord.distanceLL);
        if (llToString == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, llToString);
        }
        if (draftRecord.averageSpeed == null) {
            statement.bindNull(13);
        } else {
            statement.bindDouble(13, draftRecord.averageSpeed.floatValue());
        }
        if (draftRecord.turningPoint == null) {
            statement.bindNull(14);
        } else {
            statement.bindLong(14, draftRecord.turningPoint.intValue());
        }
        if (draftRecord.duration == null) {
            statement.bindNull(15);
        } else {
            statement.bindLong(15, draftRecord.duration.intValue());
        }
        if (draftRecord.slope == null) {
            statement.bindNull(16);
        } else {
            statement.bindDouble(16, draftRecord.slope.floatValue());
        }
        if (draftRecord.totalPrice == null) {
            statement.bindNull(17);
        } else {
            statement.bindDouble(17, draftRecord.totalPrice.floatValue());
        }
        if (draftRecord.isVisible == null) {
            statement.bindNull(18);
        } else {
            statement.bindLong(18, draftRecord.isVisible.intValue());
        }
        if (draftRecord.location == null) {
            statement.bindNull(19);
        } else {
            statement.bindString(19, draftRecord.location);
        }
        this.database.converters.getClass();
        String llToString2 = RecordSerializer.serialize(draftRecord.ll);
        if (llToString2 == null) {
            statement.bindNull(20);
        } else {
            statement.bindString(20, llToString2);
        }
        this.database.converters.getClass();
        // Dates are written as text that DraftRecordQueryCallable reads back with
        // Converters.fromTimestamp.
        String dateToTimestamp = Converters.dateToTimestamp(draftRecord.startTime);
        if (dateToTimestamp == null) {
            statement.bindNull(21);
        } else {
            statement.bindString(21, dateToTimestamp);
        }
        this.database.converters.getClass();
        String dateToTimestamp2 = Converters.dateToTimestamp(draftRecord.endTime);
        if (dateToTimestamp2 == null) {
            statement.bindNull(22);
        } else {
            statement.bindString(22, dateToTimestamp2);
        }
        if (draftRecord.createdBy == null) {
            statement.bindNull(23);
        } else {
            statement.bindString(23, draftRecord.createdBy);
        }
        if (draftRecord.latitude == null) {
            statement.bindNull(24);
        } else {
            statement.bindDouble(24, draftRecord.latitude.doubleValue());
        }
        if (draftRecord.longitude == null) {
            statement.bindNull(25);
        } else {
            statement.bindDouble(25, draftRecord.longitude.doubleValue());
        }
    }
}
