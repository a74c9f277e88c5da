/*
 * LiveData carrying three public flags; only enabled is set by the constructor, and active starts
 * false.
 */
package app.ble;

import androidx.lifecycle.MutableLiveData;

public final class BoolLiveData extends MutableLiveData<BoolLiveData> {
    public boolean active = false;
    public boolean pending;
    public boolean enabled;

    public BoolLiveData(boolean enabled) {
        this.enabled = enabled;
    }
}
