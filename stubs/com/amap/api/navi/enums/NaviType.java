// Stand-in for AMap's com.amap.api.navi.enums.NaviType (AMap navigation SDK, not served here): guidance kinds.
package com.amap.api.navi.enums;

public class NaviType {
    public static final int GPS = 1;
    public static final int EMULATOR = 2;
}
