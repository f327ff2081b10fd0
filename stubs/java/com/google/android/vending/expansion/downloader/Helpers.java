/*
 * Stand-in for the Google Play APK expansion downloader library (not in this repository).
 * Expansion file names and paths as the app's callers use them.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import com.meldelia.wuhujiang.R;

import java.io.File;

public class Helpers {
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	public static String generateSaveFileName(Context c, String fileName) {
		return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName()
				+ File.separator + fileName;
	}

	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(generateSaveFileName(c, fileName));
		if (file.exists()) {
			if (file.length() == fileSize) {
				return true;
			}
			if (deleteFileOnMismatch) {
				file.delete();
			}
		}
		return false;
	}

	/**
	 * Only completed and unlicensed get their own text here; the library maps each of its other
	 * states to its own string too.
	 */
	public static int getDownloaderStringResourceIDFromState(int state) {
		switch (state) {
		case IDownloaderClient.STATE_COMPLETED:
			return R.string.state_completed;
		case IDownloaderClient.STATE_FAILED_UNLICENSED:
			return R.string.state_failed_unlicensed;
		default:
			return R.string.state_unknown;
		}
	}
}
