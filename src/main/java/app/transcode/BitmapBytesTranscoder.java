/*
 * Turns a decoded Bitmap resource into JPEG bytes at quality 100 and wraps them in a new
 * byte-array resource, recycling the input resource afterwards.
 */
package app.transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import app.resource.impl.ByteArrayResource;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public final class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {

    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

    public final int quality = 100;

    @Override
    public final Resource<byte[]> transcode(final Resource<Bitmap> input, final Options opts) {

        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        final Bitmap                bitmap = input.get();
        bitmap.compress(format, quality, os);
        // Recycling comes only after compress has written every byte to the stream, since the
        // bitmap may be released once it is recycled.
        input.recycle();
        return new ByteArrayResource(os.toByteArray());
    }
}
