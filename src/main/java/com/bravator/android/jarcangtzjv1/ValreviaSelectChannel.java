/*
 * Runs one in-app purchase for the SKU id held in the Game2SDKParms singleton. onCreate hashes the
 * signing certificate, re-sends pending orders, then sets up IabHelper and queries the inventory.
 * If a SKU from skus is already owned it is consumed; otherwise CreateOrder gets a server order
 * number, and buySku passes it to launchPurchaseFlow as the developer payload. After a purchase is
 * verified it is saved to SQLite and consumed, and UpdateOrder reports it to the server. Network
 * calls run on plain threads and hand their JSON back through Handlers on the UI thread. mHelper,
 * iap_is_ok, sBravatorOrderNo and isbuysuccess are shared across these callbacks, and
 * finishActivityAndBack ends every path.
 */
package com.bravator.android.jarcangtzjv1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.valrevia.Utility.CallBackInterface;
import com.valrevia.Utility.Game2SDKParms;
import com.valrevia.Utility.BravatorNavigate;
import com.valrevia.Utility.BravatorRefillOrder;
import com.valrevia.Utility.BravatorUtilityInfo;
import com.valrevia.Utility.BravatorWebsiteServiceInfo;
import com.valrevia.Utility.SDKSQLiteManager;
import com.valrevia.Utility.UtilityClass;
import com.valrevia.Utilitywidget.BaseActivity;

import java.net.URLDecoder;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * ShowErrorMessage, used by alert and several callbacks, comes from BaseActivity.
 */
public class ValreviaSelectChannel extends BaseActivity{
	/**
	 * Becomes true only in the successful branch of the setup listener; buySku refuses to launch a
	 * purchase while it is false.
	 */
	private boolean iap_is_ok = false;
	/**
	 * Array order matters: the inventory check consumes the first owned entry, and the purchase
	 * listener consumes only SKUs found in this array.
	 */
	private String[] skus = BravatorUtilityInfo.GetSkuArr();
	String logTitle = "selectchannel";
	IabHelper mHelper;
	/**
	 * launchPurchaseFlow receives this code, and onActivityResult hands the result to mHelper,
	 * which matches it.
	 */
	static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
	
	String RechargeType = "";
	/**
	 * Overwritten with the purchase's order id in both the purchase and consume listeners.
	 */
	String sLinkGoogleOrderNo = "";
	/**
	 * Set from the create-order reply, sent as developer payload and compared in
	 * verifyDeveloperPayload; both handlers reset it after each server reply.
	 */
	String sBravatorOrderNo = "";
	String GooglePayState = "";
	String spackageShaKey = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Early exits pass an empty order number to finishActivityAndBack.
		String outOrderNo="";
		setContentView(UtilityClass.getResourseIdByName("",
				"layout", "activity_valrevia_select_channel"));
		Log.v(logTitle,"window begin 0--------------------------");
		/////////////////////////////////////
		// Get shakey
		try {
		// Hashes each signing certificate of the package. spackageShaKey ends up holding the value
		// from the last signature and is sent with DealBravatorOrder and with every order update.
		PackageInfo info = getPackageManager().getPackageInfo(BravatorUtilityInfo.GetPackageName(), PackageManager.GET_SIGNATURES);
		for (Signature signature : info.signatures) {
		    MessageDigest md = MessageDigest.getInstance("SHA");
		    md.update(signature.toByteArray());
		    spackageShaKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
		    Log.d("main activity:", "Hi key ::  " + spackageShaKey);
		    }
		} catch (Exception e) {
			Log.v("main activity","PackageInfo="+e.toString());
		} 
		//////////////////////////////////////
		//user select skuid 
		if (Game2SDKParms.getInstance().GetSKUid() == "" ){
			alert("Please select Shop");
			finishActivityAndBack(1,outOrderNo);
		}else{
			Log.v(logTitle,"window begin 0--------------------------");
			Log.v(logTitle,"userbuyskuID:"+Game2SDKParms.getInstance().GetSKUid());
			///////////////////////////////////////////////////
			String base64EncodedPublicKey = BravatorUtilityInfo.GetBase64EncodedPublicKey();
			
			// Some sanity checks that the sample's placeholders were replaced
			if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
				throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
			}
			if (getPackageName().startsWith("com.example")) {
				throw new RuntimeException("Please change the sample's package name! See README.");
			}
			 // mHelper lives from here until onDestroy sets it to null; each asynchronous callback
			 // tests it for null to notice that the activity was destroyed meanwhile.
			 mHelper = new IabHelper(this, base64EncodedPublicKey);
			Log.v(logTitle + " refill order","begin");
			BravatorRefillOrder refillorder = new BravatorRefillOrder();
			// Runs before billing setup, using the key computed above; if hashing threw, the key
			// is still the empty string.
			refillorder.DealBravatorOrder(spackageShaKey);
			Log.v(logTitle + " refill order","end");
			
