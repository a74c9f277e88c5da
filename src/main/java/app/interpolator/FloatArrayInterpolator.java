/*
 * Maps an animation fraction onto a curve of straight segments between evenly spaced sample
 * values.
 */
package app.interpolator;

import android.view.animation.Interpolator;

public abstract class FloatArrayInterpolator implements Interpolator {

    public final float[] values;
    public final float step;

    public FloatArrayInterpolator(float[] values) {
        this.values = values;
        this.step = 1f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float fraction) {
        if (fraction >= 1) {
            return 1f;
        }
        if (fraction <= 0) {
            return 0f;
        }
        // index of the segment containing fraction, clamped to the last segment
        int i = Math.min((int) ((values.length - 1) * fraction), values.length - 2);
        // With five values step is 0.25; fraction 0.6 gives i 2 and fraction2 0.4, so the result
        // is values[2] plus 0.4 of the gap to values[3].
        float fraction2 = (fraction - i * step) / step;
        return (values[i + 1] - values[i]) * fraction2 + values[i];
    }

}
