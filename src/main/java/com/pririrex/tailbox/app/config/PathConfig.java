package com.pririrex.tailbox.app.config;

import android.os.Environment;

import com.pririrex.tailbox.app.App;

import java.io.File;

public class PathConfig {


    /**
     * The path is external storage root, then the last package segment, then "log", and it ends
     * with a separator.
     */
    public static String getLogPath()
    {
        return Environment.getExternalStorageDirectory()+ File.separator+getRootFilePath()+File.separator+"log" + File.separator;
    }

    public static String getOtherLogPath()
    {
        // This path has no package segment, so it is shared by anything that writes there.
        return Environment.getExternalStorageDirectory()+ File.separator+"log" + File.separator;
    }


    public static String getCachePath()
    {
        return Environment.getExternalStorageDirectory()+ File.separator+getRootFilePath()+File.separator+"cache" + File.separator;
    }

    public static String getAppCache(){
        return App.getContext().getExternalCacheDir()+File.separator;
    }



    /**
     * This takes the last dot-separated part of the package name, so "com.pririrex.tailbox" gives
     * "tailbox". Before App has a context it falls back to "aland", so paths built that early can
     * differ.
     */
    private static String getRootFilePath() {
        if(App.getContext()==null){
            return "aland";
        }
        String packages[]= App.getContext().getPackageName().split("\\.");
        return packages[packages.length-1];
    }
}
