package app.transcode;

import app.options.TranscodeOptions;

import app.resource.Resource;

/**
 * Converts a resource of type Z into a resource of type R.
 */
public interface ResourceTranscoder<Z, R> {

    Resource<R> transcode(final Resource<Z> input, final TranscodeOptions opts);
}
