/*
 * A mutable record of one download as DownloadDao stores it: URL, APK and icon paths, byte counts,
 * and a DownloadState code, where the default -1 equals Prepare. deleteFiles removes both files
 * from disk.
 */
package com.fennelin.appsearch.download;

import java.io.File;

public final class DownloadInfo {

    public String url;
    public String name;
    public String iconFile;
    public String filePath;
    public int downloadedLength = 0;
    public int totalLength = 0;
    public int state = -1;
    public String appId;
    public String packageName;
    public int id;
    
    private static void deleteFile(String filePath) {
        // Only absolute paths that name an existing regular file are deleted. Null, empty and
        // relative paths and directories are skipped.
        if (filePath != null && filePath.length() > 0 && filePath.startsWith("/")) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                file.delete();
            } 
        }
    }
    
    public void deleteFiles() {
        deleteFile(filePath);
        deleteFile(iconFile);
    }

}
