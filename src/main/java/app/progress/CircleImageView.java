/*
 * Circular ImageView with an oval ShapeDrawable background. The constructor takes its fill colour
 * from the SwipeRefreshLayout styleable and gives the view an elevation of 4 dp. Animation start
 * and end are forwarded to animationListener when one is set. setBackgroundColor recolours the
 * oval instead of replacing the background.
 */
package app.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.R;

/**
 * ImageView with an oval background that forwards animation start/end
 * callbacks to {@link #animationListener}.
 */
public final class CircleImageView extends ImageView {

    public Animation.AnimationListener animationListener;
    public int backgroundColor;

    public CircleImageView(final Context context) {
        super(context);

        // Density converts dp to pixels; for example, density 2.0 makes the elevation 8 px.
        final float density = getContext().getResources().getDisplayMetrics().density;

        // The first styleable attribute is read from the theme, since no attribute set is passed,
        // and falls back to 0xFFFAFAFA.
        final TypedArray custom = getContext().obtainStyledAttributes(R.styleable.SwipeRefreshLayout);
        // 初始背景颜色
        backgroundColor = custom.getColor(0, 0xFFFAFAFA);
        // The colour is already copied into backgroundColor, so the TypedArray can be recycled
        // before use.
        custom.recycle();// 回收
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        ViewCompat.setElevation(this, density * 4.0f);

        circle.getPaint().setColor(backgroundColor);
        ViewCompat.setBackground(this, circle);
    }

    @Override
    public final void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public final void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public final void setBackgroundColor(final int colorRes) {
        // Only recolours while the background is still a ShapeDrawable; otherwise the call is
        // ignored and backgroundColor keeps its old value. The argument is used as a colour, not a
        // resource id.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(colorRes);
            backgroundColor = colorRes;
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
