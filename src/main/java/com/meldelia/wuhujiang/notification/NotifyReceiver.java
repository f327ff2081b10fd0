/*
 * Listens for two broadcasts in turn. When connectivity changes and a network is available, it
 * sets a wake-up alarm ten minutes ahead whose PendingIntent is a broadcast back to this receiver
 * with action POST_NOTIFICATION_wuhujiang. When that alarm fires, it copies the intent's extras
 * into a service intent limited to the app's own package and starts that service.
 */
package com.meldelia.wuhujiang.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.meldelia.wuhujiang.R;

import java.util.Calendar;

public class NotifyReceiver extends BroadcastReceiver {
    /**
     * Both fields are set and read only within the connectivity branch of one onReceive call;
     * nothing else uses them.
     */
    private NetworkInfo info;
    private ConnectivityManager connectivityManager;

    public void onReceive(Context context, Intent intent) {

    	Log.e("NotifyReceiver", "NotifyReceiver.onReceive");
        String action = intent.getAction();
        // A broadcast with no action makes getAction return null, and this call then throws
        // NullPointerException.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, so the null test must
            // come before isAvailable.
            if (info != null && info.isAvailable()) {
                System.out
                        .println("action.equals(ConnectivityManager.CONNECTIVITY_ACTION)===========&&info != null && info.isAvailable()");
                final Calendar calendar = Calendar.getInstance();
                Intent intent_service = new Intent(context, NotifyReceiver.class);
				intent_service.putExtra("notifyType",0);
				intent_service.putExtra("title",context.getText(R.string.app_name).toString());
				intent_service.putExtra("content","contentString");
				intent_service.setAction("POST_NOTIFICATION_wuhujiang");
                // Request code 0 and flags 0 return the same PendingIntent each time, and set
                // replaces any alarm already holding it, so every connectivity event moves the
                // single alarm to now plus 600000 ms (10*60*1000).
                PendingIntent pending_intent_service = PendingIntent
                        .getBroadcast(context, 0, intent_service, 0);
                AlarmManager alarm_manager = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
                alarm_manager.set(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis() + 10*60*1000, pending_intent_service);
            }
        }else if(action.equals("POST_NOTIFICATION_wuhujiang")){
			Bundle b = intent.getExtras();  //data
			Intent i = new Intent("getNotification_wuhujiang");
			if(b != null){
				System.out.println("notifyType in broacastReceiver="+b.getInt("notifyType"));
				System.out.println("notifyType in broacastReceiver="+b.getString("title"));
				System.out.println("notifyType in broacastReceiver="+b.getString("content"));
				i.putExtras(b);
				// Naming the package turns this action-only intent into one startService accepts;
				// Android 5.0 and later reject fully implicit service intents.
				i.setPackage(context.getPackageName());
				Log.e("NotifyReceiver", "NotifyReceiver.packageName"+context.getPackageName());
				context.startService(i);
			}
		}
    }
}
