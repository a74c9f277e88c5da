package app.model;

import androidx.lifecycle.ViewModel;

/**
 * The screens' settings view model; it holds nothing yet.
 */
public class SettingViewModel extends ViewModel {
}
