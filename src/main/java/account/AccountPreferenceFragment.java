/*
 * Shows the account information preferences from an XML resource and fills them from an
 * AccountViewModel scoped to this fragment. Once the view exists, the fragment gets the model,
 * asks it to load the user and observes its user LiveData; each later resume loads the user again.
 */
package account;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceFragmentCompat;

import app.callback.CallbackDispatcher;

import com.cyrenix.yfs.R;

public class AccountPreferenceFragment extends PreferenceFragmentCompat {
    public static final int DEFAULT_VALUE = 0;
    public AccountViewModel viewModel;

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.account_info_preferences, rootKey);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (viewModel != null) {
            viewModel.loadUser();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        if (this.viewModel != null) {
            viewModel.loadUser();
            // Observing with the view lifecycle owner stops delivery when the view is destroyed,
            // while the model itself outlives the view.
            viewModel.userLiveData.observe(getViewLifecycleOwner(), new CallbackDispatcher(9, this));
        }
    }
}
