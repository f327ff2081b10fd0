/*
 * Stand-in for the Google Play APK expansion downloader library (not in this repository).
 * The client's handle on the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
	void onClientUpdated(Messenger clientMessenger);
}
