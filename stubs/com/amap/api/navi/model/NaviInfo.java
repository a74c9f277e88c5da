// Stand-in for AMap's com.amap.api.navi.model.NaviInfo (AMap navigation SDK, not served here): the type of a
// navigation callback's argument, which the stand-in navigation (no AMap servers) never sends.
package com.amap.api.navi.model;

public class NaviInfo {
}