			mHelper.enableDebugLogging(true);
			// Initialize the In-app Billing system
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(logTitle, "Setup finished.");

					if (!result.isSuccess()) {
						// Oh no, there was a problem.
						alert("Problem setting up in-app billing: " + result);
						Log.d(logTitle, "result:false.");
						finishActivityAndBack(2,"");
					}else{
						// Set before the null check, so buySku can still see true even if the
						// helper was disposed meanwhile.
						iap_is_ok =true;
						// Have we been disposed of in the meantime? If so, quit.
						if (mHelper == null) {
							Log.v(logTitle,"tests#2#mHelper=null");
							finishActivityAndBack(3,"");
						}else{
							// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
							Log.d(logTitle, "mHelper Setup successful.  Querying inventory begin-----.");
							// The flow continues in mGotInventoryListener once the query finishes.
							mHelper.queryInventoryAsync(mGotInventoryListener);
						}
					}
				}
			});
		}
	}
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// Have we been disposed of in the meantime? If so, quit.
			Log.d(logTitle, "Query inventory finished.");
			Log.v(logTitle,"tests#3|1|"+mHelper);
			// Each exit point passes its own isource number; finishActivityAndBack only logs it.
			if (mHelper == null){
				Log.v(logTitle,"tests#callback3#mHelper=null");
				finishActivityAndBack(4,"");
			}else if (result.isFailure()) {
				alert("Failed to query inventory: " + result);
				Log.v(logTitle,"tests#callback3#isFailure");
				finishActivityAndBack(5,"");
			}else{
				Log.v(logTitle,"Query inventory was successful.");
				Log.v(logTitle,"tests#callback3# for begin");
				// Consume the first owned sku, if any; otherwise create a new order
				Boolean ishadBreak = false;
				// Stops at the first owned SKU, so one run consumes at most one leftover purchase;
				// with skus {a, b} both owned, only a is consumed and b waits for a later run.
				for (int i = 0; i < skus.length;i++)
				{
					Purchase ownedPurchase = inventory.getPurchase(skus[i]);
					if (ownedPurchase != null) {
						Log.d(logTitle, "We have gas. Consuming it:"+skus[i]);
						ishadBreak = true;
						mHelper.consumeAsync(inventory.getPurchase(skus[i]), mConsumeFinishedListener);
						break;
					}			
				}
				Log.v(logTitle,"tests#callback3# for ishadBreak:"+ishadBreak.toString());
				// A new order is created only when nothing owned was found and a SKU id is still
				// set.
				if (ishadBreak == false)
				{
					Log.v(logTitle,"tests#callback3# for end");
					if (Game2SDKParms.getInstance().GetSKUid() != "")
					{
						CreateOrder();
					}
					Log.v(logTitle,"tests#3|6|");	
				}
			}
		}
	};

	void alert(String message) {
		ShowErrorMessage(message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(logTitle, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// The helper gets the first chance at the result; results it does not claim go to the
		// superclass.
		if (mHelper == null){
			Log.v(logTitle,"tests#onActivityResult#mHelper=null");
			finishActivityAndBack(11,"");
		}else if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}else{
			Log.d(logTitle, "onActivityResult handled by IABUtil.");
		}
	}

	// Verifies the developer payload of a purchase.
	boolean verifyDeveloperPayload(Purchase p) {
		// Passes only when the payload equals the order number handed to launchPurchaseFlow; for
		// example "A1" stored and "A1" returned passes, but the reset value after a server reply
		// will not match a real order number.
		String payload = p.getDeveloperPayload();
		return sBravatorOrderNo.equals(payload);
	}
	
	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		super.onDestroy();
		// very important:
		Log.d(logTitle, "Destroying helper.");
		// Clears the chosen SKU so a later start of this activity does not reuse it.
		Game2SDKParms.getInstance().SetSKUid("");
		if (mHelper != null) {
			mHelper.dispose();	
			mHelper = null;			
		}
	}
	
	
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	    	Log.d(logTitle, "Purchase finished: " + result + ", purchase: " + purchase);
	    	// Checks run in order (disposed helper, billing failure, payload mismatch), and each
	    	// finishes with its own source code.
	    	if (mHelper == null){
	    		Log.v(logTitle,"tests#callback1#mHelper=null");
	    		finishActivityAndBack(6,"");
	    	} else if (result.isFailure()) {
	            Log.v(logTitle,"tests#callback1#isFailure");
	    		finishActivityAndBack(7,"");
	        } else if (!verifyDeveloperPayload(purchase)) {
	            ShowErrorMessage("Error purchasing. Authenticity verification failed.");
	            finishActivityAndBack(8,"");
	        }else{
	        
	        Log.d(logTitle, "Purchase successful. OnIabPurchaseFinishedListener");
	        sLinkGoogleOrderNo = purchase.getOrderId();
	        // The developer payload carries the server order number set by CreateOrderBarHandler.
	        String recharedo4gamesOrderNo = purchase.getDeveloperPayload();
	        String ggPackageName = purchase.getPackageName();
	        String ggSKU = purchase.getSku();
	        String ggOrderState = Integer.toString(purchase.getPurchaseState());
	        String ggOrderTime = Long.toString(purchase.getPurchaseTime());
	        String ggToken = purchase.getToken();
	        SDKSQLiteManager sqlmanager = new SDKSQLiteManager();
	        // The purchase is stored locally before consumption starts. If consuming or the server
	        // update does not complete, the record stays in SQLite for BravatorRefillOrder to
	        // handle on a later start.
	        sqlmanager.saveOrderInfo(recharedo4gamesOrderNo, Game2SDKParms.getInstance().GetNAccountID(), sLinkGoogleOrderNo, ggPackageName, ggSKU, ggOrderState, ggOrderTime, ggToken);

	        // Consumption is started once for every entry of skus equal to the purchased SKU.
	        for (int i=0;i<skus.length;i++)
	        {
	            if (purchase.getSku().equals(skus[i]))
	            {
	                Log.d(logTitle, skus[i] + ":购买成功，发送消耗请求");
	                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	            }
	        }
	        }
	    }
	};
	
	
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
	    public void onConsumeFinished(Purchase purchase, IabResult result) {
	        Log.d(logTitle, "Consumption finished. Purchase: " + purchase + ", result: " + result);

	    	String outOrderNo="";
	    	// Success sends the order to the server through UpdateOrder; a failure shows the
	    	// result and finishes with source 10.
	    	if (mHelper == null){
	    		Log.v(logTitle,"tests#callback2#mHelper=null");
	    		finishActivityAndBack(9,outOrderNo);
	    	}else if (result.isSuccess()) {
	            	
	           Log.d(logTitle, "付款成功，生成订单");

		        sLinkGoogleOrderNo = purchase.getOrderId();
		        // For a leftover purchase found in the inventory, this payload is the order number
		        // from the run that bought it, not the current sBravatorOrderNo.
		        String recharedo4gamesOrderNo = purchase.getDeveloperPayload();
		        String ggPackageName = purchase.getPackageName();
		        String ggSKU = purchase.getSku();
		        String ggOrderState = Integer.toString(purchase.getPurchaseState());
		        String ggOrderTime = Long.toString(purchase.getPurchaseTime());
		        String ggToken = purchase.getToken();
		        UpdateOrder(recharedo4gamesOrderNo, sLinkGoogleOrderNo, ggPackageName, ggSKU, ggOrderState, ggOrderTime, ggToken);	        		            
	            Log.d(logTitle, "End consumption flow.");
	        } else {
	        	ShowErrorMessage("Error while consuming: " + result);
	        	Log.v(logTitle,"tests#callback2#result="+result);
	        	finishActivityAndBack(10,outOrderNo);
	        }
	            
	    }
	};
	
	/**
	 * Shows a progress dialog, calls the server off the UI thread, and lets CreateOrderBarHandler
	 * continue on the UI thread.
	 */
	private void CreateOrder()
	{
		Log.v("createorder", "tests#begin");
		try {
			pdcreateOrder = ProgressDialog.show(this, null, "Loading...");
			Log.v("createorder","tests#Thread|begin");
			new Thread() {
				public void run() {
					Message msg = CreateOrderBarHandler.obtainMessage();
					Log.v("createorder","#run|begin");
					// Blocking network call whose JSON reply string is passed on unchanged as
					// msg.obj.
					String sJson = BravatorWebsiteServiceInfo.
										TopupGoogleCreateOrder(Game2SDKParms.getInstance().GetServerID(),
																Game2SDKParms.getInstance().GetSKUid(),
																Game2SDKParms.getInstance().GetRoleName());
					Log.v("createorder","#run|end:"+sJson);
					msg.obj = sJson;
					CreateOrderBarHandler.sendMessage(msg);
				}
			}.start();
			Log.v("createorder","tests#Thread|end");
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
		Log.v("createorder","tests#end");
	};
	
	private ProgressDialog pdcreateOrder = null;
	/**
	 * A Handler made with no Looper binds to the thread that creates it, here the UI thread during
	 * activity construction, so handleMessage may touch views and dialogs.
	 */
	Handler CreateOrderBarHandler  = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			Log.v("CreateOrderBarHandler",
					"tests#handleMessage|begin:"+ msg.obj.toString());
			
            String sMessage ="";
            String sError = "";
            String outOrderNo="";
            try {
    	    	// A reply that is not a JSON object makes the cast throw; the generic catch
    	    	// dismisses the dialog and finishes with source 15.
    	    	JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
    	    	JSONObject reply = (JSONObject) jsonParser.nextValue();
                sMessage = reply.getString("message");
                sError = reply.getString("error");
            }catch (JSONException e) {
            	Log.v("JSONException", "tests#" + e);
            	return;
            }
            catch(Exception e){
            	Log.v("Exception", "tests#" + e);
            	pdcreateOrder.dismiss();
            	finishActivityAndBack(15,outOrderNo);
            	return;
            }            
            sBravatorOrderNo = "1111111";
            // An error value of "1" means the order was created, and message holds its number:
            // {"error":"1","message":"A1"} sets sBravatorOrderNo to A1 and starts the purchase.
            // Any other value shows the URL-decoded message, and the activity stays open.
            if (sError.equals("1"))
            {
            	sBravatorOrderNo = sMessage;
            	buySku();
            }
            else
            {
            	Toast toast = Toast.makeText(getApplicationContext(),URLDecoder.decode(sMessage), Toast.LENGTH_LONG);
    			toast.setGravity(Gravity.CENTER,0,0);
    			toast.show();
            }
            
			pdcreateOrder.dismiss();
			Log.v("CreateOrderBarHandler","#handleMessage|end:"+sError);
		}
	};
	Boolean isbuysuccess = false;
	
	/**
	 * Needs mHelper set up and sBravatorOrderNo filled by CreateOrderBarHandler.
	 */
	private void buySku(){
		String outOrderNo = "";
		Log.v(logTitle,"tests#5|"+iap_is_ok);
		if (!iap_is_ok) 
		{
			Log.v(logTitle,"test|6");
			ShowErrorMessage("Google Play初始化失敗,當前無法進行支付,請確定您所在地區支持Google Play支付或重啟遊戲再試！");
			Log.v(logTitle,"tests#buySku#iap_is_ok="+iap_is_ok);
			finishActivityAndBack(12,outOrderNo);
			return;
		}
    	Log.d(logTitle, "触发购买事件");
        // The SKU id is read and then cleared, so the stored choice drives only one purchase flow.
        String ssid = Game2SDKParms.getInstance().GetSKUid();
        Game2SDKParms.getInstance().SetSKUid("");
        Log.v(logTitle,"tests#9;skus:"+ssid);
        // sBravatorOrderNo becomes the developer payload that verifyDeveloperPayload checks when
        // the result returns.
        mHelper.launchPurchaseFlow(this, ssid, RC_REQUEST, mPurchaseFinishedListener, sBravatorOrderNo);
        Log.v(logTitle,"buySku - end");
	}
	
	/**
	 * The parameters are final so the worker thread can read them; the SHA key field is sent along
	 * with the order.
	 */
	private void UpdateOrder(final String bravatorOrderNo,final String sgoogleOrderNo,final String ggPackageName,final String ggSKU,final String ggOrderState,final String ggOrderPayTime,final String ggToken){
		Log.v("UpdateOrder","tests#begin");
		try {
			pdupdateOrder = ProgressDialog.show(this, null, "Order Processing...");
			Log.v("UpdateOrder","tests#Thread|begin");
			new Thread() {
				public void run() {
					Message msg = UpdateOrderBarHandler.obtainMessage();
					Log.v("UpdateOrder","tests#run|begin");
					
					SDKSQLiteManager sqlmanager = new SDKSQLiteManager();
					// The order is saved locally again on the worker thread before the server
					// call, so the record exists even if the call fails.
					sqlmanager.saveOrderInfo(bravatorOrderNo, Game2SDKParms.getInstance().GetNAccountID(), sgoogleOrderNo, ggPackageName, ggSKU, ggOrderState, ggOrderPayTime, ggToken);
					
					String sJson = BravatorWebsiteServiceInfo.
										TopupGoogleUpdateOrder(bravatorOrderNo, sgoogleOrderNo,ggPackageName,ggSKU,ggOrderState,ggOrderPayTime,ggToken,spackageShaKey);
					Log.v("UpdateOrder","tests#run|end:"+sJson);
					msg.obj = sJson;
					UpdateOrderBarHandler.sendMessage(msg);
				}
			}.start();
			Log.v("UpdateOrder","tests#Thread|end");
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
		Log.v("UpdateOrder","tests#end");
	};
	
	private ProgressDialog pdupdateOrder = null;
	/**
	 * Runs on the UI thread with the update reply; it decides isbuysuccess, removes the local
	 * record and always finishes the activity.
	 */
	Handler UpdateOrderBarHandler  = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String sMessage ="";
            String sError = "";
            // Defaults to the current order number, which is used whenever the reply is not
            // parsed.
            String delorderNo=sBravatorOrderNo;
            Log.v("UpdateOrderBarHandler","tests#handleMessage|begin:"+msg.obj.toString());
            // The reply is parsed only if its raw text contains all three key names. Otherwise
            // sError stays empty, an empty toast shows, isbuysuccess becomes false and the SQLite
            // record is kept.
            if (msg.obj.toString().indexOf("message") != -1 && msg.obj.toString().indexOf("error") != -1 && msg.obj.toString().indexOf("o4gamesOrderNo") != -1)
            {
	            try {
	            	
	    	    	JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
	    	    	JSONObject reply = (JSONObject) jsonParser.nextValue();
	                sMessage = reply.getString("message");
	                sError = reply.getString("error");
	                delorderNo = reply.getString("o4gamesOrderNo");
	            }catch (JSONException e) {
	            	Log.v("JSONException", "tests#" + e);
	            }
	            catch(Exception e){
	            	Log.v("Exception", "tests#" + e);
	            	
	            }
            }
            
            sBravatorOrderNo = "1111111";
            Toast toast;
            // isbuysuccess is what finishActivityAndBack reports to the top-up callback.
            if (sError.equals("1"))
            {
            	isbuysuccess = true;
            	
            	toast = Toast.makeText(getApplicationContext(),URLDecoder.decode(sMessage), Toast.LENGTH_LONG);
    			toast.setGravity(Gravity.CENTER,0,0);
    			toast.show();
            }
            else
            {
            	isbuysuccess = false;
            	toast = Toast.makeText(getApplicationContext(),URLDecoder.decode(sMessage), Toast.LENGTH_LONG);
    			toast.setGravity(Gravity.CENTER,0,0);
    			toast.show();
            }
            
            // Any non-empty error value, success or not, counts as a server answer and deletes the
            // local record; an unparsed reply leaves it for BravatorRefillOrder.
            if (sError == null || sError.equals("") == false)
            {
            	if (delorderNo.equals("") == false)
                {
                	Log.v("UpdateOrderBarHandler","DELETE ORDER" + delorderNo);
                	SDKSQLiteManager sqlmanager = new SDKSQLiteManager();
     		        sqlmanager.deleteOrder(delorderNo);
                }
            }
            
            // The order number from the reply, or the default above, goes back to the caller.
            finishActivityAndBack(13,delorderNo);
			pdupdateOrder.dismiss();
			Log.v("UpdateOrderBarHandler","tests#handleMessage|end:"+sError);
		}
	};

	/**
	 * Always clears the chosen SKU and finishes the activity. A waiting top-up callback gets
	 * isbuysuccess and the order number and its flag is cleared; without that flag the user is
	 * sent to the recharge screen instead.
	 */
	private void finishActivityAndBack(int isource,String outOrderNO){
		Log.v(logTitle + "--finishActivity","begin:isource:::"+isource);
		Game2SDKParms.getInstance().SetSKUid("");
		if(Game2SDKParms.getInstance().GetIsGame2ToupUp()){
			CallBackInterface.CallbackTopupInterface topupcallback = Game2SDKParms.getInstance().GetTopupCallbackInterface();
			topupcallback.onComplete(isbuysuccess,outOrderNO);
			Game2SDKParms.getInstance().SetIsGame2ToupUp(false);
			finish();
		}else{
			Log.v(logTitle + "--finishActivity","end ,GetIsGame2ToupUp=false to recharge");
			BravatorNavigate.SDK2RechargeActivity();
			finish();
		}
	}
	

}
