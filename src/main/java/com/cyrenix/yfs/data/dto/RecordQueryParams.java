/*
 * Record query filters. sortType defaults to 2, and begin time, end time and visibility are read
 * from the default MMKV store on each call.
 */
package com.cyrenix.yfs.data.dto;

import com.tencent.mmkv.MMKV;

public class RecordQueryParams {
    public Integer sortType = 2;

    public String getBeginTime() {
        if (MMKV.defaultMMKV().contains("data_activity_query_begin_time"))
            return MMKV.defaultMMKV().decodeString("data_activity_query_begin_time");
        return null;
    }
    public String getEndTime() {
        if (MMKV.defaultMMKV().contains("data_activity_query_end_time"))
            return MMKV.defaultMMKV().decodeString("data_activity_query_end_time");
        return null;
    }
    /**
     * Returns null when the key was never stored, so an unset filter differs from a stored 0.
     */
    public Integer getIsVisible() {
        if (MMKV.defaultMMKV().contains("data_activity_query_visible"))
            return MMKV.defaultMMKV().decodeInt("data_activity_query_visible");
        return null;
    }
}
