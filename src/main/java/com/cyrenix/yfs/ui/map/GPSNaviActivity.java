/*
 * Navigation screen that plans a driving route once the navigation engine reports it is ready, and
 * starts guidance when planning succeeds. The two callbacks always chain in that order.
 */
package com.cyrenix.yfs.ui.map;

import android.os.Bundle;

import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.enums.PathPlanningStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.cyrenix.yfs.R;

import app.navi.NaviActivity;

/**
 * 导航到田块：从 start 到 end（NaviLatLng），gps 为 true 时实时导航，否则模拟导航
 */
public class GPSNaviActivity extends NaviActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_navi);
        naviView = findViewById(R.id.navi_view);
        // The navi view gets onCreate with the saved state, and this activity registers as the
        // listener for its view events.
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(this);
    }

    @Override
    public void onInitNaviSuccess() {
        // 驾车路线
        naviEngine.calculateDriveRoute(startPoints, endPoints, waypoints, PathPlanningStrategy.DRIVING_DEFAULT);
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
        // A missing "gps" extra counts as true, so only an explicit false runs the emulator.
        naviEngine.startNavi(getIntent().getBooleanExtra("gps", true) ? NaviType.GPS : NaviType.EMULATOR);
    }
}
