/*
 * Writes a whole string to a file in the given charset, opening and closing the file on every
 * call.
 */
package app.file;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * 把文本直接写入文件（不缓冲），append 为 false 时覆盖
 */
public final class FileAppender {
    public final File file;
    public final Charset charset;

    public FileAppender(File file, Charset charset) {
        this.file = file;
        this.charset = charset;
    }

    public void append(String text, boolean append) {
        // A new stream per call: append false truncates the file first, and try-with-resources
        // closes the writer even when write fails.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), charset)) {
            writer.write(text);
        } catch (IOException e) {
            // Failures are logged and swallowed, so the caller cannot tell whether the text
            // reached the file.
            Log.w("FileAppender", e.getMessage(), e);
        }
    }
}
