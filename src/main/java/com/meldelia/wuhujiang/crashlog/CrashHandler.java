/*
 * Records uncaught exceptions. init points logFile at crash.log in the app's files folder,
 * installs the singleton as the default handler and keeps the handler it replaces. On a crash the
 * time, thread name and stack trace are appended to that file before the kept handler runs.
 * Without an earlier init, logFile is null, the write fails and is only logged.
 */
package com.meldelia.wuhujiang.crashlog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Keeps the stack trace of an uncaught exception in the crash log, then hands the exception on to
 * the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler previousHandler;
	private File logFile;

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		logFile = new File(context.getFilesDir(), "crash.log");
		// The check stops a second init from storing this handler as its own previous handler,
		// which would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(logFile, true));
			writer.println(new Date() + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			// A failed write is only logged, so the hand-off to the previous handler below still
			// happens.
			Log.e(TAG, "crash log not written", e);
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
}
