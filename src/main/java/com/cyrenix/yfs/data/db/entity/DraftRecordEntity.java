package com.cyrenix.yfs.data.db.entity;

/**
 * 草稿数据
 */
public class DraftRecordEntity extends RecordEntity {}
