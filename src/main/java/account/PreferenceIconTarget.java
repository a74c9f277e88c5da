package account;

import android.graphics.drawable.Drawable;

import androidx.preference.Preference;

import m4.c;

public final class PreferenceIconTarget extends c<Drawable> {
    public final Preference preference;
    public PreferenceIconTarget(Preference preference) {
        this.preference = preference;
    }

    @Override
    public void c(Object resource) {
        Drawable drawable = (Drawable) resource;
        // Only a different drawable is applied; j is reset and h() called only then.
        if (this.preference.k != drawable) {
            this.preference.k = drawable;
            this.preference.j = 0;
            this.preference.h();
        }
    }

    @Override
    public void i(Drawable placeholder) {
    }
}
