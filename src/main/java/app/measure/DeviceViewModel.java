package app.measure;

import app.model.DataViewModel;

import com.cyrenix.yfs.service.YFSService;

/**
 * The home screen's hold on the YFSService binding (a DataViewModel).
 */
public class DeviceViewModel extends DataViewModel {

    /** 设备页通过服务的绑定断开或查看设备 */
    public YFSService.LocalBinder getRepository() {
        return getBinder();
    }
}
