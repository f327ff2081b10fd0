/*
 * Groups the callback interfaces the game gives the SDK. Each screen reports its outcome through
 * one of them; for example, the top-up callback gets false and "" when a payment fails.
 */
package com.valrevia.Utility;

/** The callbacks the game hands the SDK. */
public class CallBackInterface {

	public interface CallbackLoginInterface {
		void onComplete(CallBackLoginInfo logininfo);
	}

	public interface CallbackTopupInterface {
		void onComplete(Boolean isrecharge, String OrderNo);
	}

	public interface CallbackFbshareInterface {
		void onComplete(Boolean isshare);
	}

	public interface CallbackFbGetFriendsInterface {
		void onComplete(Boolean isGet, String friendsData);
	}

	public interface CallbackSupersonicADInterface {
		void onComplete(Boolean isShown);
	}
}
