/*
 * Receives parsed status packets and completed measurement records from the packet parser.
 */
package app.ble.measure;

import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

public interface MeasureListener {
    void onPacketReceived(ObjectSet packet);    // 接收到数据包
    void onRecordComplete(MeasureRecordEntity record); // 记录完成
}
