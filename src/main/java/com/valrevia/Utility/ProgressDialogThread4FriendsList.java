/*
 * Lazily creates one shared instance that fetches a friends list off the main thread and returns
 * it through a callback. Start stores the activity, context and message, then shows a progress
 * dialog if the activity is alive and runs BravatorWebsiteServiceInfo.GetFriendsPortalNaccountID
 * on a new thread. The result goes back as a message to GetFriendsHandler. It parses the JSON and
 * calls showAlertDialogAndClose, which passes the outcome to the callback from Game2SDKParms,
 * dismisses the dialog and finishes the activity.
 */
package com.valrevia.Utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/****************************************************
* 单例模式
******************************************************/
public class ProgressDialogThread4FriendsList
{
	/**
	 * Because the instance is shared, each Start replaces the activity, context and message of any
	 * earlier request. The no-argument Handler binds to the looper of the thread that builds the
	 * instance, so getInstance must first run on a thread with a looper.
	 */
	private static ProgressDialogThread4FriendsList _progressDialogThread4FriendsList = null;
	
	public static ProgressDialogThread4FriendsList getInstance()
	{
		if(_progressDialogThread4FriendsList == null)
		{
			_progressDialogThread4FriendsList = new ProgressDialogThread4FriendsList();
		}
		
		return _progressDialogThread4FriendsList;
	}
	
	//定义一个等待框var
	private ProgressDialog progressdialog = null;
	
	
	private Activity myActivity = null;
	private Context myActivity_cxt = null;
	private String myDialogMessage = "";
	
	
	public void Start(Activity localActivity, Context activitycontext, String DialogMessage)
	{
		myActivity = localActivity;
		myActivity_cxt = activitycontext;
		myDialogMessage = DialogMessage;
		
		Log.v(tTag,"begin-0");
		
		GetFriendsPortalAccountID();
	}
	
	private String tTag = "GetFriendsClass";
	public void GetFriendsPortalAccountID()
	{
		
		Log.v(tTag,"GetFriendsPortalAccountID");
		
		if(myActivity != null&&!myActivity.isFinishing())
		progressdialog = ProgressDialog.show(myActivity_cxt, null, myDialogMessage);
		
				new Thread()
				{
					public void run()
					{
						// This runs on the worker thread; the handler carries its result back to
						// the handler's own thread.
						String rvBack = BravatorWebsiteServiceInfo.GetFriendsPortalNaccountID();
						
						Message msg = GetFriendsHandler.obtainMessage();
						msg.obj = rvBack;
						
						//这里处理回掉数据
						GetFriendsHandler.sendMessage(msg);
					}

				}.start();
	}
	
	/*****************
	 * 获取好友列表回掉数据
	 ********************/
	Handler GetFriendsHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.v("GetFriendsHandler","tests#GetFriendsHandler#begin");
			
			// Only a JSON object with state "1" counts as success and passes its data on. Another
			// state, text that is not JSON, a non-object value or a missing key all report false
			// with "[]". A null result becomes the text "null", which is not an object, so it also
			// ends as a failure.
			String rvBack = String.valueOf(msg.obj);
			Log.v("GetFriendsHandler",rvBack);
			try
			{
				Log.v("activegamehandler", "active begin0");
				JSONTokener jsonParser = new JSONTokener(rvBack);
				JSONObject jsonBackFriends = (JSONObject) jsonParser.nextValue();
				if (jsonBackFriends.getString("state").equals("1"))
				{
					String sFriendData = jsonBackFriends.getString("data");
					Log.v("sFriendData-111", sFriendData);
					showAlertDialogAndClose(true, sFriendData);
				}
				else
				{
					showAlertDialogAndClose(false, "[]");
				}
			}
			catch (JSONException e)
			{
				showAlertDialogAndClose(false, "[]");
			}
			catch (Exception e)
			{
				showAlertDialogAndClose(false, "[]");
			}
			
			Log.v("GetFriendsHandler","tests#GetFriendsHandler#end");
		}
	};	
	
	
	/******************
	 * 回调好友数据，关闭等待框并关闭当前Activity
	 * @param isGet
	 * 		是否成功获取好友数据
	 * @param backData
	 * 		好友数据，失败时为"[]"
	 ********************/
	void showAlertDialogAndClose(Boolean isGet, String backData)
	{
		Log.v("showAlertDialogAndClose", "active begin3");
		CallBackInterface.CallbackFbGetFriendsInterface getFriendsInterface = Game2SDKParms.getInstance()
				.GetFbGetFriendsCallbackInterface();
		Log.v("showAlertDialogAndClose", "active begin4");
		// The callback runs before the dialog is closed and the activity finishes.
		getFriendsInterface.onComplete(isGet, backData);
		
		if(myActivity != null&&!myActivity.isFinishing())
		progressdialog.dismiss();
		// finish is called whether or not the isFinishing check above passed, when there is an activity.
		if(myActivity != null)
		myActivity.finish();
	}
}
