/*
 * Binder that gives bound clients the measuring service. resume restarts a paused measurement only
 * when the device is within 3 m of the last recorded point, and otherwise announces that
 * requirement. It holds the service's monitor so that the check and the state change do not
 * interleave with the service's synchronized methods.
 */
package app.ble;

import android.os.Binder;

public abstract class MeasureBinder<T extends MeasureViewModel> extends Binder {
    public T service;

    public MeasureBinder(T t) {
        this.service = t;
    }

    public final void resume() {
        T measure = this.service;
        synchronized (measure) {
            if (measure.isStationary()) {
                measure.paused = false;
                measure.tracking = true;
                measure.setTracking(true);
            } else {
                measure.speak(String.format("请移动到暂停点%s米内，才可继续测量", Integer.valueOf(3)));
            }
        }
    }
}
