/*
 * Payment signing reply with sign and certSn strings.
 */
package com.cyrenix.yfs.data.dto;

public class WXPaySignResponse {
    public String sign;
    public String certSn;
}
