/*
 * Base for stored measurement records, holding the results, location, price data and a point list
 * kept in two forms: LatLng for maps and LLItem for serialization. addAllLL fills both forms and
 * sets the record position. getAllLatLng rebuilds the map form from ll when only the serialized
 * form is present. setFrameFlag tracks whether frame numbers arrived without a gap, and
 * getAverageSpeed recomputes a missing or tiny speed from girth and duration.
 */
package com.cyrenix.yfs.data.db.entity;

import app.util.CollectionUtils;

import com.amap.api.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.device.MeasureOverlays;

public abstract class RecordEntity {
    /**
     * 车辆
     */
    public static final int CAR = 1;
    /**
     * 车辆(自动)
     */
    public static final int CAR_AUTO = 2;
    /**
     * 角度
     */
    public static final int ANGLE = 3;
    /**
     * 长度
     */
    public static final int LENGTH = 4;
    /**
     * 选点
     */
    public static final int POINT = 5;
    /**
     * 宽度
     */
    public static final int WIDTH = 6;
    public static final int LENGTH_WIDTH = 7;
    /**
     * 跟踪
     */
    public static final int FOLLOW = 8;

    public Long id;
    public Integer type;
    public Float slope;
    public Character az;
    public Float distance;
    public Float area;
    public Float girth;
    public Date startTime;
    public Date endTime;
    public Integer duration;
    @SerializedName("average_speed")
    public Float averageSpeed;
    public Integer turningPoint;
    public Long userId;
    public String createdBy;
    public Double latitude;
    public Double longitude;
    public String location;
    @Expose
    @SerializedName("isVisible")
    public Integer isVisible = 1;
    /**
     * ll is the serialized point list, and latLngs below is its map-form counterpart that
     * getAllLatLng fills on demand.
     */
    public List<LLItem> ll;
    public List<LLItem> distanceLL;

    public float areaOffset;
    public String areaUnit;
    public Integer muUnitValue;
    public String unitPriceUnit;
    public Float unitPrice;
    public Float totalPrice;
    public String name;

    public boolean isChecked = false;

    /**
     * Starts true, and once setFrameFlag clears it nothing in this class sets it back.
     */
    private boolean isFullFrame = true;

    public boolean isFullFrame() {
        return isFullFrame;
    }

    public int frameNum;
    private int frameFlag;

    public int getFrameFlag() {
        return frameFlag;
    }

    public void setFrameFlag(int frameFlag) {
        // Full frame holds only while each new flag is exactly one more than the last. Starting
        // from 0, calls with 1 then 2 keep it true, but 1 then 3 clear it for good, and a first
        // call with anything but 1 clears it at once.
        if (this.frameFlag != frameFlag - 1 && isFullFrame) {
            this.isFullFrame = false;
        }

        this.frameFlag = frameFlag;
    }

    /**
     * Prefers id, then "latitude,longitude", then the current time in milliseconds, so a record
     * with neither id nor position gets a different key on each call.
     */
    public String getKey() {
        if (id != null)
            return "" + id;
        if (longitude != null && latitude != null)
            return String.format("%s,%s", latitude, longitude);
        return "" + new Date().getTime();
    }

    public List<LatLng> latLngs;

    /**
     * 设置坐标点，并以中心点（取不到时用第一个点）作为记录位置
     */
    public void addAllLL(final List<LatLng> latLngs) {
        if (CollectionUtils.isEmpty(latLngs))
            return;

        // Keeps the caller's own list as latLngs, while ll gets a new copy made of LLItem pairs.
        this.latLngs = latLngs;
        this.ll = new ArrayList<>();
        for (LatLng ll1 : latLngs) {
            this.ll.add(new LLItem(ll1.latitude, ll1.longitude));
        }
        if (this.ll.size() > 0) {
            LatLng center = MeasureOverlays.computeCenter(latLngs);
            // Falls back to the first point when computeCenter returns null.
            if (center == null)
                center = latLngs.get(0);
            if (center != null) {
                this.latitude = center.latitude;
                this.longitude = center.longitude;
            }
        }
    }

    public List<LatLng> getAllLatLng() {
        // Rebuilds only when latLngs is empty and caches the result in it. When ll is null, an
        // empty list is returned.
        if (CollectionUtils.isEmpty(latLngs)) {
            latLngs = new ArrayList<>();
            if (ll != null) {
                for (LLItem ll : ll) {
                    latLngs.add(new LatLng(ll.la, ll.lo));
                }
            }
        }
        return latLngs;
    }

    public Float getAverageSpeed() {
        // Needs girth and duration both positive. For example, girth 2000 and duration 1800 give
        // 2000/1000 / (1800/3600) = 2 / 0.5 = 4. The result is stored back into averageSpeed, so
        // later calls return it directly.
        if (girth != null && duration != null && girth > 0 && duration > 0) {
            if (averageSpeed == null || averageSpeed < 0.0089)//平均速度过小时用周长和时长重新计算
                averageSpeed = girth / 1000 / (duration / 3600f);
        }
        return averageSpeed;
    }

    public void setVisible(Integer isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * Point pair in which la is read back as latitude and lo as longitude by getAllLatLng.
     */
    public static class LLItem {
        public Double la;
        public Double lo;

        public LLItem(double la, double lo) {
            this.la = la;
            this.lo = lo;
        }
    }

}
