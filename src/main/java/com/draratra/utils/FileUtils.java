/*
 * Copies an input stream into a file, creating parent folders and replacing any existing file,
 * then closes both streams.
 */
package com.draratra.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 把 assets 里的流复制到 destPath(覆盖), 复制完关闭输入流
     */
    public static void copyAssiets(InputStream in, String destPath) throws IOException {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null) parent.mkdirs();
        FileOutputStream out = new FileOutputStream(dest);
        try {
            // Reads in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buff = new byte[8192];
            int len;
            while ((len = in.read(buff)) > 0) out.write(buff, 0, len);
        } finally {
            // Closing happens in finally, so it is attempted when a read or write throws as well.
            out.close();
            in.close();
        }
    }
}
