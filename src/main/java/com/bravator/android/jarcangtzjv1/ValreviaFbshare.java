/*
 * Shows a Facebook link-share dialog filled with content fetched from the game's web service.
 * GetShareInfo calls BravatorWebsiteServiceInfo on a background thread and posts the result to
 * GetFBShareInfoBarHandler. The handler reads the FacebookShareInfo singleton and opens the dialog
 * when the result is "1". Otherwise it reports failure to BravatorNavigate.CloseFbshare and
 * finishes. A dialog result reaches shareFBSDKBack through callbackManager and onActivityResult.
 */
package com.bravator.android.jarcangtzjv1;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.valrevia.Utility.FacebookShareInfo;
import com.valrevia.Utility.BravatorNavigate;
import com.valrevia.Utility.BravatorUtilityInfo;
import com.valrevia.Utility.BravatorWebsiteServiceInfo;
import com.valrevia.Utility.UtilityClass;

public class ValreviaFbshare extends FragmentActivity {
	String TAG="app-fb-share";
	/**
	 * Created in onCreate. It must exist before the dialog returns, because onActivityResult
	 * forwards to it.
	 */
	CallbackManager callbackManager;
	ShareDialog shareDialog;
	/**
	 * Every outcome reports to BravatorNavigate.CloseFbshare and closes the activity; only success
	 * reports true.
	 */
	FacebookCallback<Sharer.Result> shareFBSDKBack= new FacebookCallback<Sharer.Result>() {

		@Override
		public void onSuccess(Sharer.Result result) {

			Log.v(TAG, "share-registerCallback-onsuccess");  //log
			BravatorNavigate.CloseFbshare(true);
			ValreviaFbshare.this.finish();
		


		}

		@Override
		public void onError(FacebookException error) {
			Log.v(TAG, "share-registerCallback-onError");  //log
			BravatorNavigate.CloseFbshare(false);
			ValreviaFbshare.this.finish();
		}

		@Override
		public void onCancel() {
			Log.v(TAG, "share-registerCallback-onCancel");  //log
			BravatorNavigate.CloseFbshare(false);
			ValreviaFbshare.this.finish();
		}


	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        FacebookSdk.sdkInitialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		
		setContentView(UtilityClass.getResourseIdByName("", "layout", "activity_valrevia_fbshare"));
      
        Log.v(TAG,"Fbshare Activity begin");
        //facebook sdk init setting
        callbackManager=CallbackManager.Factory.create();
        
        shareDialog=new ShareDialog(this);

        // Registered before GetShareInfo starts the fetch, so any dialog that opens already has a
        // receiver for its result.
        shareDialog.registerCallback(callbackManager, shareFBSDKBack);
       
		GetShareInfo();

	}
	
		
	  @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Passes the share result on to callbackManager, which calls shareFBSDKBack.
	        super.onActivityResult(requestCode, resultCode, data);
			//Facebook share result
	        callbackManager.onActivityResult(requestCode, resultCode, data);
 
	    }
	  
	   /**
	    * True only when a current token exists and its permissions include "publish_actions".
	    */
	   private boolean hasPublishPermission() {
	        AccessToken accessToken = AccessToken.getCurrentAccessToken();
	       return accessToken != null
	                && accessToken.getPermissions().contains("publish_actions");
	    }

    
//拉取分享資訊
	Handler GetFBShareInfoBarHandler = new Handler() {
		// 定义处理消息的方法
		@Override
		public void handleMessage(Message msg) {
			// Only the string "1" counts as a successful fetch. If it is "1" but no link dialog
			// can show, neither branch calls CloseFbshare, and only the final finish runs.
			if(msg.obj.toString().equals("1"))
			{
			if (ShareDialog.canShow(ShareLinkContent.class)) {
	            // Every field comes from the fbs singleton, and the content URL is used both as
	            // the link and as the ref.
	            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle(fbs.getContentTitle())
                .setContentDescription(fbs.getContentDescription())
                .setContentUrl(Uri.parse(fbs.getContentUrl()))
                .setRef(fbs.getContentUrl())
                .setImageUrl(Uri.parse(fbs.getImageUrl()))	                
	            		.build();
	            shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
				Log.v(TAG,"show share dialog");
				// The activity stays until the dialog's result reaches shareFBSDKBack.
				return;
	        }			
			}
		else {
			Log.v(TAG,"get share info-back-onError"); //log
			BravatorNavigate.CloseFbshare(false);
			ValreviaFbshare.this.finish();
	}
			
			
			// This finish runs on every path but a shown dialog, so it also runs after an
			// error-path finish.
			ValreviaFbshare.this.finish();	
			return;
		}
	};				
	
	/**
	 * The same FacebookShareInfo singleton the handler reads when it builds the link content.
	 */
	FacebookShareInfo fbs = FacebookShareInfo.getInstance();
	private void GetShareInfo() {
		
		// The web-service call runs off the UI thread. The handler was created while the activity
		// was being constructed, so its handleMessage runs on that thread.
		new Thread() {
			@Override
			public void run() {

					Message msg = GetFBShareInfoBarHandler.obtainMessage(); // obtain Object
					// The game id and game version id select the share content, and the returned
					// value is compared with "1" in the handler.
					msg.obj = BravatorWebsiteServiceInfo.GetFBShareInfo(BravatorUtilityInfo.GetGameID(),BravatorUtilityInfo.GetGameVersionID());
					GetFBShareInfoBarHandler.sendMessage(msg); // send msg

				
			}
		}.start();

	}
	}
