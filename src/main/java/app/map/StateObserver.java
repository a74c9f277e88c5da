/*
 * Reacts to a BaseActivity's service connection (kind 0) or satellite count (any other kind). A
 * connection fills missing service references from the application's shared holder, starts data
 * observation and watches the running state through a kind-1 LocationObserver.
 */
package app.map;

import androidx.lifecycle.Observer;

import com.cyrenix.yfs.YFSApp;

import app.model.DataViewModel;

/**
 * BaseActivity 观察器
 *
 */
public final class StateObserver implements Observer<Object> {

    public final int kind;
    public final BaseActivity owner;

    public StateObserver(BaseActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object o) {
        switch (kind) {
            case 0: {
                Boolean connected = (Boolean) o;
                if (connected) {
                    // Existing references are kept; the shared holder is used only while a field
                    // is still null.
                    if (owner.service == null) {
                        owner.service = YFSApp.serviceHolder.binder;
                    }
                    owner.observeData();
                    DataViewModel helper = owner.dataViewModel;
                    if (helper.serviceHolder == null) {
                        helper.serviceHolder = YFSApp.serviceHolder;
                    }
                    helper.serviceHolder.service.runningState.observe(owner, new LocationObserver(owner, 1));
                }
                break;
            }
            default: {
                Integer count = (Integer) o;
                // Null counts are skipped, and a count reaches the owner only when it needs the
                // map.
                if (count != null) {
                    if (owner.isMapRequired()) {
                        owner.updateSatelliteCount(count);
                    } else {
                        count.intValue();
                    }
                }
                break;
            }
        }
    }

}
