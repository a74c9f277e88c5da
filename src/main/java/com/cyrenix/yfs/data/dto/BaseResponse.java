/*
 * Reply base that holds only a text description.
 */
package com.cyrenix.yfs.data.dto;

public class BaseResponse {
    //字符描述信息
    public String desc;
}
