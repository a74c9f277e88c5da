/*
 * Applies a Bitmap transformation to a GIF by transforming its first frame and registering the
 * transformation on the GifDrawable. It returns the same resource rather than a new one. The cache
 * key, equality and hash all delegate to the wrapped transformation, so two instances wrapping
 * equal transformations count as the same for caching.
 */
package g4;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

/**
 * Gif图片帧变换
 */
public final class e_2 implements Transformation<GifDrawable> {
    public final Transformation<Bitmap> b;

    public e_2(Transformation<Bitmap> transform) {
        Preconditions.checkNotNull(transform);
        b = transform;
    }

    // 图片变换 写入缓存键摘要
    @Override
    public final void updateDiskCacheKey(MessageDigest digest) {
        b.updateDiskCacheKey(digest);
    }

    // 执行Bitmap变换
    @Override
    public final Resource<GifDrawable> transform(Context context, Resource<GifDrawable> resource, int width, int height) {
        GifDrawable sResource = resource.get();

        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Bitmap bitmap = sResource.getFirstFrame();
        Resource<Bitmap> gifFrameResource = new BitmapResource(bitmap, bitmapPool);
        Resource<Bitmap> tResource = b.transform(context, gifFrameResource, width, height);
        // When the transformation returned a different resource, the intermediate first-frame
        // wrapper is recycled. When it returned the same one, nothing is freed, because the result
        // is still in use.
        if (!gifFrameResource.equals(tResource)) {
            gifFrameResource.recycle();
        }

        Bitmap newBitmap = tResource.get();
        // The drawable stores both the transformation and the transformed first frame. The input
        // resource is returned unchanged as the result.
        sResource.setFrameTransformation(b, newBitmap);
        return resource;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof e_2) {
            e_2 other = (e_2) o;
            return b.equals(other.b);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return b.hashCode();
    }
}
