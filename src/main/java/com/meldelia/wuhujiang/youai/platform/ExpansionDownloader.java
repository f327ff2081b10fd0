/*
 * Makes sure the single main Google Play expansion (OBB) file is present and then unzips it into a
 * target directory. Results go to Lua as the JSON object {"message": ...}, whose value is
 * "success", "error" or a "progress-..." string. init stores the activity, Lua handler and target
 * path in static fields that every other static method reads, so init must run first.
 * startDownload lazily creates one instance, which acts as the library's IDownloaderClient. The
 * library then calls onServiceConnected, onDownloadStateChanged and onDownloadProgress on it, and
 * onActivityStop and onStart disconnect and reconnect its stub.
 */
package com.meldelia.wuhujiang.youai.platform;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpansionDownloader implements IDownloaderClient {
	/**
	 * Message strings that Lua receives as the "message" value.
	 */
	private static String msgTypeSuccess = "success";
	private static String msgTypeError = "error";
	private static String msgTypeProgress = "progress";
	
	private IStub mDownloaderClientStub = null;
	/**
	 * Used for file names, intents and strings, and cast to Cocos2dxActivity in callBackHandler,
	 * so it must be a Cocos2dxActivity.
	 */
	private static Activity instance = null;
	/**
	 * Lua function handle; when it is 0, sendDataToLua posts nothing.
	 */
	private static int googleObbHandler = 0;
	/**
	 * Destination directory that unZipFileToPath extracts into.
	 */
	private static String newPath = "";
	private IDownloaderService mRemoteService;

    /**
     * One expected expansion file: main or patch, the version used to build its file name, and the
     * exact byte size checked on disk.
     */
    private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    private static boolean _isMain = true;
    private static int _fileVersion = 94992;
    
    private static long _fileSize = 52690790L;
    /**
     * The table holds only a main entry, so getPatchFileFullPath returns "" here.
     */
    static private final XAPKFile[] xAPKS = { new XAPKFile(_isMain, _fileVersion, _fileSize),};
    
    /**
     * Singleton created by startDownload; the static lifecycle hooks act on its stub.
     */
    private static ExpansionDownloader downloader = null;

    private boolean isDone = false;
	   /**
	    * Reads nothing itself but must be called before any other static method, because they
	    * dereference instance.
	    */
	   public static void init( Activity _activity, int _googleObbHandler, String _newPath ) {
		   instance = _activity;
		   googleObbHandler = _googleObbHandler;
		   newPath = _newPath;
		   
	   }
	   
	   private static native void nativeSendState(int state, String str);
	   private static native void nativeSendProgress(long process,long total,long times,float speed);
	   
	   
	   /**
	    * Returns true only if every table entry exists in the expansion save location with exactly
	    * its listed size; an empty table would give true.
	    */
	   public static boolean expansionFilesDelivered() {
	        Log.d("EXF", instance.getExternalFilesDir(null).getAbsolutePath());
	        
	        for (XAPKFile xf : xAPKS) {
	        	String _fileName = Helpers.getExpansionAPKFileName(instance, xf.mIsMain, xf.mFileVersion);
	        	Log.d("EXF", "--expansionFilesDelivered" + Helpers.generateSaveFileName(instance, _fileName) );
	        	
	            if (!Helpers.doesFileExist(instance, _fileName, xf.mFileSize, false)){
	                return false;
	            }
	        }
	        return true;
	    }
	   
	   public IStub getDownloaderClientStub() {
		   return mDownloaderClientStub;
		}
	   
	   public IDownloaderService getDownloaderService() {
		   return mRemoteService;
		}
	   
	   /**
	    * Returns the save path of the first main entry, or "" if there is none, and
	    * unZipFileToPath then passes that "" to UnZipFolder.
	    */
	   public static String getMainFileFullPath() {
	        for (XAPKFile xf : xAPKS) {
	        	if ( xf.mIsMain ) {
		        	String _fileName = Helpers.getExpansionAPKFileName(instance, xf.mIsMain, xf.mFileVersion);
		        	Log.d("EXF", "main--" + Helpers.generateSaveFileName(instance, _fileName) );
		        	return Helpers.generateSaveFileName(instance, _fileName);
	        	}
	        	
	        }
	        return "";
	    }
	   
	   public static String getPatchFileFullPath() {
	        for (XAPKFile xf : xAPKS) {
	        	if ( !xf.mIsMain ) {
		        	String _fileName = Helpers.getExpansionAPKFileName(instance, xf.mIsMain, xf.mFileVersion);
		        	Log.d("EXF", "patch--" + Helpers.generateSaveFileName(instance, _fileName) );
		        	return Helpers.generateSaveFileName(instance, _fileName);
	        	}
	        	
	        }
	        return "";
	    }
	
	    
	   /**
	    * Reuses one instance, so a repeated call keeps the same client object and overwrites its
	    * stub.
	    */
	   public static void startDownload() {
		   if ( downloader == null ) {
			   downloader = new ExpansionDownloader();
		   }
		   
		   downloader.startDownload_private();

	   }
	   
	   public void startDownload_private() {
	        // Build an intent that we will use to start the requested download:
	        
	        try {
			        // The launch intent's action and categories are copied so that the download
			        // notification reopens this activity the way it was first launched;
			        // NEW_TASK|CLEAR_TOP brings an existing instance forward.
			        Intent launchIntent = instance.getIntent();
			        Intent intentToLaunchThisActivityFromNotification = new Intent(instance, instance.getClass());
			        intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
			
			        if (launchIntent.getCategories() != null) {
			            for (String category : launchIntent.getCategories()) {
			                intentToLaunchThisActivityFromNotification.addCategory(category);
			            }
			        }
			        
			        // Build PendingIntent used to open this activity from Notification
			        PendingIntent pendingIntent = PendingIntent.getActivity(instance, 0,
			                intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
			    
			        // Request to start the download
			        int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(instance, pendingIntent, ExpansionDownloaderService.class);
			
			        // NO_DOWNLOAD_REQUIRED means the library found the files valid and started no
			        // service, so the file goes straight to unzipping.
			        if (startResult == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED ) {
			        	Log.e("google play", "文件已经存在");
			        	unZipFileToPath();
			        } else { 
		            	// The stub must exist before connect, because onServiceConnected reads its
		            	// messenger once the binding completes.
		            	mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ExpansionDownloaderService.class);
		            	mDownloaderClientStub.connect(instance);
		            	Log.e("mDownloaderClientStub", "进入下载-----------------");
			        }
	        } catch (PackageManager.NameNotFoundException e) {
	            // No Lua callback is sent on this path, so Lua gets no result.
	            e.printStackTrace();
	        }
	        
	   }
	   
	    @Override
	    public void onServiceConnected(Messenger m) {
	        Log.d("EXF","onServiceConnected-----");
	    	
	    	// onClientUpdated gives the service this client's messenger, and only after that do
	    	// state and progress callbacks arrive here.
	    	mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
	        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	    }
	    
	    @Override
	    public void onDownloadStateChanged(final int newState) {
	        // The resource string is used only for the log line.
	        String stateStr = instance.getString(Helpers.
	                getDownloaderStringResourceIDFromState(newState));
	        Log.e("onDownloadStateChanged--------:","state change " + newState + " " +stateStr);
	        // States other than completion and the listed failures, such as downloading or paused,
	        // send nothing to Lua.
	        switch (newState)
	        {
	        // Completion triggers the unzip; a failure tells Lua "error".
	        case IDownloaderClient.STATE_COMPLETED:
	        	Log.d("下载成功", "-------------------------------进入解压");
	        	unZipFileToPath();
	        	break;
	        case IDownloaderClient.STATE_FAILED_UNLICENSED:
	        case IDownloaderClient.STATE_FAILED_FETCHING_URL:
	        case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
	        case IDownloaderClient.STATE_FAILED_CANCELED:
	        case IDownloaderClient.STATE_FAILED:
	        	callBackHandler(msgTypeError);
	        	break;
	        }
	    }

	    
	    @Override
	    public void onDownloadProgress(DownloadProgressInfo progress) {
	        
	    	long mOverallProgress = progress.mOverallProgress; // 已经: overallProgress 下载的数据的大小
	        long mOverallTotal = progress.mOverallTotal;		// 总共: overallTotal 下载的数据的大小
	        long mTimeRemaining = progress.mTimeRemaining;
	        float mCurrentSpeed = progress.mCurrentSpeed;
	        
	        // Percent of bytes done; e.g. 26345395 of 52690790 gives 50.0, and the message becomes
	        // "progress-50.0-26345395-52690790".
	        float pro = (float)mOverallProgress / (float)mOverallTotal * 100f;
	        
	        String progressString = msgTypeProgress + "-"+ pro + "-"+ mOverallProgress+"-"+ mOverallTotal;
	       
	        Log.e("progressString：", progressString);
	        callBackHandler(progressString);
	    }
	    
	    private void sendState(int state, String msg) {
		}

	   
	   /**
	    * Does nothing if startDownload found the files already present, because no stub was made.
	    */
	   public static void onActivityStop() {
		   if ( downloader!=null && downloader.mDownloaderClientStub!=null )
		     	downloader.mDownloaderClientStub.disconnect(instance);
	   }
	   
	   /**
	    * Counterpart of onActivityStop; it reconnects only if startDownload created a stub.
	    */
	   public static void onStart() {
		   if ( downloader!=null && downloader.mDownloaderClientStub!=null ) {
		     	downloader.mDownloaderClientStub.connect(instance);
		   }
	   }
	   
	   
	   /**
	    * Extracts the main expansion file into newPath. It is reached from a completed download,
	    * from startDownload when no download is needed, or directly from the platform class.
	    */
	   public static void unZipFileToPath() 
	   { 
		   Log.d("unZipFileToPath","进入解压-----------");
		   String oldPath = getMainFileFullPath();
		   
		   try { 
			   Log.e("google play", "obb路径:" + oldPath);
			   Log.e("google play", "解压路径:" + newPath);
		       // On any unzip error Lua gets the error message.
		       XZip.UnZipFolder(oldPath,newPath);
		       // Success is reported only after UnZipFolder returns without throwing.
		       callBackHandler(msgTypeSuccess);
		   }catch(Exception e){
		       e.printStackTrace();
		       callBackHandler(msgTypeError);
		   } 
	   }
	   
	/**
	 * Wraps str as the single "message" entry and sends it to the handler that init stored.
	 */
	public static void callBackHandler(String str) { 
	        HashMap<String, String> Mydata = new HashMap<String, String>();
	        Mydata.put("message",str);
	        System.out.println("将获取到的数据发送到lua层");
	        sendDataToLua((Cocos2dxActivity)instance,googleObbHandler,Mydata);
	  }
	    
	/**
	 * Builds a JSON object from the map; an entry that throws JSONException is skipped and the
	 * rest are kept. An empty map yields "{}".
	 */
	public static void sendDataToLua(final Cocos2dxActivity activity,final int luaCallBackFunction,HashMap<String, String> data){
	        JSONObject jsonObject = new JSONObject();

	        for(Map.Entry<String, String> item:data.entrySet()){
	            try {
	                jsonObject.put(item.getKey(),item.getValue());
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	
	        }
	        final  String jsonData = jsonObject.toString();
	
	        if(luaCallBackFunction!=0){
	            // Posting to the GL thread queues Lua calls in call order, and Lua is invoked
	            // there rather than on the caller's thread.
	            activity.runOnGLThread(new Runnable() {
	                @Override
	                public void run()
	                {
	                     Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBackFunction, jsonData);
	                }
	            });
	        }
	
	    }
}
