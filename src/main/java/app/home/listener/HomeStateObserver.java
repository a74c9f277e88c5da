/*
 * One LiveData observer class serves five HomeFragment streams, chosen by kind: the logged-in
 * user, a warning flag, two accuracy values and a price. Accuracy kinds 2 and 3 both store their
 * value on the fragment, but they write the shared accuracyText only when the fragment's
 * isConnected flag matches them. Kind 2 writes while disconnected and kind 3 while connected, so
 * the label follows whichever source is active. HomeValueObserver kind 0 sets that flag.
 */
package app.home.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;

import com.cyrenix.yfs.LoginActivity;
import com.cyrenix.yfs.data.db.entity.UserEntity;
import com.cyrenix.yfs.ui.home.HomeFragment;

import app.device.MeasureFormatter;

/**
 * 主页状态观察者
 */
public final class HomeStateObserver implements Observer<Object> {

    public final HomeFragment fragment;

    /**
     * 0 is the user, 1 the warning flag, 2 and 3 accuracy, and any other value the price. Each
     * case casts the observed value to the type it expects.
     */
    public final int kind;

    public HomeStateObserver(HomeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        switch (this.kind) {

            case 0:

                HomeFragment myThis = this.fragment;
                final UserEntity user = (UserEntity) o;
                // A null user means logged out. The flags start the login page as a new task and
                // clear the existing one, so pressing back cannot return here.
                if (user == null) {
                    Context context = myThis.requireActivity();
                    Intent intent = new Intent(context, LoginActivity.class);

                    // 未登录时清空任务栈并打开登录页
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }

                break;

            case 1:

                // true hides the warning and clears its blink, while false shows it blinking.
                this.fragment.binding.warningView.setVisibility((Boolean) o ? View.GONE : View.VISIBLE);
                this.fragment.binding.warningView.setAnimation((Boolean) o ? null : MeasureFormatter.blinkAnimation());
                break;

            case 2:

                Double accuracy = (Double) o;
                // A null value keeps the last maxAccuracy but still shows the no-location text
                // below.
                if (accuracy != null) {
                    myThis = this.fragment;
                    myThis.maxAccuracy = accuracy;
                }
                if (!this.fragment.isConnected && this.fragment.binding != null) {
                    if (o == null) {
                        this.fragment.binding.accuracyText.setText("暂无定位信息");
                    } else {
                        this.fragment.binding.accuracyText.setText(MeasureFormatter.format("%1.1f", accuracy, " 米"));
                    }
                }
                break;

            case 3:

                Double fAccuracy = (Double) o;
                if (fAccuracy != null) {
                    myThis = this.fragment;
                    myThis.followMaxAccuracy = fAccuracy;
                }
                // This mirrors case 2 for the connected source. followMaxAccuracy is kept
                // separately from maxAccuracy, so switching sources keeps both values.
                if (this.fragment.isConnected && this.fragment.binding != null) {
                    if (o == null) {
                        this.fragment.binding.accuracyText.setText("暂无定位信息");
                    } else {
                        this.fragment.binding.accuracyText.setText(MeasureFormatter.format("%1.1f", fAccuracy, " 米"));
                    }
                }
                break;

            default:
                final Integer price = (Integer) o;
                // Only positive prices are shown, e.g. 30 gives "30 元/亩". Null or 0 leaves the
                // previous text.
                if (price != null && price > 0) {
                    if (this.fragment.binding != null) {
                        this.fragment.binding.priceText.setText(price + " 元/亩");
                    }
                }
                break;
        }
    }
}
