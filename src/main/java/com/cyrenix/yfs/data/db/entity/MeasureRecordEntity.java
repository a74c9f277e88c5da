/*
 * Measured record type that adds nothing to the fields and logic it inherits from RecordEntity.
 */
package com.cyrenix.yfs.data.db.entity;

public class MeasureRecordEntity extends RecordEntity {

}
