package app.image.loader;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

/**
 * Immutable holder of the resources used for loading an image.
 */
public final class ImageLoadContext {

    public final ParserSource parserSource;

    public final ArrayPool arrayPool;

    /**
     * Content resolver used to read from content providers.
     */
    public final ContentResolver contentResolver;

    /**
     * Image header parsers.
     */
    public final List<ImageHeaderParser> parsers;

    /**
     * @param parsers         the list of image header parsers
     * @param parserSource    the parser source
     * @param arrayPool       the buffer pool
     * @param contentResolver the content resolver
     */
    public ImageLoadContext(ArrayList parsers, ParserSource parserSource, ArrayPool arrayPool, ContentResolver contentResolver) {
        // Fields are final and assigned once; none of the arguments is checked for null.
        this.parserSource = parserSource;
        this.arrayPool = arrayPool;
        this.contentResolver = contentResolver;
        // The list passed in is stored as is, so later changes to it show through this field.
        this.parsers = parsers;
    }
}
