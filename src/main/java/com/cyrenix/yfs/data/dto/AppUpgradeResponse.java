/*
 * Upgrade check reply carrying version, force flag, link and notes.
 */
package com.cyrenix.yfs.data.dto;

public class AppUpgradeResponse {
    //版本号
    public Integer versionCode;
    //版本是否强制更新
    public Integer isForce;
    //版本链接地址
    public String link;
    /**更新说明*/
    public String remarks;

    //包名
    public String packageName;
    //版本号
    public String version;

    /**
     * Puts only the message into remarks and leaves versionCode null, so checkOk returns false.
     */
    public static AppUpgradeResponse errorResponse(String message) {
        AppUpgradeResponse r = new AppUpgradeResponse();
        r.remarks = message;
        return r;
    }

    /**
     * Only a positive versionCode counts as a usable reply.
     */
    public boolean checkOk() {
        if (versionCode != null && versionCode > 0) {
            return true;
        }
        return false;
    }
}
