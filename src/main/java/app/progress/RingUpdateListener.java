/*
 * Connects a ValueAnimator to CircularProgressDrawable: each frame's animated value drives both
 * the colour step and the arc step.
 */
package app.progress;

import android.animation.ValueAnimator;

/**
 * Each animation frame: blends the ring colour, moves the arc and redraws the drawable.
 */
public final class RingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressDrawable drawable;
    public final CircularProgressDrawable.Ring ring;

    public RingUpdateListener(CircularProgressDrawable drawable, CircularProgressDrawable.Ring ring) {
        this.drawable = drawable;
        this.ring = ring;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast throws ClassCastException.
        float interpolatedTime = (float) animation.getAnimatedValue();
        CircularProgressDrawable.updateRingColor(interpolatedTime, ring);
        // Passes false here, while RingAnimatorListener passes true with the final value 1 when a
        // turn repeats.
        drawable.applyAnimationFrame(interpolatedTime, ring, false);
        drawable.invalidateSelf();
    }
}
