/*
 * Adapts a Bitmap encoder so Glide can write BitmapDrawable resources. encode takes the Bitmap out
 * of the drawable, wraps it in a BitmapResource backed by the given pool and passes it to the
 * inner encoder. getEncodeStrategy forwards to that same inner encoder.
 */
package app.ui.binding;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.io.File;

/**
 * Drawable编码器包装类
 * 用于将BitmapDrawable转换为Bitmap资源并编码到文件
 */
public final class DrawableEncoderWrapper implements ResourceEncoder<BitmapDrawable> {

    /**
     * Both fields are typed Object and cast at each use, so they must hold a BitmapPool and a
     * ResourceEncoder of Bitmap, or the call throws ClassCastException.
     */
    public final Object bitmapPool;
    public final Object encoder;

    /**
     * 构造函数
     * @param bitmapPool 位图池
     * @param encoder 内部编码器
     */
    public DrawableEncoderWrapper(Object bitmapPool, Object encoder) {
        this.bitmapPool = bitmapPool;
        this.encoder = encoder;
    }

    /**
     * 委托给内部编码器
     */
    @Override
    public final EncodeStrategy getEncodeStrategy(Options options) {
        return ((ResourceEncoder<Bitmap>) encoder).getEncodeStrategy(options);
    }

    /**
     * 编码数据到文件
     * @param data 要编码的数据
     * @param file 目标文件
     * @param options 编码选项
     * @return 是否编码成功
     */
    @Override
    public final boolean encode(Resource<BitmapDrawable> data, File file, Options options) {
        Resource<BitmapDrawable> drawableResource = data;
        Bitmap bitmap = ((BitmapDrawable) drawableResource.get()).getBitmap();
        BitmapResource resource = new BitmapResource(bitmap, (BitmapPool) bitmapPool);
        return ((ResourceEncoder<Bitmap>) encoder).encode(resource, file, options);
    }
}
