/*
 * Plain order record in which memberType and state are kept as strings, not numeric codes.
 */
package com.cyrenix.yfs.data.db.entity;

import java.util.Date;

public class OrderEntity {
    public String memberType;
    public Double price;
    public Date beginTime;
    public Date endTime;
    public String state;
    public Date startTime;
}
