package com.meldelia.wuhujiang.youai.platform;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The download service of the expansion downloader library: the app's licence key, salt and the
 * receiver of the library's alarms.
 */
public class ExpansionDownloaderService extends DownloaderService {
	// The app's public key from the Google Play console; set when the build is published.
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	private static final byte[] SALT = new byte[] { 1, 42, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5, -106, -107, -33, 45, -1, 84 };

	@Override
	public String getPublicKey() {
		return BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		// The library sends its alarms to the class named here, so the name follows any rename of
		// AlarmReceiver.
		return AlarmReceiver.class.getName();
	}
}
