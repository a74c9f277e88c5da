/*
 * Holds one observable measuring flag that starts false; setMeasuring uses setValue, so it must be
 * called on the main thread.
 */
package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * 测量界面的测量状态：测量中为 true，观察者据此锁定选点方式
 */
public final class MeasureStateViewModel extends ViewModel {

    public final MutableLiveData<Boolean> measureState = new MutableLiveData<>(Boolean.FALSE);

    public void setMeasuring(boolean measuring) {
        measureState.setValue(measuring);
    }
}
