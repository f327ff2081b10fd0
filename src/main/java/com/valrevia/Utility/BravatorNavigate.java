package com.valrevia.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bravator.android.jarcangtzjv1.ValreviaFbfriendsNoui;
import com.bravator.android.jarcangtzjv1.ValreviaFbshare;
import com.bravator.android.jarcangtzjv1.ValreviaLoginAccount;
import com.bravator.android.jarcangtzjv1.ValreviaRecharge;
import com.bravator.android.jarcangtzjv1.ValreviaRegisterAccount;
import com.bravator.android.jarcangtzjv1.ValreviaRegisterAccountFast;
import com.bravator.android.jarcangtzjv1.ValreviaSDKMain;
import com.bravator.android.jarcangtzjv1.ValreviaSelectChannel;
import com.bravator.android.jarcangtzjv1.ValreviaSelectChannelPaypal;

/** Opens the SDK screens from the context the game handed over, and reports to its callbacks. */
public class BravatorNavigate {

	private static void Open(Class<?> screen) {
		Context cxt = Game2SDKParms.getInstance().GetContext();
		Log.v("BravatorNavigate", "open " + screen.getSimpleName());
		Intent intent = new Intent(cxt, screen);
		// Starting an activity from a context that is not an activity needs
		// FLAG_ACTIVITY_NEW_TASK. An activity context opens the screen in its own task.
		if (!(cxt instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		cxt.startActivity(intent);
	}

	/**
	 * The Game2 and SDK2 entry points open the same screen.
	 */
	public static void Game2MainActivity() { Open(ValreviaSDKMain.class); }
	public static void SDK2MainActivity() { Open(ValreviaSDKMain.class); }
	public static void SDK2LoginAccountActivity() { Open(ValreviaLoginAccount.class); }
	public static void SDK2RegisterAccountActivity() { Open(ValreviaRegisterAccount.class); }
	public static void SDK2RegisterAccountFastActivity() { Open(ValreviaRegisterAccountFast.class); }
	public static void Game2RechargeActivity() { Open(ValreviaRecharge.class); }
	public static void SDK2RechargeActivity() { Open(ValreviaRecharge.class); }
	public static void Game2FbshareActivity() { Open(ValreviaFbshare.class); }
	public static void Game2FbGetFriendsNouiActivity() { Open(ValreviaFbfriendsNoui.class); }

	/** Google Play billing: keeps the SKU and opens the channel screen. */
	public static void Recharge2SelectChannel(String sku) {
		// The SKU is left in Game2SDKParms for the screen being opened to read.
		Game2SDKParms.getInstance().SetSKUid(sku);
		Open(ValreviaSelectChannel.class);
	}

	/** PayPal: keeps the SKU and opens the PayPal screen. */
	public static void Recharge2SelectChannelPaypal(String sku) {
		// ValreviaSelectChannelPaypal clears the SKU as soon as it reads it.
		Game2SDKParms.getInstance().SetSKUid(sku);
		Open(ValreviaSelectChannelPaypal.class);
	}

	/** No ad service is here: the ad stand-in shows nothing, and the game is told so. */
	public static void GameSupersonicAD2NoUIActivity() {
		boolean shown = gameSupersonicAD.ShowRewardedVideo(Game2SDKParms.getInstance().GetContext());
		Game2SDKParms.getInstance().GetSupersonicADCallbackInterface().onComplete(shown);
	}

	public static void CloseFbshare(boolean isShare) {
		// No guard here: every call reaches the share callback.
		Game2SDKParms.getInstance().GetFbshareCallbackInterface().onComplete(isShare);
	}

	/** Reports a top-up the game started, once. */
	public static void CloseRecharge(boolean isRecharge, String orderNo) {
		if (Game2SDKParms.getInstance().GetIsGame2ToupUp()) {
			// The flag is cleared before the callback, so a second CloseRecharge, from any screen,
			// reports nothing.
			Game2SDKParms.getInstance().SetIsGame2ToupUp(false);
			Game2SDKParms.getInstance().GetTopupCallbackInterface().onComplete(isRecharge, orderNo);
		}
	}
}
