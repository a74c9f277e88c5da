package account;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.i0_2;

import app.callback.CallbackDispatcher;

import com.cyrenix.yfs.R;

public class AccountPreferenceFragment extends androidx.preference.b_2 {
    public static final int DEFAULT_VALUE = 0;
    public AccountViewModel viewModel;

    @Override
    public final void b(String rootKey) {
        c(R.xml.account_info_preferences, rootKey);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // viewModel is set only in onViewCreated.
        if (viewModel != null) {
            viewModel.loadUser();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new i0_2(this).a(AccountViewModel.class);
        if (this.viewModel != null) {
            // The AccountViewModel constructor already created userLiveData, so this call takes
            // the refresh path.
            viewModel.loadUser();
            viewModel.userLiveData.n(getViewLifecycleOwner(), new CallbackDispatcher(9, this));
        }
    }
}
