/*
 * Broadcast receiver that, on any intent it receives, asks the expansion downloader library to
 * start ExpansionDownloaderService if the expansion files still need downloading.
 */
package com.meldelia.wuhujiang.youai.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class AlarmReceiver extends BroadcastReceiver {

	public AlarmReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	    Log.e("onReceive", "onReceive------------------------------");
        
		try {
			// The intent passed in is handed to the library as is; a NameNotFoundException is only
			// printed, so the broadcast ends with no service started.
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context,intent, ExpansionDownloaderService.class);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
