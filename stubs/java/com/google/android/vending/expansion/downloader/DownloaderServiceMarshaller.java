/*
 * Stand-in for the Google Play APK expansion downloader library (not in this repository).
 * The service proxy: the stand-in service reports to connected clients in process.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public class DownloaderServiceMarshaller {
	public static IDownloaderService CreateProxy(Messenger service) {
		return new IDownloaderService() {
			// Does nothing, where the library messages the service here.
			@Override
			public void onClientUpdated(Messenger clientMessenger) {
			}
		};
	}
}
