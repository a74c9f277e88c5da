/*
 * One page of date-grouped measure records from a paged query. It carries the record count, the
 * index range, the page number and size, the total page count, and overall area and price totals.
 * Gson fills the private fields by their SerializedName keys, and the accessors pass values
 * straight through. isEndOfPage is the only derived value and tells a pager whether more pages
 * remain.
 */
package com.cyrenix.yfs.data.dto;

import com.cyrenix.yfs.data.db.entity.RecordGroupEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecordGroupResponse {
    @Expose
    @SerializedName("count")
    private Integer count;
    /**
     * Holds one RecordGroupEntity per date, each with its own totals beside the page-wide
     * totalArea and totalPrice.
     */
    @Expose
    @SerializedName("data")
    private List<RecordGroupEntity> data;
    @Expose
    @SerializedName("endIndex")
    private Integer endIndex;
    @Expose
    @SerializedName("fromIndex")
    private Integer fromIndex;
    @Expose
    @SerializedName("pageIndex")
    private Integer pageIndex;
    @Expose
    @SerializedName("pageSize")
    private Integer pageSize;
    @Expose
    @SerializedName("totalArea")
    private Double totalArea;
    @Expose
    @SerializedName("totalPage")
    private Integer totalPage;
    @Expose
    @SerializedName("totalPrice")
    private Double totalPrice;

    public Integer getCount() {
        return count;
    }

    public List<RecordGroupEntity> getData() {
        return data;
    }

    public Integer getEndIndex() {
        return endIndex;
    }

    public Integer getFromIndex() {
        return fromIndex;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Double getTotalArea() {
        return totalArea;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    /**
     * pageIndex and totalPage must both be set, since the comparison unboxes them. With pageIndex
     * 3 and totalPage 3, or any index past the total, it returns true; with 2 of 3 it returns
     * false.
     */
    public boolean isEndOfPage() {
        return pageIndex >= totalPage;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setData(List<RecordGroupEntity> data) {
        this.data = data;
    }

    public void setEndIndex(Integer endIndex) {
        this.endIndex = endIndex;
    }

    public void setFromIndex(Integer fromIndex) {
        this.fromIndex = fromIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalArea(Double totalArea) {
        this.totalArea = totalArea;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
