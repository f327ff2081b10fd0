/*
 * Acts as the game's main activity: on create it sets up the asset manager, the platform SDK, the
 * video player and the crash handler, and stores itself for the static entry points. The game
 * passes alarm data through setAlamsData as one string of records: records are split by "<group>",
 * and fields are split by "<team>" into id, time type, hour, minute and text. It also passes the
 * server time and the current season. On destroy, each record becomes an AlarmManager broadcast to
 * NotifyReceiver at a time from getAlarmTime, with request code id+200. cancleAllAllarmsStatic
 * cancels those same codes and clears the notifications, and it needs onCreate and setAlamsData to
 * have run.
 */
package com.meldelia.wuhujiang.youai;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.game.platform.SDKUtil;
import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.crashlog.CrashHandler;
import com.meldelia.wuhujiang.notification.NotifyReceiver;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.video.VideoPlayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.cocos2dx.youai.YouAiExtend;

public class MainActivity extends GameActivity
{
	
	public static String alarmsStr ; 
	/**
	 * Server clock in milliseconds as a decimal string, read with Long.parseLong.
	 */
	public static String systemTime ; 
	/**
	 * Local clock when setAlamsData ran; the time elapsed since then, added to systemTime,
	 * estimates the server's current time.
	 */
	public static Long startAppTime ; 
	public static int currSeason ; 
	public static MainActivity mainActivity ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		YouAiExtend.setAssetManager(getAssets());

		SDKGameManager.setSDK(SDKUtil.getPlatformSDK(this));

