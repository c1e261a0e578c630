/*
 * Writes text into files that are kept to a size bound. One method puts new text in front of a
 * capped copy of the old content. The other appends, and first trims the file to its newest half
 * when the limit would be passed. Both methods lock on the class, so calls from threads in this
 * process never interleave.
 */
package com.draratra.utilslib.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * 文本文件写入
 */
public class FileTextUtils {

    /**
     * 把 text 写到文件头部,原内容保留前 maxLen 字节
     */
    public static synchronized void appendFileHeader(String text, String path, long maxLen) throws IOException {
        FileUtil.ifNotExisCreateFiles(path);
        // The old content must be read before the stream below truncates the file. At most maxLen
        // bytes from its start survive behind the new text.
        byte[] old = readHead(new File(path), maxLen);
        FileOutputStream out = new FileOutputStream(path, false);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.write(old);
        } finally {
            out.close();
        }
    }

    /**
     * 把 text 追加到文件末尾;文件超过 maxLen 字节时只留最新的一半
     */
    public static synchronized void appendFileEnd(String text, String path, long maxLen) throws IOException {
        FileUtil.ifNotExisCreateFiles(path);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        RandomAccessFile file = new RandomAccessFile(path, "rw");
        try {
            // A maxLen of 0 or less means no trimming. Example: maxLen 1000, a 900-byte file and
            // 200 new bytes keep the last min(900, 500) = 500 bytes and then append, giving 700
            // bytes.
            if (maxLen > 0 && file.length() + bytes.length > maxLen) {
                long keep = Math.min(file.length(), maxLen / 2);
                byte[] tail = new byte[(int) keep];
                file.seek(file.length() - keep);
                file.readFully(tail);
                file.setLength(0);
                file.write(tail);
            }
            file.seek(file.length());
            file.write(bytes);
        } finally {
            file.close();
        }
    }

    private static byte[] readHead(File file, long maxLen) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            // A negative maxLen reads nothing. The size is cast to int, so the kept part must fit
            // in an int.
            byte[] bytes = new byte[(int) Math.min(in.length(), Math.max(0, maxLen))];
            in.readFully(bytes);
            return bytes;
        } finally {
            in.close();
        }
    }
}
