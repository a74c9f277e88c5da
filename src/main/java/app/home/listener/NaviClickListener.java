/*
 * Starts GPS navigation from the fragment's current location to a typed longitude and latitude.
 * Field b holds the longitude and c the latitude. The text is checked for emptiness, parsed as
 * doubles and range-checked before GPSNaviActivity is launched with gps, start and end extras.
 * Each failure shows a toast and stops. The range check accepts only longitude 0 to 180 and
 * latitude 0 to 90, so a value such as -73.9 gets the input-error toast.
 */
package app.home.listener;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.navi.model.NaviLatLng;
import com.cyrenix.yfs.ui.home.HomeFragment;
import com.cyrenix.yfs.ui.map.GPSNaviActivity;

/**
 * 处理经纬度导航点击事件
 */
public final class NaviClickListener implements View.OnClickListener {

    public final HomeFragment a;

    public final EditText b;

    public final EditText c;


    public NaviClickListener(HomeFragment fragment, EditText view, EditText view1) {
        this.a = fragment;
        this.b = view;
        this.c = view1;
    }

    @Override
    public final void onClick(View v) {

        HomeFragment myThis = this.a;
        EditText view = this.b;
        EditText view1 = this.c;
        String longitudeText = view.getText().toString();
        String latitudeText = view1.getText().toString();
        // Whitespace-only input is not empty, so it reaches the parse and fails there.
        if (TextUtils.isEmpty(longitudeText) || TextUtils.isEmpty(latitudeText)) {
            Toast.makeText(myThis.requireActivity(), "请输入经纬度", Toast.LENGTH_SHORT).show();
        } else {
            double longitude;
            double latitude;
            // Both parses share one catch, so a bad value in either field gives the same toast.
            try {
                longitude = Double.parseDouble(longitudeText);
                latitude = Double.parseDouble(latitudeText);
            } catch (NumberFormatException e) {
                Toast.makeText(myThis.requireActivity(), "经纬度输入有误", Toast.LENGTH_SHORT).show();
                return;
            }

            // 判断输入经纬度是否在合理的范围
            if (longitude < 0.0f || longitude > 180D || latitude < 0D || latitude > 90D)
                Toast.makeText(myThis.requireActivity(), "经纬度输入有误", Toast.LENGTH_SHORT).show();
            else if (myThis.currentLocation == null)
                Toast.makeText(myThis.requireActivity(), "暂无定位信息", Toast.LENGTH_SHORT).show();
            else {

                // 启动高德导航画面
                Intent intent = new Intent(myThis.requireActivity(), GPSNaviActivity.class);
                intent.putExtra("gps", true);
                // currentLocation is set only by HomeValueObserver case 2; until then the toast
                // above says so. NaviLatLng takes latitude first, while the fields are
                // entered longitude first.
                intent.putExtra("start", new NaviLatLng(myThis.currentLocation.getLatitude(), myThis.currentLocation.getLongitude()));
                // The end point is built latitude first, e.g. fields 116.4 and 39.9 give
                // NaviLatLng(39.9, 116.4).
                intent.putExtra("end", new NaviLatLng(latitude, longitude));
                myThis.startActivity(intent);
            }
        }
    }
}
