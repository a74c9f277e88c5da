/*
 * Reacts to a BaseActivity's location updates (kind 0) or server reachability (any other kind). A
 * location becomes the owner's current and last location and goes to onLocationUpdate.
 */
package app.map;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.amap.api.location.AMapLocation;

/**
 * BaseActivity 观察器
 *
 */
public final class LocationObserver implements Observer<Object> {

    public final int kind;
    public final BaseActivity owner;

    public LocationObserver(BaseActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object o) {
        switch (kind) {
            case 0: {
                AMapLocation location = (AMapLocation) o;
                // Null updates are ignored, keeping the previous location; accuracy reaches the
                // owner only while speech is enabled.
                if (location != null) {
                    owner.currentLocation = location;
                    owner.lastLocation = location;
                    owner.onLocationUpdate(location);
                    if (owner.isSpeechEnabled()) {
                        owner.updateAccuracy(location.getAccuracy());
                    } else {
                        location.getAccuracy();
                    }
                }
                break;
            }
            default: {
                Boolean reachable = (Boolean) o;
                // The Boolean is unboxed, so a null value is not allowed; true does nothing, while
                // false speaks the notice and shows it as a long toast.
                if (!reachable) {
                    owner.speak("\u5f53\u524d\u7f51\u7edc\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668\uff0c\u8bf7\u5207\u6362\u7f51\u7edc");
                    Toast.makeText(owner,
                            "\u5f53\u524d\u7f51\u7edc\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668\uff0c\u8bf7\u5207\u6362\u7f51\u7edc",
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

}
