/*
 * File-system helpers for recursive deletion, for creating a file together with its missing
 * folders, and for a file time taken from its last-modified time.
 */
package com.draratra.utilslib.file;

import java.io.File;
import java.io.IOException;

/**
 * 文件操作
 */
public class FileUtil {

    /**
     * 文件的时间: 取最后修改时间。文件夹里新建或删除条目时会更新, 所以还在写日志的年/月文件夹不会过期
     */
    public static long getCreationTimeByAndroid(File file) {
        return file.lastModified();
    }

    /**
     * 删除文件夹里的所有内容, deleteSelf 为 true 时连文件夹一起删除
     */
    public static void deleteParintFile(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) return;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                // Children are always deleted along with their own folders, so only the top folder
                // can survive when deleteSelf is false.
                deleteParintFile(child, true);
            }
        }
        // A plain file passed in is deleted whatever deleteSelf says.
        if (deleteSelf || !file.isDirectory())
            file.delete();
    }

    /**
     * 删除文件或空文件夹
     */
    public static void deleteChildFile(File file) {
        if (file != null && file.exists())
            file.delete();
    }

    /**
     * 文件不存在时创建文件及其上级文件夹
     */
    public static void ifNotExisCreateFiles(String path) throws IOException {
        File file = new File(path);
        if (file.exists()) return;
        File parent = file.getParentFile();
        // Missing parent folders are made first, and a failure throws, so createNewFile is never
        // tried in a folder that does not exist.
        if (parent != null && !parent.exists() && !parent.mkdirs())
            throw new IOException("mkdirs failed " + parent.getAbsolutePath());
        file.createNewFile();
    }
}
