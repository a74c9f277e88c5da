/*
 * Holds one membership purchase with its type, state, price and times, and turns the numeric state
 * and member type codes into the labels given in the field comments.
 */
package com.cyrenix.yfs.data.db.entity;

import java.util.Date;

public class BuyVipEntity {
    //会员类型：1、月卡；2、季卡；3、年卡
    public Integer memberType;
    //状态：1、待支付；2、已取消；3、已完成
    public Integer state;
    public Double price;
    public Date beginTime;
    public Date endTime;
    public Date startTime;

    /**
     * Any state other than 1, 2 or 3, including null, yields null instead of a label.
     */
    public String buildStateName() {
        if (state != null) {
            if (state.equals(1)) {
                return "待支付";
            } else if (state.equals(2)) {
                return "已取消";
            } else if (state.equals(3)) {
                return "已完成";
            }
        }
        return null;
    }

    /**
     * Uses the same rule for memberType: codes outside 1 to 3, or null, yield null.
     */
    public String buildTypeName() {
        if (memberType != null) {
            if (memberType.equals(1)) {
                return "月卡";
            } else if (memberType.equals(2)) {
                return "季卡";
            } else if (memberType.equals(3)) {
                return "年卡";
            }
        }
        return null;
    }
}
