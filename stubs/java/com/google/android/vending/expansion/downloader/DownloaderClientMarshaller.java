/*
 * Stand-in for the Google Play APK expansion downloader library (not in this repository).
 * No download is ever recorded as done, so the service is started, and its licence check refuses.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

public class DownloaderClientMarshaller {
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LVL_CHECK_REQUIRED = 1;

	/** Clients whose stub is connected; the stand-in service reports to them. */
	public static final List<IDownloaderClient> clients = new ArrayList<IDownloaderClient>();

	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException {
		// Always starts the service and never answers NO_DOWNLOAD_REQUIRED, even when the files
		// are present.
		context.startService(new Intent(context, serviceClass));
		return LVL_CHECK_REQUIRED;
	}

	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException {
		context.startService(new Intent(context, serviceClass));
		return LVL_CHECK_REQUIRED;
	}

	public static IStub CreateStub(final IDownloaderClient client, Class<?> serviceClass) {
		final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));
		return new IStub() {
			@Override
			public Messenger getMessenger() {
				return messenger;
			}

			@Override
			public void connect(Context c) {
				clients.add(client);
				client.onServiceConnected(new Messenger(new Handler(Looper.getMainLooper())));
			}

			@Override
			public void disconnect(Context c) {
				clients.remove(client);
			}
		};
	}
}
