package listener;

import com.cyrenix.yfs.data.db.entity.RecordEntity;

/**
 * 记录列表所在页面对长按一行的处理
 */
public interface RecordActions {

    /** 长按一条记录；返回是否已处理 */
    boolean onRecordLongClick(RecordEntity record, boolean selectMode, int position);
}
