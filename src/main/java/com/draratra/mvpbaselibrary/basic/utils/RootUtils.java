package com.draratra.mvpbaselibrary.basic.utils;

import java.io.DataOutputStream;
import java.io.File;

/**
 * Commands run as root through the device's su. Only the su of an Android system image is used
 * (a desktop's su is another program); without it every command fails with -1.
 */
public class RootUtils {
    private static final String[] SU_PATHS = {"/system/xbin/su", "/system/bin/su", "/sbin/su", "/su/bin/su", "/system/sbin/su", "/vendor/bin/su"};

    /**
     * @return 0 when the reboot command ran, otherwise its exit code or -1
     */
    public static int reboot() {
        return execRootCmd("reboot");
    }

    /**
     * @return the exit code of the command run by su, -1 if su is missing or fails to start
     */
    public static int execRootCmd(String cmd) {
        String su = suPath();
        if (su == null) return -1;
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec(su);
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd + "\n");
            os.writeBytes("exit\n");
            os.flush();
            return process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                if (os != null) os.close();
            } catch (Exception ignored) {
            }
            if (process != null) process.destroy();
        }
    }

    private static String suPath() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return path;
        }
        return null;
    }
}
