package app.viewmodel;

import com.cyrenix.yfs.service.YFSService;

import app.model.DataViewModel;

/**
 * The device measuring screens' hold on the YFSService binding (a DataViewModel).
 */
public class MeasureViewModel extends DataViewModel {

    public YFSService.LocalBinder getServiceConnection() {
        return getBinder();
    }
}
