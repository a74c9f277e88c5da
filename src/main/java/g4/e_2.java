package g4;

import android.graphics.Bitmap;

import java.security.MessageDigest;

import t3.l_2;

import v3.v_2;

/**
 * Gif图片帧变换
 */
public final class e_2 implements l_2<c> {
    public final l_2<Bitmap> b;

    public e_2(l_2<Bitmap> transform) {
        a5.b_2.P(transform);
        b = transform;
    }

    // 图片变换 写入缓存键摘要
    @Override
    public final void a(MessageDigest digest) {
        // Only the wrapped transform feeds the cache key, matching equals and hashCode, so equal
        // wrapped transforms share cache entries.
        b.a(digest);
    }

    // 执行Bitmap变换
    @Override
    public final v_2 b(com.bumptech.glide.h_2 context, v_2 resource, int width, int height) {
        c sResource = (c) resource.get();

        w3.d_2 bitmapPool = com.bumptech.glide.b_2.b(context).a;
        Bitmap bitmap = sResource.a.a.l;
        // The bitmap at sResource.a.a.l is wrapped as a pooled resource so the bitmap transform
        // can run on it.
        c4.d_2 gifFrameResource = new c4.d_2(bitmap, bitmapPool);
        v_2 tResource = b.b(context, gifFrameResource, width, height);
        // The wrapper is recycled only when the transform returned a different resource; recycling
        // an unchanged result would release the bitmap in use.
        if (!gifFrameResource.equals(tResource)) {
            gifFrameResource.recycle();
        }

        Bitmap newBitmap = (Bitmap) tResource.get();
        sResource.a.a.c(b, newBitmap);
        // The same gif resource is returned, now holding the transform and the transformed bitmap.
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
