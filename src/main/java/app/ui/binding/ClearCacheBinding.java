/*
 * Gathers the two required views of the clear-cache layout, failing at once if either is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.viewbinding.ViewBindings;
import com.cyrenix.yfs.R;

/**
 * 清除缓存界面 activity_clear_cache：缓存大小、清除按钮
 */
public final class ClearCacheBinding {

    public final View root;
    /**
     * Typed as a plain View, so callers must cast before setting text.
     */
    public final View cacheSizeText;

    public final Button btnConfirm;

    public ClearCacheBinding(View root, View cacheSizeText, Button btnConfirm) {
        this.root = root;
        this.cacheSizeText = cacheSizeText;
        this.btnConfirm = btnConfirm;
    }

    public static ClearCacheBinding bind(View view) {
        View cacheSizeText = ViewBindings.findChildViewById(view, R.id.tv_cache_size);
        Button btnConfirm = ViewBindings.findChildViewById(view, R.id.btn_confirm);
        // One check covers both views, and the message names the layout, not which ID was missing.
        if (cacheSizeText == null || btnConfirm == null) {
            throw new NullPointerException("Missing required view in " + view.getResources().getResourceName(R.layout.activity_clear_cache));
        }
        return new ClearCacheBinding(view, cacheSizeText, btnConfirm);
    }
}
