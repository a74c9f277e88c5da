/*
 * Keeps a list of entries, each pairing a source class and result class with a transcoder, and
 * answers which result classes a data class can become for a wanted resource class.
 */
package app.transcode;

import java.util.ArrayList;
import java.util.Iterator;

public final class TranscoderRegistry {

    public final ArrayList transcoders = new ArrayList<>();

    public final synchronized ArrayList getTranscodeClasses(final Class dataClass, final Class resourceClass) {
        final ArrayList dataClassList = new ArrayList<>();
        // Data that already fits needs no transcoding, so the answer is the resource class alone;
        // for example, Bitmap data asked for as Object gives [Object].
        if (resourceClass.isAssignableFrom(dataClass)) {
            dataClassList.add(resourceClass);
            return dataClassList;
        }

        final Iterator it = transcoders.iterator();
        while (it.hasNext()) {
            final TranscoderEntry currentTranscoder = (TranscoderEntry) it.next();
            // An entry matches when its source accepts the data class and its result fits the
            // resource class; the contains check keeps each result class once when several entries
            // share it.
            if (currentTranscoder.sourceClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(
                    currentTranscoder.resultClass)) {
                if (!dataClassList.contains(currentTranscoder.resultClass)) {
                    dataClassList.add(currentTranscoder.resultClass);
                }
            }
        }
        return dataClassList;
    }

    public static final class TranscoderEntry<Z, R> {

        public final Class<Z> sourceClass;

        public final Class<R> resultClass;

        public final ResourceTranscoder<Z, R> transcoder;

        public TranscoderEntry(final Class<Z> sourceClass, final Class<R> resultClass, final ResourceTranscoder<Z, R> transcoder) {
            this.sourceClass = sourceClass;
            this.resultClass = resultClass;
            this.transcoder = transcoder;
        }
    }
}
