package app.db.dao;

import com.cyrenix.yfs.data.db.entity.DraftRecordEntity;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import app.callback.x;

import java.util.ArrayList;
import java.util.List;

public interface MeasureRecordDao {

    void insert(MeasureRecordEntity record);

    void insertDraft(DraftRecordEntity record);

    void insert(List<MeasureRecordEntity> records);

    x findAllByIdLive(long userId);

    ArrayList findAllById(long userId);

    x findById(long recordId);

    void deleteAllById(long userId);

    void deleteById(long id);

    /**
     * Bounds come as min then max per axis, latitude first. All four parameters are doubles, so
     * swapping two of them still compiles.
     */
    ArrayList findAllInBounds(long userId, double minLatitude, double maxLatitude,
                               double minLongitude, double maxLongitude);

    int updateRecord(Long id,String name, double area, float unitPrice, double latitude);

    void delete(Long id);

    int setVisible(int visible, long id);

    void deleteAllByIds(List<Long> ids);
}
