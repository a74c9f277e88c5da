/*
 * Finds an image's type or orientation by asking a list of ImageHeaderParser instances in order
 * and keeping the first answer that is not the "unknown" value. The stream variants make the
 * stream markable and mark it once. They then reset it after every parser, so each parser reads
 * from the same starting position. The ByteBuffer variant hands the same buffer to each parser in
 * turn.
 */
package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class a_2 {
    /**
     * Returns the first orientation that is not -1, or -1 when the stream is null, the list is
     * empty or no parser recognizes the data.
     */
    public static int getOrientation(ArrayPool arrayPool, InputStream inputStream, List list) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // reset() needs mark support, so a stream without it is wrapped in a
        // RecyclableBufferedInputStream whose buffer comes from arrayPool.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Allow up to 5 MB to be read before each reset between parsers
        inputStream.mark(5242880);
        int size = list.size();
        int result = -1;
        for (int i = 0; i < size; i++) {
            int parsed;
            try {
                parsed = ((ImageHeaderParser) list.get(i)).getOrientation(inputStream, arrayPool);
            } finally {
                // Resetting in finally puts the stream back at the mark even when a parser throws;
                // the exception still propagates and later parsers are not tried.
                inputStream.reset();
            }
            // Example: if the parsers return -1 and then 6, the loop stops at the second parser
            // and returns 6.
            if (parsed != -1) {
                result = parsed;
                break;
            }
        }
        return result;
    }

    /**
     * Applies the same first-match rule to a ByteBuffer without any mark or reset; a null buffer
     * or an empty list yields UNKNOWN.
     */
    public static ImageHeaderParser.ImageType b(List<ImageHeaderParser> list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        for (int i = 0; i < list.size(); i++) {
            ImageHeaderParser.ImageType type = list.get(i).getType(byteBuffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Stream counterpart of b: it uses the same wrapping, mark and per-parser reset as
     * getOrientation and returns the first type other than UNKNOWN.
     */
    public static ImageHeaderParser.ImageType getType(ArrayPool arrayPool, InputStream inputStream, List list) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Allow up to 5 MB to be read before each reset between parsers
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type;
            try {
                type = ((ImageHeaderParser) list.get(i)).getType(inputStream);
            } finally {
                inputStream.reset();
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
