/*
 * Holds a log buffer size and a helper that creates a file and its missing parent directories.
 */
package app.file;

import java.io.File;
import java.io.IOException;

/**
 * 文件相关的小工具
 */
public final class DeviceConstants {

    /** 设备日志写入缓冲大小（字节） */
    public static final int bufferSize = 8192;

    /** 确保文件存在：先建上级目录，再建空文件 */
    public static void ensureFile(File file) throws IOException {
        // getParentFile is null for a bare file name, in which case only the file itself is
        // created.
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // createNewFile leaves an existing file untouched, and both boolean results are ignored,
        // so only an IOException signals failure.
        file.createNewFile();
    }
}
