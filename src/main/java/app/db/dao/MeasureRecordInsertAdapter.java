package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import app.device.RecordSerializer;
import converter.Converters;
import app.callback.h_2;
import n1.e_2;

/**
 * Binds a MeasureRecordEntity to the INSERT OR ABORT statement from b. With OR ABORT, a row that
 * breaks a uniqueness constraint makes the statement fail and nothing existing is overwritten.
 */
public final class MeasureRecordInsertAdapter extends h_2 {
    public final RecordDaoImpl database;

    public MeasureRecordInsertAdapter(RecordDaoImpl recordDaoImpl, AppDatabase appDatabase) {
        super(appDatabase);
        this.database = recordDaoImpl;
    }

    @Override
    public final String b() {
        // Placeholder n matches the nth column in this list, for example id is 1, distanceLL 12,
        // ll 20 and longitude 25. d binds by these numbers, so reordering columns here means
        // renumbering every bind below.
        return "INSERT OR ABORT INTO `measure_records` (`id`,`userId`,`name`,`type`,`unitPrice`,`unitPriceUnit`,`muUnitValue`,`area`,`areaUnit`,`girth`,`distance`,`distanceLL`,`averageSpeed`,`turningPoint`,`duration`,`slope`,`totalPrice`,`isVisible`,`location`,`ll`,`startTime`,`endTime`,`createdBy`,`latitude`,`longitude`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void d(e_2 statement, Object value) {
        MeasureRecordEntity measureRecord = (MeasureRecordEntity) value;
        // Each nullable field takes the D branch when it is null instead of being unboxed, because
        // unboxing null throws NullPointerException.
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
            // unitPrice, area, girth, distance, averageSpeed, slope and totalPrice are bound as
            // float, so values are rounded to float precision. latitude and longitude use the
            // double overload.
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
        // distanceLL and ll go in as text from RecordSerializer.serialize. A null result takes the
        // D branch just like a null field.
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
        // Dates go in as text from Converters.dateToTimestamp. The read side turns them back with
        // fromTimestamp, so both sides must agree on the format.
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
