/*
 * Drawable that draws a spinning arc, optionally ending in an arrow head, around the centre of its
 * bounds. A repeating 0-to-1 ValueAnimator hands its updates to a RingUpdateListener and its
 * lifecycle events to a RingAnimatorListener, both built with this drawable and its Ring.
 * applyAnimationFrame writes trim and rotation values into the Ring for a given time, and draw
 * turns them into angles on the canvas. Unless setSize or setSizeParameters sets a radius, the arc
 * fits the bounds.
 */
package app.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public final class CircularProgressDrawable extends Drawable implements Animatable {

    public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    public static final FastOutSlowInInterpolator SHAPE_INTERPOLATOR = new FastOutSlowInInterpolator();

    /**
     * 颜色
     */
    public static final int[] COLORS = {0xff000000};


    public Resources resources;

    public final Ring ring;

    public float rotation;

    public float offset;
    public boolean finishing;
    public ValueAnimator animator;

    public CircularProgressDrawable(final Context context) {
        // Calling getClass throws a NullPointerException at once when context is null.
        context.getClass();
        resources = context.getResources();

        ring = new Ring();
        // 颜色
        ring.colors = COLORS;
        // setColorIndex reads colors, so colors must be assigned first; with COLORS the ring
        // colour is 0xff000000.
        ring.setColorIndex(0);

        // 设置画笔相关的属性
        ring.strokeWidth = (2.5f);
        // This 2.5 is in raw pixels; only setSizeParameters scales the stroke by density.
        ring.paint.setStrokeWidth(2.5f);

        invalidateSelf();

        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

        animator.addUpdateListener(new RingUpdateListener(this, ring));
        animator.setRepeatCount(ValueAnimator.INFINITE); // 重复次数
        animator.setRepeatMode(ValueAnimator.RESTART); // 重复模式 一直在转，开始到结束
        animator.setInterpolator(LINEAR_INTERPOLATOR); // 线性插值器（匀速）

        // Both listeners receive this drawable and the same Ring, so they share state with draw.
        animator.addListener(new RingAnimatorListener(this, ring));
        this.animator = animator;// 赋值
    }

    /**
     * Within the last 25% of the animation the ring color blends from the
     * current color to the next one; otherwise it is the current color.
     */
    public static void updateRingColor(float interpolatedTime, final Ring ring) {
        if (interpolatedTime > 0.75f) {
            // The last quarter is rescaled to 0..1; for example, time 0.875 gives 0.5, so each
            // channel lands halfway between the two colours.
            interpolatedTime = (interpolatedTime - 0.75f) / 0.25f;
            final int fromColor = ring.colors[ring.colorIndex];
            // The next colour wraps by modulo, so with a single colour it blends into itself and
            // stays constant.
            final int toColor = ring.colors[(ring.colorIndex + 1) % ring.colors.length];

            final int a = (fromColor >> 24 & 0xff);
            final int r = (fromColor >> 16 & 0xff);
            final int g = (fromColor >> 8 & 0xff);
            final int b = (fromColor & 0xff);

            final int a1 = (toColor >> 24 & 0xff) - a;
            final int r1 = (toColor >> 16 & 0xff) - r;
            final int g1 = (toColor >> 8 & 0xff) - g;
            final int b1 = (toColor & 0xff) - b;
            final int color = b + (int) (interpolatedTime * b1);
            // Addition binds tighter than the shifts, and the shifts tighter than |, so each
            // channel sum is moved into its own byte before the parts are combined.
            ring.currentColor = (a + (int) (interpolatedTime * a1) << 24
                    | r + (int) (interpolatedTime * r1) << 16 | g + (int) (interpolatedTime * g1) << 8 | color);
        } else {
            ring.currentColor = ring.colors[ring.colorIndex];
        }
    }

    /**
     * Applies one frame: while finishing, closes the arc and completes the
     * rotation; otherwise expands/contracts the arc and rotates the drawable.
     */
    public final void applyAnimationFrame(final float interpolatedTime, final Ring ring, final boolean lastCycle) {
        // 最后一圈
        if (finishing) {
            updateRingColor(interpolatedTime, ring);

            // figure out how much we need to rotate from where we are.
            final float targetRotation = (float) (Math.floor(ring.rotationStart / 0.8f) + 1f);

            final float startTrim = ring.startTrimStart;
            // The start trim moves toward the end trim minus 0.01 while the end trim stays fixed.
            // For example, startTrimStart 0.1 and endTrimStart 0.6 give an offset of 0.49, leaving
            // an arc of 0.01 of a turn at time 1.
            final float trimOffset = ring.endTrimStart - 0.01f - ring.startTrimStart;
            ring.startTrim = startTrim + trimOffset * interpolatedTime;
            ring.endTrim = ring.endTrimStart;

            final float rotation = ring.rotationStart;
            // The target is one more than the floor of rotationStart / 0.8; for example,
            // rotationStart 1.3 gives floor(1.625) + 1 = 2, so ringRotation moves from 1.3 to 2.
            final float rotationOffset = targetRotation - ring.rotationStart;
            ring.ringRotation = rotation + rotationOffset * interpolatedTime;
        } else if (interpolatedTime != 1f || lastCycle) {
            final float rotation = ring.rotationStart;
            float startTrim, endTrim;
            // ringRotation grows by 0.20999998 of a turn in proportion to time, on top of
            // rotationStart.
            final float ringRotation = rotation + 0.20999998f * interpolatedTime;
            if (interpolatedTime < 0.5f) {
                // Expansion occurs on the first half of the animation.
                startTrim = ring.startTrimStart;
                // First half: the end trim grows from start + 0.01 toward start + 0.80 as time
                // runs from 0 to 0.5, eased by SHAPE_INTERPOLATOR.
                endTrim = 0.79f * SHAPE_INTERPOLATOR.getInterpolation(interpolatedTime / 0.5f) + 0.01f + startTrim;
            } else {
                // Contraction occurs on the second half of the animation.

                endTrim = ring.startTrimStart + 0.79f;
                // Second half: the end trim stays at startTrimStart + 0.79 while the start trim
                // catches up, so the arc shrinks from 0.80 of a turn to 0.01 at time 1.
                startTrim = endTrim - (0.79f * (1f - SHAPE_INTERPOLATOR.getInterpolation(
                        (interpolatedTime - 0.5f) / 0.5f)) + 0.01f);
            }
            // draw rotates the canvas by this many degrees; for example, time 0.5 with offset 0
            // gives 108.
            final float rotationL = 216f * (interpolatedTime + offset);
            ring.startTrim = startTrim;
            ring.endTrim = endTrim;
            ring.ringRotation = ringRotation;
            this.rotation = rotationL;
        }
    }

    /**
     * Converts the dp inputs to pixels with the screen density, stores them in the Ring and resets
     * the colour index. A non-zero centerRadius then fixes the arc radius in draw. Arrow sizes are
     * truncated to whole pixels; for example, 5 dp at density 1.5 gives 7.
     */
    public final void setSizeParameters(final float centerRadius, final float strokeWidth, final float arrowWidth, final float arrowHeight) {
        final Ring ring = this.ring;
        final float screenDensity = resources.getDisplayMetrics().density;
        final float strokeWidthScaled = strokeWidth * screenDensity;
        ring.strokeWidth = (strokeWidthScaled);
        ring.paint.setStrokeWidth(strokeWidthScaled);
        ring.centerRadiusOffset = (centerRadius * screenDensity);
        ring.setColorIndex(0);
        ring.arrowWidth = ((int) (arrowWidth * screenDensity));
        ring.arrowHeight = ((int) (arrowHeight * screenDensity));
    }

    public final void setSize(final int size) {
        // Size 0 selects the larger preset (radius 11, stroke 3, arrow 12 by 6); any other value
        // selects 7.5, 2.5 and 10 by 5.
        if (size == 0) {
            setSizeParameters(11.0f, 3f, 12f, 6f);
        } else {
            setSizeParameters(7.5f, 2.5f, 10f, 5f);
        }

        invalidateSelf();
    }

    @Override
    public final void draw(final Canvas canvas) {
        final Rect bounds = getBounds();
        canvas.save();
        canvas.rotate(rotation, bounds.exactCenterX(),
                bounds.exactCenterY());
        /* 圆环 */
        final Ring ring = this.ring;
        final RectF arcBounds = ring.bounds;

        // With a fixed radius the arc sits at centerRadiusOffset plus half the stroke; for
        // example, 22 px and a 6 px stroke give 25.
        float arcRadiusLocal = (float) (ring.centerRadiusOffset + ring.strokeWidth / 2f);
        // Without a fixed radius, the arc fits the shorter side minus room for half the stroke or
        // half the scaled arrow, whichever is larger. For example, 100x80 bounds, stroke 6 and
        // arrow 20 give 40 - 10 = 30.
        if (ring.centerRadiusOffset <= 0f) {
            final float minSize = Math.min(bounds.width(), bounds.height());
            final float diff = Math.max(ring.arrowWidth * ring.arrowScale / 2.0f, ring.strokeWidth / 2f);
            arcRadiusLocal = minSize / 2f - diff;
        }
        arcBounds.set(bounds.centerX() - arcRadiusLocal,
                bounds.centerY() - arcRadiusLocal,
                bounds.centerX() + arcRadiusLocal,
                bounds.centerY() + arcRadiusLocal);


        // Trims and rotation are fractions of a turn and become degrees here; for example,
        // startTrim 0.1, endTrim 0.6 and rotation 0.25 give a start of 126 and a sweep of 180.
        final float startAngle = (ring.startTrim + ring.ringRotation) * 360f;
        final float endAngle = (ring.endTrim + ring.ringRotation) * 360f;
        final float sweepAngle = endAngle - startAngle;

        ring.paint.setColor(ring.currentColor);
        // setAlpha after setColor replaces the colour's own alpha with ring.alpha.
        ring.paint.setAlpha(ring.alpha);

        final float strokeInset = ring.strokeWidth / 2f;
        // The circle is drawn half a stroke inside the arc bounds, which are then grown back for
        // the arc. circlePaint is transparent unless it is changed.
        arcBounds.inset(strokeInset, strokeInset);
        canvas.drawCircle(
                arcBounds.centerX(),
                arcBounds.centerY(),
                arcBounds.width() / 2f,
                ring.circlePaint);

        final float inset = -strokeInset;
        arcBounds.inset(inset, inset);
        // draw first arc
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, ring.paint);
        if (ring.showArrow) {
            // The path is created once and reset on later frames; reset keeps the EVEN_ODD fill
            // type set at creation.
            if (ring.arrowPath == null) {
                ring.arrowPath = new Path();
                ring.arrowPath.setFillType(Path.FillType.EVEN_ODD);
            } else {
                ring.arrowPath.reset();
            }
            // Adjust the position of the triangle so that it is inset as
            // much as the arc, but also centered on the arc.
            float arrowPathRadius = Math.min(arcBounds.width(), arcBounds.height()) / 2.0f;/* w<h时,w/2, w>高=h/2*/
            final float x = (float) (ring.arrowWidth * ring.arrowScale / 2.0f);// 箭头的一半-缩放比
            // The triangle is built at the origin with its base along x, then moved so its base
            // centre sits on the arc's rightmost point at angle 0. The rotation below then carries
            // it to the arc's end.
            ring.arrowPath.moveTo(0, 0);
            ring.arrowPath.lineTo(ring.arrowWidth * ring.arrowScale, 0);
            ring.arrowPath.lineTo((float) ((ring.arrowWidth * ring.arrowScale) / 2.0f),
                    (float) (ring.arrowHeight * ring.arrowScale));
            ring.arrowPath.offset(arcBounds.centerX() + arrowPathRadius - x,
                    arcBounds.centerY() + ring.strokeWidth / 2f);
            ring.arrowPath.close();
            // draw a triangle
            ring.arrowPaint.setColor(ring.currentColor);
            ring.arrowPaint.setAlpha(ring.alpha);

            // This nested save keeps the arrow's rotation separate from the outer rotation
            // restored at the end.
            canvas.save();
            canvas.rotate(startAngle + sweepAngle, arcBounds.centerX(),
                    arcBounds.centerY());
            canvas.drawPath(ring.arrowPath, ring.arrowPaint);
            canvas.restore();
        }

        canvas.restore();
    }

    @Override
    public final int getAlpha() {
        return ring.alpha;
    }

    @Override
    public final boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public final void setAlpha(final int alpha) {
        ring.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(final ColorFilter cf) {
        // Only the arc paint gets the filter; the arrow and circle paints are left as they are.
        ring.paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public final void start() {
        // Cancels the running cycle, then captures the current trims and rotation as start values.
        // A visible arc makes the drawable close it in a 666 ms finishing run; otherwise
        // everything is zeroed and a 1332 ms cycle starts.
        final ValueAnimator va = animator;
        // 取消
        va.cancel();
        final Ring ring = this.ring;
        ring.startTrimStart = ring.startTrim;
        ring.endTrimStart = ring.endTrim;
        ring.rotationStart = ring.ringRotation;
        if (ring.endTrimStart != ring.startTrimStart) {
            // finishing makes applyAnimationFrame take its closing branch.
            finishing = true;
            va.setDuration(666);// 设置时长
            va.start();// 开始
        } else {
            ring.setColorIndex(0);
            ring.startTrimStart = 0.0f;
            ring.endTrimStart = 0.0f;
            ring.rotationStart = 0.0f;
            ring.startTrim = 0.0f;
            ring.endTrim = 0.0f;
            ring.ringRotation = 0.0f;
            // 重置
            va.setDuration(1332);// 设置时长
            va.start();// 开始
        }
    }

    @Override
    public final void stop() {
        // Zeroes the Ring and the drawable rotation and hides the arrow, so a later start finds
        // equal trims and begins a fresh cycle instead of finishing.
        animator.cancel();
        rotation = 0.0f;
        final Ring ring = this.ring;
        if (ring.showArrow) {
            ring.showArrow = false;
        }
        ring.setColorIndex(0);
        ring.startTrimStart = 0.0f;
        ring.endTrimStart = 0.0f;
        ring.rotationStart = 0.0f;
        ring.startTrim = 0.0f;
        ring.endTrim = 0.0f;
        ring.ringRotation = 0.0f;
        invalidateSelf();
    }


    @Override
    public final int getOpacity() {
        // Reported as translucent because the arc covers only part of the bounds and uses
        // ring.alpha.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Mutable state shared by the drawable and its listeners: trims and rotation as fractions of a
     * turn, the values captured at start, sizes in pixels, colours and paints.
     */
    public static final class Ring {
        public final RectF bounds;
        public final Paint paint;
        public final Paint arrowPaint;
        public final Paint circlePaint;
        public Path arrowPath;
        public float startTrim;
        public float endTrim;
        public float ringRotation;
        public float strokeWidth;
        public float centerRadiusOffset;
        public int[] colors;
        public int colorIndex;
        public float startTrimStart;
        public float endTrimStart;
        public float rotationStart;
        public boolean showArrow;
        public int arrowWidth;
        public int arrowHeight;
        public float arrowScale;
        public int alpha;
        public int currentColor;

        public Ring() {
            bounds = new RectF();
            paint = new Paint();
            arrowPaint = new Paint();
            circlePaint = new Paint();
            startTrim = 0.0f;
            endTrim = 0.0f;
            ringRotation = 0.0f;
            // The drawable's constructor overrides this 5 with 2.5.
            strokeWidth = 5f;
            arrowScale = 1.0f;
            alpha = 255;

            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);

            arrowPaint.setStyle(Paint.Style.FILL);
            arrowPaint.setAntiAlias(true);

            // Being transparent, the circle drawn under the arc is invisible by default.
            circlePaint.setColor(Color.TRANSPARENT);
        }

        /**
         * colors must already be set, and index must be below colors.length because it is not
         * range-checked.
         */
        public final void setColorIndex(final int index) {
            colorIndex = index;
            currentColor = colors[colorIndex];
        }
    }

}
