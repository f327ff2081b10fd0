/*
 * Stand-in for the Google Play APK expansion downloader library (not in this repository).
 * The download service base. Its download rests on Google Play's licence server, which is not
 * here: the licence check always refuses, and the connected clients are told so.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.util.ArrayList;

public abstract class DownloaderService extends Service {
	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (IDownloaderClient client : new ArrayList<IDownloaderClient>(DownloaderClientMarshaller.clients)) {
					client.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
				}
				stopSelf();
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binding here, where the library's service hands out its messenger's binder.
		return null;
	}
}
