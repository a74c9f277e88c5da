/*
 * Upload reply listing each uploaded file with its url and file name.
 */
package com.cyrenix.yfs.data.dto;

import android.net.Uri;

import com.google.gson.annotations.Expose;

import java.util.List;

import app.util.StringUtils;

public class UploadResponse {

    @Expose
    public List<FileResponse> filePath;

    public static class FileResponse {
        @Expose public String url;
        @Expose public String fileName;

        public String getFileName() {
            return fileName;
        }

        /**
         * Parses the url with Uri and keeps only the path, dropping scheme, host and query, for
         * example "/res/a.png". An empty url gives "" instead of null.
         */
        public String getFilePath() {
            if (StringUtils.isNotEmpty(url)) {
                //只取 URL 的路径部分
                return Uri.parse(url).getPath();
            }
            return "";
        }
    }
}
