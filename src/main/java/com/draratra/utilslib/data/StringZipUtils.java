/*
 * Compresses text by gzipping its UTF-8 bytes and encoding the result as single-line Base64.
 * unzipBase64 reverses both steps, so it expects input made by zipBase64.
 */
package com.draratra.utilslib.data;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 文本压缩: gzip 后转 Base64
 */
public class StringZipUtils {

    public static String zipBase64(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream is closed before the buffer is read, because closing writes the gzip trailer
        // and reading earlier would give incomplete data.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String unzipBase64(String text) throws IOException {
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buff = new byte[4096];
            int len;
            // Copies decompressed data in 4096-byte pieces until read reports the end of the
            // stream.
            while ((len = gzip.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
