/*
 * Links a user id and a record id to a previous and a next paging key.
 */
package com.cyrenix.yfs.data.db.entity;

public class MeasureRecordRemoteKeys {
    public Long userId;
    public Long recordId;
    public Integer nextKey;
    public Integer prevKey;

    public MeasureRecordRemoteKeys() {
    }

    /**
     * The arguments take prevKey before nextKey, the reverse of the field order, so swapping them
     * at a call site inverts the keys without any error.
     */
    public MeasureRecordRemoteKeys(Long userId, Long recordId, Integer prevKey, Integer nextKey) {
        this.userId = userId;
        this.recordId = recordId;
        this.nextKey = nextKey;
        this.prevKey = prevKey;
    }
}
