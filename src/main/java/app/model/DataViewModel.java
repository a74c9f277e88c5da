/*
 * A ViewModel that gives its screen the app's service binder. On first use it copies the
 * YFSApp.serviceHolder reference, and it hands out that holder's binder.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.service.YFSService;

/**
 * A screen's hold on the app's YFSService binding.
 */
public class DataViewModel extends ViewModel {

    public YFSApp.ServiceHolder serviceHolder;

    public YFSApp.ServiceHolder getServiceHolder() {
        // If YFSApp.serviceHolder is still null, the field stays null and the next call looks
        // again; getServiceConnection then throws NullPointerException.
        if (serviceHolder == null) {
            serviceHolder = YFSApp.serviceHolder;
        }
        return serviceHolder;
    }

    public YFSService.LocalBinder getServiceConnection() {
        return getServiceHolder().binder;
    }
}
