package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;
import com.cyrenix.yfs.data.db.entity.DraftRecordEntity;

import app.device.RecordSerializer;
import converter.Converters;
import app.callback.h_2;
import n1.e_2;

/**
 * Writes DraftRecordEntity rows into draft_records, using the same 25 columns in the same order as
 * measure_records. DraftRecordQueryCallable looks these columns up by the same names.
 */
public final class DraftRecordInsertAdapter extends h_2 {
    public final RecordDaoImpl database;

    public DraftRecordInsertAdapter(RecordDaoImpl recordDaoImpl, AppDatabase appDatabase) {
        super(appDatabase);
        this.database = recordDaoImpl;
    }

    @Override
    public final String b() {
        // With OR ABORT, a draft that clashes on a unique key fails instead of replacing the
        // existing row. Placeholder n is the nth column, for example 9 is areaUnit and 19
        // location.
        return "INSERT OR ABORT INTO `draft_records` (`id`,`userId`,`name`,`type`,`unitPrice`,`unitPriceUnit`,`muUnitValue`,`area`,`areaUnit`,`girth`,`distance`,`distanceLL`,`averageSpeed`,`turningPoint`,`duration`,`slope`,`totalPrice`,`isVisible`,`location`,`ll`,`startTime`,`endTime`,`createdBy`,`latitude`,`longitude`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void d(e_2 statement, Object value) {
        DraftRecordEntity draftRecord = (DraftRecordEntity) value;
        // A null id or other nullable field takes the D branch, so a null wrapper is never
        // unboxed.
        if (draftRecord.id == null) {
            statement.D(1);
        } else {
            statement.q(1, draftRecord.id.longValue());
        }
        if (draftRecord.userId == null) {
            statement.D(2);
        } else {
            statement.q(2, draftRecord.userId.longValue());
        }
        if (draftRecord.name == null) {
            statement.D(3);
        } else {
            statement.h(3, draftRecord.name);
        }
        if (draftRecord.type == null) {
            statement.D(4);
        } else {
            statement.q(4, draftRecord.type.intValue());
        }
        if (draftRecord.unitPrice == null) {
            statement.D(5);
        } else {
            statement.k(5, draftRecord.unitPrice.floatValue());
        }
        if (draftRecord.unitPriceUnit == null) {
            statement.D(6);
        } else {
            statement.h(6, draftRecord.unitPriceUnit);
        }
        if (draftRecord.muUnitValue == null) {
            statement.D(7);
        } else {
            statement.q(7, draftRecord.muUnitValue.intValue());
        }
        if (draftRecord.area == null) {
            statement.D(8);
        } else {
            statement.k(8, draftRecord.area.floatValue());
        }
        if (draftRecord.areaUnit == null) {
            statement.D(9);
        } else {
            statement.h(9, draftRecord.areaUnit);
        }
        if (draftRecord.girth == null) {
            statement.D(10);
        } else {
            statement.k(10, draftRecord.girth.floatValue());
        }
        if (draftRecord.distance == null) {
            statement.D(11);
        } else {
            statement.k(11, draftRecord.distance.floatValue());
        }
        this.database.converters.getClass();
        // distanceLL and ll are stored as text from RecordSerializer.serialize. A null result
        // takes the D branch.
        String llToString = RecordSerializer.serialize(draftRecord.distanceLL);
        if (llToString == null) {
            statement.D(12);
        } else {
            statement.h(12, llToString);
        }
        if (draftRecord.averageSpeed == null) {
            statement.D(13);
        } else {
            statement.k(13, draftRecord.averageSpeed.floatValue());
        }
        if (draftRecord.turningPoint == null) {
            statement.D(14);
        } else {
            statement.q(14, draftRecord.turningPoint.intValue());
        }
        if (draftRecord.duration == null) {
            statement.D(15);
        } else {
            statement.q(15, draftRecord.duration.intValue());
        }
        if (draftRecord.slope == null) {
            statement.D(16);
        } else {
            statement.k(16, draftRecord.slope.floatValue());
        }
        if (draftRecord.totalPrice == null) {
            statement.D(17);
        } else {
            statement.k(17, draftRecord.totalPrice.floatValue());
        }
        if (draftRecord.isVisible == null) {
            statement.D(18);
        } else {
            statement.q(18, draftRecord.isVisible.intValue());
        }
        if (draftRecord.location == null) {
            statement.D(19);
        } else {
            statement.h(19, draftRecord.location);
        }
        this.database.converters.getClass();
        String llToString2 = RecordSerializer.serialize(draftRecord.ll);
        if (llToString2 == null) {
            statement.D(20);
        } else {
            statement.h(20, llToString2);
        }
        this.database.converters.getClass();
        // Dates are written as text that DraftRecordQueryCallable reads back with
        // Converters.fromTimestamp.
        String dateToTimestamp = Converters.dateToTimestamp(draftRecord.startTime);
        if (dateToTimestamp == null) {
            statement.D(21);
        } else {
            statement.h(21, dateToTimestamp);
        }
        this.database.converters.getClass();
        String dateToTimestamp2 = Converters.dateToTimestamp(draftRecord.endTime);
        if (dateToTimestamp2 == null) {
            statement.D(22);
        } else {
            statement.h(22, dateToTimestamp2);
        }
        if (draftRecord.createdBy == null) {
            statement.D(23);
        } else {
            statement.h(23, draftRecord.createdBy);
        }
        if (draftRecord.latitude == null) {
            statement.D(24);
        } else {
            statement.k(24, draftRecord.latitude.doubleValue());
        }
        if (draftRecord.longitude == null) {
            statement.D(25);
        } else {
            statement.k(25, draftRecord.longitude.doubleValue());
        }
    }
}
