package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import app.device.RecordSerializer;
import converter.Converters;
import app.callback.h_2;
import n1.e_2;

/**
 * Uses the same 25 columns and bind order as MeasureRecordInsertAdapter. The only difference is OR
 * REPLACE in b.
 */
public final class MeasureRecordUpsertAdapter extends h_2 {
    public final RecordDaoImpl database;

    public MeasureRecordUpsertAdapter(RecordDaoImpl recordDaoImpl, AppDatabase appDatabase) {
        super(appDatabase);
        this.database = recordDaoImpl;
    }

    @Override
    public final String b() {
        // With OR REPLACE, SQLite deletes any existing row that clashes on a unique key, such as
        // the same id, and then inserts this one. Every column takes the new values, nulls
        // included. NULLs never count as equal in a SQLite uniqueness check.
        return "INSERT OR REPLACE INTO `measure_records` (`id`,`userId`,`name`,`type`,`unitPrice`,`unitPriceUnit`,`muUnitValue`,`area`,`areaUnit`,`girth`,`distance`,`distanceLL`,`averageSpeed`,`turningPoint`,`duration`,`slope`,`totalPrice`,`isVisible`,`location`,`ll`,`startTime`,`endTime`,`createdBy`,`latitude`,`longitude`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void d(e_2 statement, Object value) {
        // Bind numbers must stay in step with the column list in b, for example 1 is id, 12
        // distanceLL, 20 ll and 25 longitude.
        MeasureRecordEntity measureRecord = (MeasureRecordEntity) value;
        // Null fields take the D branch rather than being unboxed, which would throw
        // NullPointerException.
        if (measureRecord.id == null) {
            statement.D(1);
        } else {
            statement.q(1, measureRecord.id.longValue());
        }
        if (measureRecord.userId == null) {
            statement.D(2);
        } else {
            statement.q(2, measureRecord.userId.longValue());
        }
        if (measureRecord.name == null) {
            statement.D(3);
        } else {
            statement.h(3, measureRecord.name);
        }
        if (measureRecord.type == null) {
            statement.D(4);
        } else {
            statement.q(4, measureRecord.type.intValue());
        }
        if (measureRecord.unitPrice == null) {
            statement.D(5);
        } else {
            statement.k(5, measureRecord.unitPrice.floatValue());
        }
        if (measureRecord.unitPriceUnit == null) {
            statement.D(6);
        } else {
            statement.h(6, measureRecord.unitPriceUnit);
        }
        if (measureRecord.muUnitValue == null) {
            statement.D(7);
        } else {
            statement.q(7, measureRecord.muUnitValue.intValue());
        }
        if (measureRecord.area == null) {
            statement.D(8);
        } else {
            statement.k(8, measureRecord.area.floatValue());
        }
        if (measureRecord.areaUnit == null) {
            statement.D(9);
        } else {
            statement.h(9, measureRecord.areaUnit);
        }
        if (measureRecord.girth == null) {
            statement.D(10);
        } else {
            statement.k(10, measureRecord.girth.floatValue());
        }
        if (measureRecord.distance == null) {
            statement.D(11);
        } else {
            statement.k(11, measureRecord.distance.floatValue());
        }
        this.database.converters.getClass();
        // List fields and dates are converted to text first. A null conversion result takes the D
        // branch too.
        String llToString = RecordSerializer.serialize(measureRecord.distanceLL);
        if (llToString == null) {
            statement.D(12);
        } else {
            statement.h(12, llToString);
        }
        if (measureRecord.averageSpeed == null) {
            statement.D(13);
        } else {
            statement.k(13, measureRecord.averageSpeed.floatValue());
        }
        if (measureRecord.turningPoint == null) {
            statement.D(14);
        } else {
            statement.q(14, measureRecord.turningPoint.intValue());
        }
        if (measureRecord.duration == null) {
            statement.D(15);
        } else {
            statement.q(15, measureRecord.duration.intValue());
        }
        if (measureRecord.slope == null) {
            statement.D(16);
        } else {
            statement.k(16, measureRecord.slope.floatValue());
        }
        if (measureRecord.totalPrice == null) {
            statement.D(17);
        } else {
            statement.k(17, measureRecord.totalPrice.floatValue());
        }
        if (measureRecord.isVisible == null) {
            statement.D(18);
        } else {
            statement.q(18, measureRecord.isVisible.intValue());
        }
        if (measureRecord.location == null) {
            statement.D(19);
        } else {
            statement.h(19, measureRecord.location);
        }
        this.database.converters.getClass();
        String llToString2 = RecordSerializer.serialize(measureRecord.ll);
        if (llToString2 == null) {
            statement.D(20);
        } else {
            statement.h(20, llToString2);
        }
        this.database.converters.getClass();
        String dateToTimestamp = Converters.dateToTimestamp(measureRecord.startTime);
        if (dateToTimestamp == null) {
            statement.D(21);
        } else {
            statement.h(21, dateToTimestamp);
        }
        this.database.converters.getClass();
        String dateToTimestamp2 = Converters.dateToTimestamp(measureRecord.endTime);
        if (dateToTimestamp2 == null) {
            statement.D(22);
        } else {
            statement.h(22, dateToTimestamp2);
        }
        if (measureRecord.createdBy == null) {
            statement.D(23);
        } else {
            statement.h(23, measureRecord.createdBy);
        }
        if (measureRecord.latitude == null) {
            statement.D(24);
        } else {
            statement.k(24, measureRecord.latitude.doubleValue());
        }
        if (measureRecord.longitude == null) {
            statement.D(25);
        } else {
            statement.k(25, measureRecord.longitude.doubleValue());
        }
    }
}
