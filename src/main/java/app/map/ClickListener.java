/*
 * Click listener with two modes. Mode 0 serves the open and close settings buttons: it swaps the
 * visibility of the owner's content and settings views and speaks a prompt. Any other mode flips
 * the owner's fullscreen flag, swaps the button icon, and calls onFullscreenChanged. MapActivity2
 * builds one instance of each, with modes 0 and 1.
 */
package app.map;

import android.view.View;

import com.cyrenix.yfs.R;

/**
 * 设置开关与全屏按钮的点击监听
 */
public final class ClickListener implements View.OnClickListener {

    public final int mode;
    public final MapActivity2 owner;

    public ClickListener(MapActivity2 owner, int index) {
        this.mode = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                {
                    MapActivity2 activity = owner;
                    // Both id checks run independently; a click from any other view in mode 0 only
                    // returns.
                    if (v.getId() == R.id.img_btn_open_setting) {
                        // Either panel may be missing from a layout, so each one is null-checked
                        // before it is shown or hidden.
                        if (activity.contentView != null) {
                            activity.contentView.setVisibility(View.GONE);
                        }
                        if (activity.settingView != null) {
                            activity.settingView.setVisibility(View.VISIBLE);
                        }
                        activity.speak("打开设置");
                    }
                    if (v.getId() == R.id.btn_close_setting) {
                        if (activity.contentView != null) {
                            activity.contentView.setVisibility(View.VISIBLE);
                        }
                        if (activity.settingView != null) {
                            activity.settingView.setVisibility(View.GONE);
                        }
                        activity.speak("关闭设置");
                    }
                    return;
                }
            default: {
                MapActivity2 ac = owner;
                ac.fullscreen = !ac.fullscreen;
                // fullscreenButton is non-null here, because this listener is attached only to
                // that button.
                ac.fullscreenButton.setImageResource(ac.fullscreen ? R.drawable.ic_map_fullscreen_exit : R.drawable.ic_map_fullscreen);
                // The hook runs after the flag is flipped, so it receives the new state.
                ac.onFullscreenChanged(ac.fullscreen);
            }
        }
    }
}
