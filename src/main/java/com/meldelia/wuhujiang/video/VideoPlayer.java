/*
 * Plays a video from the app's assets over the whole Cocos2d-x activity window and reports the end
 * of playback to a Lua callback. initVideoData must run first; otherwise playVideo does nothing.
 * Lua calls playVideo with a name, an extension and a callback id. The id goes into a static
 * field, and play runs on the UI thread: it opens the asset, adds the video view to the window's
 * decor view and adds a skip button. Touches and the skip button open one confirm dialog at a
 * time, guarded by isShowJump. When the VideoView reports the finish, the views are removed, the
 * view is dropped and an empty JSON object is sent to Lua on the GL thread.
 */
package com.meldelia.wuhujiang.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.meldelia.wuhujiang.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class VideoPlayer implements VideoView.OnFinishListener, View.OnTouchListener, View.OnClickListener {

    /**
     * Decor view of the current activity, the root of its window, so views added here cover the
     * whole game screen.
     */
    static ViewGroup group = null;
    static VideoPlayer instance = null;

    VideoView videoView = null;

    static Cocos2dxActivity activity = null;

    RelativeLayout viewSkipBtn; //跳过按钮容器
 	/**
 	 * Set when the dialog opens and cleared by its watch button or by onVideoFinish, so repeated
 	 * touches never stack dialogs.
 	 */
 	private boolean isShowJump = false;     // 跳过对话框是否已弹出

    /**
     * The first call, and a call from another activity (the game relaunched), make the player for
     * that activity; a repeated call from the same activity keeps it.
     */
    static public void initVideoData(Cocos2dxActivity activity_) {
        if (instance == null || activity != activity_) {
        	activity = activity_;
            instance = new VideoPlayer();
            instance.videoView = new VideoView(activity);
            group = (ViewGroup) activity.getWindow().getDecorView();
        }
    }

    public static VideoPlayer getVideoPlayer() {
        return instance;
    }

    public VideoView getVideoView() {
    	return instance.videoView;
    }

    private void play(String name) {

    	// onVideoFinish nulls the view after each playback, so a second play call builds a new one
    	// here.
    	if (videoView == null) videoView = new VideoView(activity);
    	videoView.setOnFinishListener(this);
		videoView.setOnTouchListener(this);
		try {
			AssetFileDescriptor afd = activity.getAssets().openFd(name);
			videoView.setVideo(afd);

		} catch (IOException e) {
			e.printStackTrace();
		}

        group.addView(videoView);
        videoView.setZOrderMediaOverlay(true);

        initVideoSkipBtn();
        
    }


    @Override
    public void onClick(View v) {
    	if(isShowJump == false) {
    		showSkipVideoDialog();
    	}
    }

    // 视频播放界面上的跳过按钮
    private void initVideoSkipBtn() {
    	// 判断横竖屏
    	WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    	// The skip button is built only when width is at least height, that is, in landscape; in
    	// portrait only a touch on the video opens the dialog.
    	int width = wm.getDefaultDisplay().getWidth();
    	int height = wm.getDefaultDisplay().getHeight();

    	if(width >= height) {
    		viewSkipBtn = new RelativeLayout(activity);
    		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		final Button btnSkip = new Button(activity);

    		btnSkip.setBackgroundResource(R.drawable.img_tiaoguo_word);
    		btnSkip.setOnClickListener(this);

    		RelativeLayout.LayoutParams btnSkipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) ;

    		// 右上角显示
    		btnSkipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    		btnSkipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    		viewSkipBtn.addView(btnSkip, btnSkipParams);

    		// The button starts invisible and disabled. play runs on the UI thread, so this
    		// Handler posts to the main looper, which shows and enables the button 10,000 ms
    		// later.
    		btnSkip.setAlpha(0.0f);
    		btnSkip.setEnabled(false);

    		group.addView(viewSkipBtn, relLayoutParams);

    		// 10秒后显示并启用跳过按钮
    		Handler handler = new Handler();
    		handler.postDelayed(new Runnable() {
    			public void run() {
    				btnSkip.setAlpha(1.0f);
    				btnSkip.setEnabled(true);
    			}
    		}, 10 * 1000);
    	}
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(isShowJump == false) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
		       {
    			showSkipVideoDialog();
		       }
		}
		// Returns true for every event, so the view consumes all touches and none reach the game
		// beneath it.
		return true;
	}

	public void showSkipVideoDialog() {
		 if (isShowJump == false) {
	         isShowJump = true;
	         AlertDialog.Builder ab = new AlertDialog.Builder(activity);
	         ab.setMessage("跳过开场视频？");
	         // Not cancelable, so only the two buttons close the dialog; otherwise isShowJump
	         // would stay true with no dialog shown.
	         ab.setCancelable(false);
	         ab.setPositiveButton("跳过", new DialogInterface.OnClickListener() {

	             @Override
	             public void onClick(DialogInterface dialog, int which) {
	     			videoView.stop();
	             }
	         });
	         ab.setNegativeButton("观看", new DialogInterface.OnClickListener() {

	             @Override
	             public void onClick(DialogInterface dialog, int which) {
	                 isShowJump = false;

	             }
	         });
	         ab.show();
	     }
	}
	/**
	 * Only one id is stored, so a second playVideo call before the finish replaces the first
	 * callback.
	 */
	static int luaCallBack;
	public static void playVideo(final String fileName, final String fileType, int callBack)
	{
		luaCallBack = callBack;
		System.out.println("name====================" + fileName);
		System.out.println("name====================" + fileType);
		System.out.println("name====================" + callBack);
		// Before initVideoData there is no instance, and the call is dropped without invoking the
		// Lua callback.
		if (instance != null) {
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// For example, "logo" and "mp4" open the asset "logo.mp4".
					instance.play(fileName +"."+ fileType);
				}
				
			});
			
		}
	}


	@Override
	public void onVideoFinish() {
        group.removeView(videoView);
        // The button exists only if the landscape branch built it.
        if (viewSkipBtn != null) {
	        group.removeView(viewSkipBtn);
	        viewSkipBtn = null;
        }

    	// The view is dropped after one playback; play makes a new one.
    	videoView = null;
    	//调用lua  
    	sendDataToLua(activity, luaCallBack, new HashMap<String, String>());

        // 控制按钮状态
        isShowJump = false;
	
	}
	/**
	 * Builds a flat JSON object from the map, with keys and values written inside quotes. {a=1}
	 * gives {"a":"1",}, and removing the trailing comma gives {"a":"1"}. An empty map gives {}.
	 */
	private void sendDataToLua(Cocos2dxActivity activity,
			final int luaCallBackFunction,
			HashMap<String, String> data) {

    	// 拼接JSON字符串
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for(Map.Entry<String, String> item: data.entrySet()) {
            sb.append("\"").append(item.getKey()).append("\"").append(":").append("\"").append(item.getValue()).append("\"").append(",");
        }
        // 去掉末尾多余的逗号
        if (!data.isEmpty()) {
            sb = sb.deleteCharAt(sb.length()-1);
        }
        sb.append("}");


		final String jsonData = sb.toString();
		Log.i("SDKAbstract",
				String.format("sendDatatoLua data=%s", jsonData));

		// An id of 0 means no Lua function, and nothing is sent.
		if (luaCallBackFunction != 0) {

			// The call runs on the GL thread, where the Cocos2d-x Lua code runs. The function
			// reference is released right after the call, so each callback fires once.
			activity.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBackFunction, jsonData);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBackFunction);
				}
			});
		}
	}

	static{
		// Loads the native "game" library the first time the class is loaded.
		System.loadLibrary("game");
	}
}