		VideoPlayer.initVideoData(this);
		/**
		 * 以下两行都是bug crash收集相关代码
		 */
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		mainActivity = this ;
		
	}

	public static void cancleAllAllarmsStatic (){
		mainActivity.cancleAllAlarms();
	}

	@Override
	public void onDestroy()
	{

		if (alarmsStr!=null){
			if (!alarmsStr.isEmpty()){
				String[] alarmStr = alarmsStr.split("<group>");   
				for( int i = 0 ;i<alarmStr.length; i++){
					String[] alarmS = alarmStr[i].split("<team>"); 
					// For example, "3<team>0<team>20<team>30<team>Hi" gives id 3, type 0, 20:30,
					// text "Hi" and request code 203.
					int id = Integer.parseInt(alarmS[0]);
					int timeType = Integer.parseInt(alarmS[1]);
					int hour = Integer.parseInt(alarmS[2]);
					int min = Integer.parseInt(alarmS[3]);
					String desc = alarmS[4];
					long time = getAlarmTime(hour,min,timeType);
					createAlarmIntent(id+200,time,desc);    
				}
			}
		}
		super.onDestroy();
		SDKUtil.getPlatformSDK(this).destroy();
		
	}
	

	/**
	 * Reads the estimated server hour and minute in the device time zone and takes the
	 * milliseconds from that time of day to the target, wrapping past midnight. It then adds whole
	 * days by type and adds the result to the local clock.
	 */
	public Long getAlarmTime(int setHour , int setMin , int timeType ){
	 
		SimpleDateFormat formatterHour = new SimpleDateFormat("HH");
		SimpleDateFormat formatterMin = new SimpleDateFormat("mm");
		final Calendar calendar = Calendar.getInstance();
		Long currTime = calendar.getTimeInMillis() ; 
		Long startTime = currTime - startAppTime ;
		Long sevTime = startTime + Long.parseLong(systemTime);
	 	Date sevDate = new Date(sevTime);
	 	int sevHour = Integer.parseInt(formatterHour.format(sevDate)) ; 
		int sevMin = Integer.parseInt(formatterMin.format(sevDate)) ; 
 
	 	final Long setHSTime = (long) ((setHour*60+setMin)*60*1000) ; 
	 	final Long sevHSTime = (long) ((sevHour*60+sevMin)*60*1000) ; 
	 	Long timeNum = calendar.getTimeInMillis() ; 
	 	Long revTime = 0L ;
	 	Long addTimeCount ;
	 	int addDayCount = 0 ;
	 	int isToday = 0;
 
	 	if (setHSTime>=sevHSTime){
	 		addTimeCount = setHSTime-sevHSTime;
	 	}else {
	 		// Example: server 22:00, target 08:00 gives 24h+8h−22h = 10h, with isToday 1 so a day
	 		// added below is taken back.
	 		isToday = 1 ;
	 		addTimeCount = ((long)(24*60*60*1000)+setHSTime)-sevHSTime; 
	 	}
 
	 	// Type 0: when the target is earlier, 1 day minus isToday gives the 10h above. When it is
	 	// equal, the offset is 0 and 1 day is added, so the alarm is 24h later.
	 	if (timeType==0){ 
	 		if (setHSTime<=sevHSTime){
	 			addDayCount = 1 ; 
	 			
	 		}else{
	 			addDayCount = 0 ; 
	 		}
	 	}else if (timeType>=1&&timeType<=4){
	 		
	 		// Types 1 to 4 count days around a cycle of four. With currSeason 3 and type 1, that
	 		// is 4−3+1 = 2 days, minus isToday. Other types add no days.
	 		if (timeType>currSeason  ){
	 			addDayCount = timeType - currSeason ;
	 		}else if (timeType<currSeason ){
	 			addDayCount = 4 - currSeason + timeType  ;
	 		}else {
 
	 				if (setHSTime>=sevHSTime){
	 					addDayCount = 0 ;
	 				}else{
	 					addDayCount = 4  ;
	 				}
	 		}
	 	}
 
		// The day term is int arithmetic; at most 4 days, 345,600,000 ms, which fits.
		return timeNum +( 24*60*60*1000*(addDayCount-isToday) + addTimeCount) ;
	}
	   /**
     * 设置指定时间的alarm
     * @param key alarm的ID
     * @param time time:毫秒表示的时间
     * @param content  内容
     */
    private void createAlarmIntent(int key ,long time ,String content) {

		if (time==-1){
			return;
		}
    	 

		ApplicationInfo applicationinfo = null;
		try {
			applicationinfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Title comes from the manifest meta-data "AlarmTitle".
		String alarmTitle = String.valueOf(applicationinfo.metaData.get("AlarmTitle"));
 
		AlarmManager alarm=(AlarmManager)getSystemService(ALARM_SERVICE);
		final Calendar calendar = Calendar.getInstance();
		Intent intent = new Intent(this, NotifyReceiver.class);

        Bundle bundle = new Bundle();
	    bundle.putInt("notifyType", key);
	    bundle.putInt("key",key);
	    bundle.putString("title", alarmTitle);
	    bundle.putString("content", content);
	    intent.putExtras(bundle);
	    
	    // 添加Action
	    intent.setAction("POST_NOTIFICATION_wuhujiang");
	    // The request code equals the key, so scheduling the same key again replaces the earlier
	    // alarm, and its title and content with it.
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, key, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    // RTC_WAKEUP takes wall-clock milliseconds and wakes the device.
	    alarm.set(AlarmManager.RTC_WAKEUP,time,pendingIntent);
	    Log.e( "推送内容", content);
	    Log.e( "当前时间-----",calendar.getTimeInMillis()+"");
	    Log.e( "参数时间-----",time+"");
   }


	private void cancleAllAlarms(){
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		String[] alarmStr = alarmsStr.split("<group>");
		for( int i = 0 ;i<alarmStr.length; i++) {
			int key = Integer.parseInt(alarmStr[i].split("<team>")[0]);
			cancleAlarmNotification(key + 200);
		}
		notificationManager.cancelAll();
	}
	private void cancleAlarmNotification(int key){
		Intent intent = new Intent(this, NotifyReceiver.class);
		intent.setAction("POST_NOTIFICATION_wuhujiang");
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
 		// Action, receiver and request code match createAlarmIntent's PendingIntent, and extras
 		// are not part of the match, so am.cancel removes that alarm.
 		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,key , intent, 0);
		am.cancel(pendingIntent);  //取消该PendingIntent对应的闹钟
		notificationManager.cancel(12); //将状态栏的通知取消掉
	}
	

    public static void setAlamsData(String strdata ,String timedata ,int currSeasonData) {  
    	final Calendar calendar = Calendar.getInstance();
    	
    	// Values are only stored; alarms are scheduled on destroy.
    	alarmsStr = strdata ;
    	systemTime = timedata ;
    	startAppTime = calendar.getTimeInMillis() ;
    	currSeason = currSeasonData;
	}  

}
