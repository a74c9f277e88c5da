/*
 * Deletes a file or directory tree. Children go first, because a directory must be empty to
 * delete; only the top-level result is returned.
 */
package app.device;

import java.io.File;

/**
 * 文件工具
 */
public final class FileUtils {

    /** 删除目录及其中所有文件 */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
