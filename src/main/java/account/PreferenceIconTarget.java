/*
 * A Glide target that sets each loaded Drawable as a Preference's icon. When Glide clears the
 * request, onLoadCleared leaves the icon alone, so the preference keeps the last image instead of
 * switching to the placeholder.
 */
package account;

import android.graphics.drawable.Drawable;

import androidx.preference.Preference;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class PreferenceIconTarget extends CustomTarget<Drawable> {
    public final Preference preference;
    public PreferenceIconTarget(Preference preference) {
        this.preference = preference;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        Drawable drawable = (Drawable) resource;
        this.preference.setIcon(drawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
