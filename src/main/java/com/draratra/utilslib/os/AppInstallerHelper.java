package com.draratra.utilslib.os;

/**
 * Installs of companion APKs report back through InstallApkCall.
 */
public class AppInstallerHelper {

    public interface InstallApkCall {
        void onInstall(boolean success, String msg);
    }
}
