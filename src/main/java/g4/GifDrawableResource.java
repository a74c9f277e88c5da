/*
 * Wraps a Glide GifDrawable as a resource so Glide can size it, warm it up and free it. Its size
 * comes from the drawable. Recycling stops playback before releasing the frames, and initialize
 * prepares the first frame's bitmap for drawing.
 */
package g4;

import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * gif图片资源包装引用
 */
public final class GifDrawableResource extends DrawableResource<GifDrawable> {
    public GifDrawableResource(GifDrawable drawable) {
        super(drawable);
    }

    @Override
    public final Class<GifDrawable> getResourceClass() {
        return GifDrawable.class;
    }

    @Override
    public final int getSize() {
        return drawable.getSize();
    }

    @Override
    public final void recycle() {
        drawable.stop();
        drawable.recycle();
    }

    @Override
    public final void initialize() {
        drawable.getFirstFrame().prepareToDraw();
    }
}
