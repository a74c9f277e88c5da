package app.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Each turn of the spinner starts from where the last one ended, in the next colour; a finishing
 * turn goes back to the normal 1332 ms turns without the arrow.
 */
public final class RingAnimatorListener extends AnimatorListenerAdapter {
    public final CircularProgressDrawable drawable;
    public final CircularProgressDrawable.Ring ring;

    public RingAnimatorListener(CircularProgressDrawable drawable, CircularProgressDrawable.Ring ring) {
        this.drawable = drawable;
        this.ring = ring;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        drawable.offset = 0f;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        drawable.applyAnimationFrame(1f, ring, true);
        ring.startTrimStart = ring.startTrim;
        ring.endTrimStart = ring.endTrim;
        ring.rotationStart = ring.ringRotation;
        ring.setColorIndex((ring.colorIndex + 1) % ring.colors.length);
        if (drawable.finishing) {
            drawable.finishing = false;
            animation.cancel();
            animation.setDuration(1332);
            animation.start();
            ring.showArrow = false;
        } else {
            drawable.offset++;
        }
    }
}
