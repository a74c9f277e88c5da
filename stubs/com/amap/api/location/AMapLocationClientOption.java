// Stand-in for AMap's com.amap.api.location.AMapLocationClientOption (AMap location SDK, not served here).
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * AMap's own AMapLocationMode also has Battery_Saving and Device_Sensors.
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public enum AMapLocationPurpose {
        Sport
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    AMapLocationPurpose locationPurpose;
    long interval = 2000;

    public void setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
    }

    public void setLocationPurpose(AMapLocationPurpose purpose) {
        this.locationPurpose = purpose;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
