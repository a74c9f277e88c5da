/*
 * Reports the result of an app upgrade check through the AccountFragment's view binding. On
 * subscribe it hides the progress bar and remarks. An ok response shows its remarks, sets the
 * title to a new-version-found text, shows the upgrade action and stores the link on the fragment.
 * An error shows an update-check-failed toast and cancels the fragment's upgrade dialog.
 */
package account;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrenix.yfs.data.dto.AppUpgradeResponse;
import com.cyrenix.yfs.ui.account.AccountFragment;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

public final class UpgradeCallback implements SingleObserver<Object> {
    public final AccountFragment fragment;
    public UpgradeCallback(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable d) {
        ((ProgressBar) fragment.binding.upgradeProgress).setVisibility(View.GONE);
        ((TextView) fragment.binding.upgradeRemarks).setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object data) {
        AppUpgradeResponse upgradeResponse = (AppUpgradeResponse) data;
        // A null response shows the fixed no-new-version text, while one that fails checkOk shows
        // its own remarks. In both cases the action is hidden and upgradeLink is left unchanged.
        if (upgradeResponse == null || !upgradeResponse.checkOk()) {
            ((TextView) fragment.binding.upgradeRemarks).setText(upgradeResponse == null ? "未找到新版本" : upgradeResponse.remarks);
            ((TextView) fragment.binding.upgradeRemarks).setVisibility(View.VISIBLE);
            fragment.binding.upgradeAction.setVisibility(View.GONE);
            return ;
        }
        ((TextView) fragment.binding.upgradeRemarks).setText(upgradeResponse.remarks);
        ((TextView) fragment.binding.upgradeRemarks).setVisibility(View.VISIBLE);
        ((TextView) fragment.binding.upgradeTitle).setText("找到新版本");
        fragment.binding.upgradeAction.setVisibility(View.VISIBLE);
        fragment.upgradeLink = upgradeResponse.link;
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(fragment.requireActivity(), "检查更新失败", Toast.LENGTH_SHORT).show();
        fragment.upgradeDialog.cancel();
    }
}
