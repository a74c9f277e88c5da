package com.cyrenix.yfs.data.dto;

import com.tencent.mmkv.MMKV;

/**
 * sortType defaults to 2. Each time filter reads MMKV on every call.
 */
public class RecordQueryParams {
    public Integer sortType = 2;

    public String getBeginTime() {
        if (MMKV.i().contains("data_activity_query_begin_time"))
            return MMKV.i().h("data_activity_query_begin_time");
        // Returns null when the key was never stored, leaving that filter unset.
        return null;
    }
    public String getEndTime() {
        if (MMKV.i().contains("data_activity_query_end_time"))
            return MMKV.i().h("data_activity_query_end_time");
        return null;
    }
    public Integer getIsVisible() {
        if (MMKV.i().contains("data_activity_query_visible"))
            return MMKV.i().d();
        return null;
    }
}
