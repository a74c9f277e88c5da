// Stand-in for AMap's com.amap.api.navi.enums.PathPlanningStrategy (AMap navigation SDK, not served here): route
// planning strategies.
package com.amap.api.navi.enums;

public class PathPlanningStrategy {
    public static final int DRIVING_DEFAULT = 0;
}
