/*
 * Hosts the Cocos2d-x game and forwards each lifecycle, window-focus, key and activity-result
 * event to the SDK returned by SDKGameManager.getSDK(). onCreate publishes the instance in the
 * static myGameScene, builds the three message handlers and clears pending notification alarms.
 * Other classes reach the activity and its handlers through getGameActivity and the getters. An
 * image picked with request code 9 is decoded, shrunk to at most 640 by 640, saved as a PNG in a
 * playerHead cache folder and handed to the GL view, using the id and bundle set earlier through
 * setPlayerId and setUserData. deallocInstance tears down the SDK, the activity and the handler
 * and then kills the process.
 */
package com.meldelia.wuhujiang;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.meldelia.wuhujiang.message.DeviceHandler;
import com.meldelia.wuhujiang.message.ErrorMsgHandler;
import com.meldelia.wuhujiang.message.SDKHelper;
import com.meldelia.wuhujiang.message.SDKMsgHandler;
import com.meldelia.wuhujiang.notification.NotifyReceiver;
import com.meldelia.wuhujiang.platform.PlatformType;
import com.meldelia.wuhujiang.platform.SDKGameManager;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameActivity extends Cocos2dxActivity {
	/**
	 * Set in onCreate and cleared in deallocInstance; getGameActivity returns it as is, so it is
	 * null before creation and after teardown.
	 */
	public static GameActivity myGameScene;
	private DeviceHandler handler;
	private SDKMsgHandler sdkHandler;
	private ErrorMsgHandler errorHandler;
	private boolean isNeedPush = true;
	private boolean isNeedFreeCardPush = false;
	public static TelephonyManager telephonyManager;
	public DeviceHandler getHandler() {
		return handler;
	}

	public SDKMsgHandler getSDKHandler() {
		return sdkHandler;
	}

	public ErrorMsgHandler getErrorMsgHandler() {
		return errorHandler;
	}
	public static GameActivity getGameActivity() {
		if (myGameScene == null)
			return null;
		return myGameScene;
	}

	public void onStop() {
		super.onStop();
		SDKGameManager.getSDK().stop();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SDKGameManager.getSDK().onWindowFocusChanged(hasFocus);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("=========================================onCreate!!!!!!!!!!!!!!");
		myGameScene = this;
		errorHandler = new ErrorMsgHandler();
		handler = new DeviceHandler(this);
		sdkHandler = new SDKMsgHandler();
		SDKGameManager.setActivity(this);
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		System.out.println(getText(R.string.app_name).toString());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Runs on every creation, so notification alarms and notifications left from an earlier
		// run are dropped when the game starts.
		cancleAllAlarms();

	}

	@Override
	public void onResume() {
		super.onResume();
		SDKGameManager.getSDK().resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		SDKGameManager.getSDK().pause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		SDKGameManager.getSDK().restart();
	}

	/**
	 * Back and Menu go to the renderer first and then to the SDK. Only if the SDK does not handle
	 * the key is a message with what 3 and arg1 1 sent to the DeviceHandler. These keys are
	 * reported as consumed unless there is no handler, in which case the default handling decides.
	 * Every other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			Cocos2dxGLSurfaceView.getCocos2dxGLSurfaceView()
					.getCocos2dxRenderer().handleKeyDown(keyCode);
			Log.d("Cocos2dxGLSurfaceView", "KEYCODE_MENU");
			if (!SDKGameManager.getSDK().onKeyDown(keyCode, event)) {
				GameActivity mGameActivty = GameActivity.getGameActivity();
				DeviceHandler h = mGameActivty.getHandler();
				if (h == null) {
					ret = super.onKeyDown(keyCode, event);
				} else {
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = 1;
					h.sendMessage(msg);
				}

			}
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private int playerId = 0;
	private Bundle userData = null;
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//请在改函数内加入其他sdkCallback 防止sdkCallback被覆盖
		SDKGameManager.getSDK().onActivityResult(requestCode, resultCode, data);
		
		//选择本地图片
		if(
			requestCode == 9 &&
			resultCode == RESULT_OK &&
			null != data
		)
		{
			// Only an OK result for request code 9 that carries data gets here. Each failure below
			// shows the same toast and returns without touching the GL view.
			Uri selectedImage = data.getData();
			if(selectedImage == null){
				System.out.println("=============== Error: selectedImage");
				Toast.makeText(this, getText(R.string.imageisnotrightformedtips).toString(), Toast.LENGTH_SHORT).show();
				return;
			}
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			if(cursor == null){
				System.out.println("=============== Error: cursor");
				Toast.makeText(this, getText(R.string.imageisnotrightformedtips).toString(), Toast.LENGTH_SHORT).show();
				return;
			}
			
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// An empty cursor or one without the data column gives no path.
			String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			cursor.close();
			System.out.println("picture Path = "+picturePath);
			// The suffix keeps the dot, for example "/sd/a.jpg" gives ".jpg"; no path or no dot gives "".
			String surFix = picturePath == null || picturePath.lastIndexOf(".") < 0 ? "" : picturePath.substring(picturePath.lastIndexOf("."), picturePath.length());
			System.out.println("surfix = "+surFix);
			// A null path or a file that cannot be decoded makes decodeFile return null, which
			// takes the toast branch below.
			Bitmap BitmapOrg = BitmapFactory.decodeFile(picturePath);
			System.out.println("decodeFile Done");
			if(BitmapOrg == null){
				try{
				Thread.sleep(100);
				System.out.println("image is not in right form");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Toast.makeText(this, getText(R.string.imageisnotrightformedtips).toString(), Toast.LENGTH_SHORT).show();
				return;
			}
			int width = BitmapOrg.getWidth();
			int height = BitmapOrg.getHeight();
			int newWidth = 640;
			int newHeight = 640;

			// calculate the scale to fit into 640x640
			Bitmap resizedBitmap = BitmapOrg;
			// Width and height are scaled independently, so the aspect ratio is not kept: 1280x960
			// gets scales 0.5 and about 0.667, and 800x300 gets 0.8 and about 2.13, and both end
			// up 640x640. An image already within 640x640, such as 500x400, is kept unchanged.
			if(width > newWidth || height > newHeight){
				float scaleHeight = ((float) newHeight) / height;
				float scaleWidth = ((float) newWidth) / width;
	
				// createa matrix for the manipulation
				Matrix matrix = new Matrix();
				// resize the bit map
				matrix.setScale(scaleWidth, scaleHeight);
	
				// recreate the new Bitmap
				resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height,
						matrix, true);
			}
			// Without external storage the head goes to the internal cache.
			File cacheDir = GameActivity.getGameActivity().getExternalCacheDir();
			String cachePath = (cacheDir != null ? cacheDir : getCacheDir()).getAbsolutePath()+"/playerHead/";
			File cachePathFile = new File(cachePath);
			cachePathFile.mkdir();

			// The name depends only on playerId; for example, id 7 gives head7.png, so a new pick
			// for the same id overwrites the earlier file.
			cachePath = cachePath + "head" + playerId + ".png";
			System.out.println("cachePath = " + cachePath);
			File mFile = new File(cachePath);
			FileOutputStream mFileOutputStream = null;
			try {
				mFile.createNewFile();
				mFileOutputStream = new FileOutputStream(mFile);
				if (resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100,
						mFileOutputStream)) {
					mFileOutputStream.flush();
					mFileOutputStream.close();
					// serverId and playerId for updateHead come from the bundle given to
					// setUserData, not from the playerId field. Without a prior setUserData the
					// bundle is null and this line throws; the catch prints the error and
					// updateHead is not called.
					int ServerId = userData.getInt("serverId");
					int PlayerId = userData.getInt("playerId");
					System.out.println("???? select image  sid="+ServerId+" pid="+PlayerId);
					Cocos2dxGLSurfaceView.getCocos2dxGLSurfaceView().updateHead(cachePath,ServerId,PlayerId);

				} else {
					System.out.println("can't compress bmp");
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (mFileOutputStream != null) mFileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Recycles the scaled copy, and also the decoded original when scaling made a new
				// bitmap. updateHead gets only the file path, so neither bitmap is needed after
				// this.
				if(resizedBitmap != null){
					resizedBitmap.recycle();
				}
				if(resizedBitmap != BitmapOrg && BitmapOrg != null){
					BitmapOrg.recycle();
				}
			}
		}
		else{
			// Any other result, including a cancelled pick or a request code used by the SDK, goes
			// to SDKHelper.runAfterResume with a task that tells the GL view the head upload is
			// cancelled.
			SDKHelper.runAfterResume(new Runnable(){
				@Override
				public void run() {
					Cocos2dxGLSurfaceView.getCocos2dxGLSurfaceView().cancelUploadHead();
				}
			});
		}
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	/**
	 * The bundle should hold int values serverId and playerId, which are read here for the log
	 * line and later when a picked image is saved.
	 */
	public void setUserData(Bundle b){
		System.out.println(String.format("GameActivity setUserData serverId=%d,playerId=%d", b.getInt("serverId"),b.getInt("playerId")));
		userData = b;
	}

	/**
	 * Sends what 3 with arg1 2, which differs from the back and menu keys only in arg1. Nothing is
	 * sent when the activity or its handler is gone.
	 */
	public void onAskToExitGame() {		
		GameActivity mGameActivty = GameActivity.getGameActivity();
		DeviceHandler h = mGameActivty == null ? null : mGameActivty.getHandler();
		if(mGameActivty != null && h != null){
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = 2;
			h.sendMessage(msg);
		}
	}

	/**
	 * SDK types Linyouhudong_youxigongchang, baofeng_linyouhudong and MoFeng_baofeng are destroyed in
	 * onDestroy, and all others are destroyed here. The
	 * method ends by killing the process.
	 */
	public void deallocInstance() {
		// these SDK types are destroyed in onDestroy
		if(SDKGameManager.getSDK().getSDKType() != PlatformType.Linyouhudong_youxigongchang &&
		SDKGameManager.getSDK().getSDKType() != PlatformType.baofeng_linyouhudong &&
		SDKGameManager.getSDK().getSDKType() != PlatformType.MoFeng_baofeng )
			SDKGameManager.getSDK().destroy();

		// Calling onDestroy directly destroys the three SDK types skipped above, so every type is
		// destroyed exactly once before the process ends.
		if (GameActivity.myGameScene != null) {
			GameActivity.myGameScene.onDestroy();
			GameActivity.myGameScene = null;
		} else {
			System.out.println("myGameScene      null");
		}
		handler.deallocMyHandler();
		handler = null;
		android.os.Process.killProcess(android.os.Process.myPid());

	}
	
	@Override public void onDestroy() {

    // Only the three types skipped by deallocInstance are destroyed here; for every other type the
    // SDK is destroyed only in deallocInstance.
    if (SDKGameManager.getSDK().getSDKType() == PlatformType.Linyouhudong_youxigongchang ||
		SDKGameManager.getSDK().getSDKType() == PlatformType.baofeng_linyouhudong ||
		SDKGameManager.getSDK().getSDKType() == PlatformType.MoFeng_baofeng
	)
		SDKGameManager.getSDK().destroy();
    	
        super.onDestroy();
    } 

	// 清除推送消息通知
	private void cancleAllAlarms() {
		// Rebuilds broadcast PendingIntents for NotifyReceiver with the same action and request
		// codes 0 to 4. These match alarms registered with those values, so AlarmManager can
		// cancel them. The notifications with ids 0 to 4 are then removed.
		final int NOTIFICATION_ID = 0;
		Intent intent = new Intent(this, NotifyReceiver.class);
		intent.setAction("POST_NOTIFICATION_wuhujiang");
		PendingIntent senderF1 = PendingIntent.getBroadcast(this, NOTIFICATION_ID, intent, 0);
		PendingIntent senderF2 =  PendingIntent.getBroadcast(this, 2, intent, 0);
		PendingIntent senderF3 =  PendingIntent.getBroadcast(this, 3, intent, 0);
		PendingIntent senderActivity = PendingIntent.getBroadcast(this, 1, intent, 0);
		PendingIntent senderVip = PendingIntent.getBroadcast(this, 4, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(senderF1);
		am.cancel(senderF2);
		am.cancel(senderF3);
		am.cancel(senderActivity);
		am.cancel(senderVip);

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID);
		nm.cancel(2);
		nm.cancel(3);
		nm.cancel(1);
		nm.cancel(4);
	}
}
