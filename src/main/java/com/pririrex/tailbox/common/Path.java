/*
 * Builds directory path strings, each ending in File.separator, under external storage or a
 * Context's external directories.
 */
package com.pririrex.tailbox.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Path {

	/**
	 * Evaluated once when the class loads, so it keeps the external storage directory seen at that
	 * moment.
	 */
	public final static String rootExternalPath = Environment.getExternalStorageDirectory() + File.separator
			+ "aland" + File.separator;

	public static String getRootCachePath(Context context) {
		return context.getExternalCacheDir() + File.separator;
	}

	public static String getRootFilePath(Context context) {
		return context.getExternalFilesDir(null) + File.separator;
	}

	public static final String log = "";

}
