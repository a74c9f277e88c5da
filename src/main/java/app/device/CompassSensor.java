/*
 * Turns orientation-sensor readings into a rotation for a map marker. onSensorChanged accepts at
 * most one update per 160 ms. It corrects the azimuth for the current screen rotation, folds it
 * into the range -180 to 180, and ignores changes under 3 degrees before rotating the marker. The
 * marker field is set from outside and may be null, in which case only the stored angle advances.
 * The constructor only looks up the sensor manager and the default orientation sensor.
 */
package app.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.WindowManager;

import com.amap.api.maps.model.Marker;

public final class CompassSensor implements SensorEventListener {

    /**
     * Starts at 0 so the first event passes the 160 ms check, and is refreshed only when a reading
     * also gets past the 3-degree filter.
     */
    public long lastUpdate = 0;
    public float lastAzimuth;

    public SensorManager sensorManager;
    public Context context;
    // 定义系统的指南针图层
    public com.amap.api.maps.model.Marker marker;
    // 方向传感器对象
    public Sensor sensor;

    public CompassSensor(Context context) {
        this.context = context;

        // 得到一个 SensorManager 对象
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);

        // 得到一个方向传感器
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 暂不处理
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - lastUpdate;

        // 每 160 毫秒更新一次
        if (intervalTime < 160) {
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float azimuth = event.values[0];
            // 根据屏幕旋转方式修正 azimuth
            int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRotation();
            switch (rotation) {
                case android.view.Surface.ROTATION_0:
                    azimuth += 0;
                    break;
                case android.view.Surface.ROTATION_90:
                    azimuth += 90;
                    break;
                case android.view.Surface.ROTATION_180:
                    azimuth += 180;
                    break;
                case android.view.Surface.ROTATION_270:
                    azimuth += -90;
                    break;
            }
            // 将 azimuth 转换为 与正北方向的偏移角度 ， 取值范围为 -180° 到 +180°
            azimuth = azimuth % 360;
            // //注意大于的是180度，不是179度
            if (azimuth > 180) {
                // The % above keeps the sign, so a raw 350 with ROTATION_90 gives 440 and then 80,
                // while a raw 270 with ROTATION_0 reaches this branch and becomes -90.
                azimuth -= 360;
            } else if (azimuth < -180) {
                azimuth += 360;
            }

            // 在这个 if 判断中过滤掉干扰,避免马克头疯狂闪动
            if (Math.abs(lastAzimuth - azimuth) < 3) {
                return;
            } else {
                azimuth = Float.isNaN(azimuth) ? 0 : azimuth;
                lastAzimuth = azimuth;
                if (marker != null) {
                    // The angle is mirrored for the marker: azimuth -90 gives 450 and azimuth 80
                    // gives 280.
                    marker.setRotateAngle(360f - azimuth);
                }

                lastUpdate = System.currentTimeMillis();
            }
        }
    }
}
