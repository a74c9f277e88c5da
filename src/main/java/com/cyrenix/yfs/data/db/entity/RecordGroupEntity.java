/*
 * Group of measure records that share one date string, with the group's total area, record count
 * and total price. Gson maps each private field through its SerializedName key. The getters and
 * setters pass values straight through, so any field missing from the JSON stays null.
 */
package com.cyrenix.yfs.data.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecordGroupEntity {
    @Expose
    @SerializedName("date")
    private String date;
    /**
     * Each element is a MeasureRecordEntity, so Gson fills the fields inherited from RecordEntity,
     * including average_speed and isVisible.
     */
    @Expose
    @SerializedName("items")
    private List<MeasureRecordEntity> items;
    @Expose
    @SerializedName("totalArea")
    private Double totalArea;
    @Expose
    @SerializedName("totalNum")
    private Integer totalNum;
    @Expose
    @SerializedName("totalPrice")
    private Double totalPrice;

    public String getDate() {
        return date;
    }

    public List<MeasureRecordEntity> getItems() {
        return items;
    }

    public Double getTotalArea() {
        return totalArea;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setItems(List<MeasureRecordEntity> items) {
        this.items = items;
    }

    public void setTotalArea(Double totalArea) {
        this.totalArea = totalArea;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
