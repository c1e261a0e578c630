/*
 * Copies one file to another path byte for byte and reports the outcome as a string instead of
 * throwing. backupApplication checks its arguments, opens the source, deletes any existing
 * destination, creates missing parent directories, then streams the contents across in 1024-byte
 * chunks. Failures it catches come back as their exception message.
 */
package com.draratra.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description 应用备份工具
 */
public class AppBackUtil {

    /**
     * @describe 备份应用
     * @param srcPath 源应用路径
     * @param destPath 备份后应用的存储路径
     * @return if success return "success" else return exception message
     */
    public static String  backupApplication(String srcPath, String destPath){
        if (srcPath == null || srcPath.length() == 0 ||
                destPath == null || destPath.length() == 0){
            return "illegal parameters";
        }

        FileInputStream fis;
        File srcFile = new File(srcPath);
        // The source is opened before the destination is deleted, so a missing or unopenable
        // source leaves an existing backup untouched.
        if (srcFile.exists()){
            try {
                fis =new FileInputStream(srcFile);
            }catch (FileNotFoundException e){
                e.printStackTrace();
                return e.getMessage();
            }
        }else {
            return srcPath+" doesn't exist!";
        }

        File destFile = new File(destPath);
        if (destFile.exists()){
            destFile.delete();
        }

        // Only '/' counts as a separator: for "/a/b/app.apk" the directory "/a/b" is created if
        // absent, while a bare file name skips this step.
        int index = destPath.lastIndexOf('/');
        if (index != -1) {
            String destDir = destPath.substring(0, index);
            File destFileDir = new File(destDir);

            if (!destFileDir.exists()) {
                destFileDir.mkdirs();
            }
        }

        byte[] buffer = new byte[1024];
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destPath);
            int len = 0;
            // read returns -1 at end of stream; each pass writes only the len bytes read, so the
            // last 300 bytes of a 1324-byte file are not padded to 1024.
            while(true) {
                len = fis.read(buffer, 0 ,buffer.length);
                if(len == -1) {
                    break;
                }
                fos.write(buffer, 0, len);
            }
            return "success";
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage();
        }finally {
            if(fos != null) {
                try {
                    fos.close();
                }catch (IOException e) {
                    e.printStackTrace();
                    // The source is closed here as well because the return below skips the close
                    // further down.
                    try {
                        fis.close();
                    }catch (IOException ignored) {
                    }
                    return e.getMessage();
                }
            }
            try {
                fis.close();
            }catch (IOException e) {
                e.printStackTrace();
                return e.getMessage();
            }
        }
    }
}
