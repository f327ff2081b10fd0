/*
 * Posts one notification per start command from the intent's extras. notifyType serves as the
 * notification id, so a later post with the same type replaces the earlier one. The service stops
 * itself after each command, and START_NOT_STICKY keeps the system from restarting it if it is
 * killed.
 */
package com.meldelia.wuhujiang.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Started by NotifyReceiver with action getNotification_wuhujiang: posts a notification with the
 * title and content of the extras, under notifyType as its id.
 */
public class NotifyService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one without extras, posts nothing but still stops the service.
		if (intent != null && intent.getExtras() != null) {
			// When the extra is absent the id is 0.
			int notifyType = intent.getIntExtra("notifyType", 0);
			String title = intent.getStringExtra("title");
			String content = intent.getStringExtra("content");
			Log.e("NotifyService", "notify " + notifyType + " " + title + " " + content);
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(android.R.drawable.stat_notify_chat)
					.setContentTitle(title)
					.setContentText(content)
					.setAutoCancel(true)
					.build();
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.notify(notifyType, notification);
		}
		// stopSelf(startId) stops the service only if no later start command is still pending.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
