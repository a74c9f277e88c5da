package app.db.dao;

import com.cyrenix.yfs.data.db.entity.DraftRecordEntity;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

public interface MeasureRecordDao {

    void insertMeasure(MeasureRecordEntity record);

    void insertDraft(DraftRecordEntity record);

    void insertMeasures(List<MeasureRecordEntity> records);

    LiveData observeById(long userId);

    ArrayList findAllByUser(long userId);

    LiveData observeByUser(long userId);

    void deleteByUserId(long userId);

    void deleteById(long id);

    /**
     * Bounds come as min then max per axis, latitude first. All four parameters are doubles, so
     * swapping two of them still compiles.
     */
    ArrayList findInBounds(long userId, double minLatitude, double maxLatitude,
                               double minLongitude, double maxLongitude);

    int updateRecord(Long id,String name, double area, float unitPrice, double latitude);

    void deleteRecord(Long id);

    int setVisibility(int visible, long id);

    void deleteByIds(List<Long> ids);
}
