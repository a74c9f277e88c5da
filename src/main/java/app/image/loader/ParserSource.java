package app.image.loader;

/**
 * Where the thumbnails of an image load are looked up (Glide keeps its own ThumbnailQuery package-private).
 */
public interface ParserSource {
}
