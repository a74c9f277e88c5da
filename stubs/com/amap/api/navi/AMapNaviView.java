// Stand-in for AMap's com.amap.api.navi.AMapNaviView (AMap navigation SDK, not served here): a plain view; with no
// guidance to draw, its lifecycle calls have nothing to do.
package com.amap.api.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
