/*
 * Holds a signed-in user's profile and tokens and derives display values from them. getAvatar
 * builds a full portrait address, getNickName falls back to phone, and isExpired compares
 * expiredTime with the current time. Each call reads the fields again, and nothing is cached.
 */
package com.cyrenix.yfs.data.db.entity;

import android.util.Log;

import com.alibaba.idst.nui.DateUtil;

import codec.UrlCodec;

import java.util.Date;

import time.TimeZones;
import app.util.StringUtils;

import bits.ByteUtils;

public class UserEntity {

    public Long userId;
    public String accessToken;
    public String refreshToken;
    public String expiredTime;
    public String nickName;
    public String portrait;
    public String phone;
    public String address;
    public String email;
    public String deviceId;
    public Integer level;

    public String getAvatar() {
        String avatar;
        if (portrait != null && portrait.trim().length() > 0) {
            String filePath = portrait;
            // The system property yfs.base.url points runs and tests at another server.
            String url = System.getProperty("yfs.base.url", "https://www.measure.example/yfs/");
            Log.d("b", "filePath:" + filePath);
            Log.i("b", url);
            // Removing "yfs/" from the base address leaves the server root that prefixes every
            // result below.
            String baseUrl = url.replace("yfs/", "");
            if (filePath == null || filePath.trim().length() <= 0) {
                avatar = null;
            } else if (filePath.startsWith(baseUrl)) {
                avatar = filePath;
            } else if (filePath.startsWith("/")) {
                if (filePath.startsWith("/res/yfs")) {
                    avatar = String.format("%sres/yfs/portrait/%s", baseUrl, UrlCodec.urlEncode(filePath));
                } else {
                    avatar = String.format("%s%s", baseUrl, filePath.substring(1));
                }
            } else {
                avatar = String.format("%sres/yfs/portrait/%s", baseUrl, UrlCodec.urlEncode(filePath));
            }
            Log.d("头像地址:", avatar);
        } else {
            avatar = null;
        }
        return avatar;
    }

    /**
     * Returns nickName, or phone when nickName is null or empty.
     */
    public String getNickName() {
        return StringUtils.isEmpty(nickName) ? phone : nickName;
    }

    public boolean isExpired() {
        // An empty expiredTime counts as not expired, and so does any parse failure. A
        // NoClassDefFoundError from the first parser triggers one retry with DateUtil.
        try {
            if (StringUtils.isEmpty(expiredTime))
                return false;

            Date date = ByteUtils.toDate(ByteUtils.parseLocalDateTime(expiredTime), TimeZones.DEFAULT);
            if (date.getTime() < new Date().getTime())
                return true;
        }catch (NoClassDefFoundError e){
            //如果是NoClassDefFoundError，再用另外的办法再验证一次
            try {
                Date date = DateUtil.getDateByDateFormat(expiredTime);
                if (date.getTime() < new Date().getTime()) {
                    return true;
                }
            }catch (Exception e1){
            }
        }catch (Exception e) {
        }
        return false;
    }

    /**
     * Always returns the empty string.
     */
    public String buildExpiredHint() {
        return "";
    }
}
