package v2;

import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import java.util.Comparator;

/**
 * Orders records by the az character, for example 'B' minus 'A' = 1. A record without one sorts
 * after those with one.
 */
public final class RecordCharComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        MeasureRecordEntity measureRecordEntity = (MeasureRecordEntity) obj;
        MeasureRecordEntity measureRecordEntity2 = (MeasureRecordEntity) obj2;
        Character ch = measureRecordEntity.az;
        if (ch != null && measureRecordEntity2.az != null) {
            return ch.charValue() - measureRecordEntity2.az.charValue();
        }
        if (ch == null) {
            return measureRecordEntity2.az == null ? 0 : 1;
        }
        return -1;
    }

}
