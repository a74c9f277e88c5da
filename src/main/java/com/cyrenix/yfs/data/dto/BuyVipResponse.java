/*
 * Purchase reply giving a price and the purchase number.
 */
package com.cyrenix.yfs.data.dto;

public class BuyVipResponse {
    public Double price;
    //购买编号
    public String recordSn;
}
