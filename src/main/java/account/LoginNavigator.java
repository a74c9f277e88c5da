/*
 * Opens LoginActivity from the given AccountFragment when openLogin fires. requireActivity
 * supplies the Intent's context and throws if the fragment is not attached. Dismissal does
 * nothing.
 */
package account;

import android.content.Intent;

import com.cyrenix.yfs.LoginActivity;
import com.cyrenix.yfs.ui.account.AccountFragment;

import app.device.MeasureFormatter;

public final class LoginNavigator implements MeasureFormatter.Listener {
    public final AccountFragment fragment;

    public LoginNavigator(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void openLogin() {
        Intent intent = new Intent(fragment.requireActivity(), LoginActivity.class);
        fragment.startActivity(intent);
    }

    @Override
    public void onDismiss() {
    }
}
