/*
 * Builds the game's exit-confirmation dialogs as AlertDialog builders, one factory per flow, and
 * returns each unshown for the caller to show. The first-stage dialogs choose localized strings by
 * comparing the SDK platform type. On confirm, they either tear down the game scene through
 * GameActivity.myGameScene.deallocInstance or, for the QiTian platform types, open a second-stage
 * SDK exit dialog built from string resources. The second-stage dialogs are not cancelable, open a
 * browser before deallocating on YES, and send the first BACK press as a message to the game
 * activity's handler.
 */
package com.meldelia.wuhujiang.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.R;
import com.meldelia.wuhujiang.SDKInterface;
import com.meldelia.wuhujiang.message.DeviceHandler;
import com.meldelia.wuhujiang.platform.PlatformType;
import com.meldelia.wuhujiang.platform.SDKGameManager;

/**
 * Extends the builder rather than the dialog, so each factory returns a configured builder and the
 * caller must call show(); no state is kept between calls.
 */
public class CloseDialog extends AlertDialog.Builder{
	
	public CloseDialog(Context context) {
		super(context);
	}
	
	public static CloseDialog createNoDisMissDialog(final Context paramContext){
		
		// Returning false leaves BACK to the dialog's default handling, but setCancelable(false)
		// below stops that from dismissing it, so only the two buttons close this dialog.
		DialogInterface.OnKeyListener listener=new DialogInterface.OnKeyListener() {			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		        // key events are never consumed here
		        return false;
			}
		};
		// These are the default strings; each if block below replaces all four together for one
		// platform type. They are separate ifs, not else-if, so a later match would override an
		// earlier one, and with no match the defaults stay.
		String SureToExitTitle_ = "确定退出";
		String SureToExitMsg_ = "战火四起，三方割据\n勇士，你就这样狠心的退出?";
		String Sure_ = "确定";
		String Cancle_ = "取消";
		if (SDKGameManager.getSDK().getSDKType() == PlatformType.EFUN_TAIWEN){
			SureToExitTitle_ = "ออกจากระบบ";
			SureToExitMsg_ = "ยอดบุรุษ กำเนิดสามก๊ก\nผู้กล้า เจ้าแน่ใจหรือว่าจะออกจริงๆ?";
			Sure_ = "ยืนยัน";
			Cancle_ = "ยกเลิก";
		}
		if  (SDKGameManager.getSDK().getSDKType() == PlatformType.XinMaTai_YinNi) {
			SureToExitTitle_ = "Keluar";
			SureToExitMsg_ = "Perang semakin menjadi-jadi \n Jendral, yakin pergi begitu saja?";
			Sure_ = "Yakin";
			Cancle_ ="Batal";
		}
		if  (SDKGameManager.getSDK().getSDKType() == PlatformType.YueNan) {
			SureToExitTitle_ = "Thoát game";
			SureToExitMsg_ = "Chiến hỏa tứ khởi, tam phương \ncắt cứ dũng sỹ, thoát?";
			Sure_ = "OK";
			Cancle_ ="Thôi";
		}
		if  (SDKGameManager.getSDK().getSDKType() == PlatformType.XinMaTai_Korea) {
			SureToExitTitle_ = "게임 종료";
			SureToExitMsg_ = "주공님!! \n게임을 종료하시겠습니까?";
			Sure_ = "확인";
			Cancle_ ="취소";
		}
		if  (SDKGameManager.getSDK().getSDKType() == PlatformType.baofeng_legame) {
			SureToExitTitle_ = "確定退出";
			SureToExitMsg_ = "戰火四起，三方割據\n勇士，你就這樣狠心的退出?";
			Sure_ = "確定";
			Cancle_ = "取消";
		}		
		
		// The Context only hosts the dialog; the button handlers reach the game through static
		// accessors on GameActivity and SDKGameManager instead.
		CloseDialog dialog = new CloseDialog(paramContext);
		dialog.setTitle(SureToExitTitle_).setMessage(SureToExitMsg_)
		.setOnKeyListener(listener).setCancelable(false)
        .setPositiveButton(Sure_, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("Dialog","DialogLog--------------------------------createNoDisMissDialog...SDKGameManager.getSDK().getSDKType() = "+SDKGameManager.getSDK().getSDKType());		
				// The platform type is read again at click time rather than captured when the
				// dialog was built.
				switch (SDKGameManager.getSDK().getSDKType()) {
				// these platforms exit through the SDK exit dialog
				case PlatformType.QiTianAndroid:
				// For QiTianAndroid and QiTian_baofeng the game is not torn down here; the SDK exit
				// dialog is shown instead, and its buttons decide whether deallocInstance runs.
				case PlatformType.QiTian_baofeng:
					Log.i("Dialog","DialogLog--------------------------------PlatformType.QiTianAndroidAndroid");		
					// Uses GameActivity's current instance as context rather than paramContext;
					// the button click dismisses this dialog, so the second one takes its place.
					CloseDialog exitDialog = createSDKExitDialogAtLogIn(GameActivity.getGameActivity());
					exitDialog.show();
					break;
					
				case PlatformType.Chongchong_baofeng:
					// No break after closeCallBack, so Chongchong_baofeng falls through to default and
					// the scene is deallocated right after the SDK close callback runs.
					SDKGameManager.getSDK().closeCallBack();
				default:
					GameActivity.myGameScene.deallocInstance();
					break;
				}
			}
		}).setNegativeButton(Cancle_,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel does more than close the dialog: it restarts the SDK login flow
						// with the shared static callback.
						SDKInterface.gotoSDKLogIn(SDKInterface.loginCallback);
					}
				});
		return dialog;
	}
	
	/**
	 * Same exit confirmation, but cancelable, and cancel only closes the dialog. Confirming for
	 * QiTianAndroid and QiTian_baofeng opens createSDKExitDialog rather than the AtLogIn variant.
	 */
	public static CloseDialog createDisMissDialog(Context paramContext){
		String SureToExitTitle_ = "确定退出";
		String SureToExitMsg_ = "战火四起，三方割据\n勇士，你就这样狠心的退出?";
		String Sure_ = "确定";
		String Cancle_ = "取消";
		if (SDKGameManager.getSDK().getSDKType() == PlatformType.EFUN_TAIWEN){
			SureToExitTitle_ = "ออกจากระบบ";
			SureToExitMsg_ = "ยอดบุรุษ กำเนิดสามก๊ก\nผู้กล้า เจ้าแน่ใจหรือว่าจะออกจริงๆ?";
			Sure_ = "ยืนยัน";
			Cancle_ = "ยกเลิก";
		}
		if  (SDKGameManager.getSDK().getSDKType() == PlatformType.XinMaTai_YinNi) {
			SureToExitTitle_ = "Keluar";
			SureToExitMsg_ = "Perang semakin menjadi-jadi \n Jendral, yakin pergi begitu saja?";
			Sure_ = "Yakin";
			Cancle_ ="Batal";
		}
		if  (SDKGameManager.getSDK().getSDKType() == PlatformType.YueNan) {
			SureToExitTitle_ = "Thoát game";
			SureToExitMsg_ = "Chiến hỏa tứ khởi, tam phương \ncắt cứ dũng sỹ, thoát?";
			Sure_ = "OK";
			Cancle_ ="Thôi";
		}
		if  (SDKGameManager.getSDK().getSDKType() == PlatformType.XinMaTai_Korea) {
			SureToExitTitle_ = "게임 종료";
			SureToExitMsg_ = "주공님!! \n게임을 종료하시겠습니까?";
			Sure_ = "확인";
			Cancle_ ="취소";
		}
		if  (SDKGameManager.getSDK().getSDKType() == PlatformType.baofeng_legame) {
			SureToExitTitle_ = "確定退出";
			SureToExitMsg_ = "戰火四起，三方割據\n勇士，你就這樣狠心的退出?";
			Sure_ = "確定";
			Cancle_ = "取消";
		}		
		
		CloseDialog dialog = new CloseDialog(paramContext);
		// Built without a key listener, so a BACK press follows the builder's default cancel
		// behaviour.
		dialog.setTitle(SureToExitTitle_).setMessage(SureToExitMsg_)
                .setPositiveButton(Sure_, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("Dialog","DialogLog--------------------------------createDisMissDialog");
        				switch (SDKGameManager.getSDK().getSDKType()) {
        				// these platforms exit through the SDK exit dialog
        				case PlatformType.QiTianAndroid:
        				case PlatformType.QiTian_baofeng:
        					// Opens the variant whose BACK message carries arg1 1 instead of 2; in
        					// both variants, either button deallocates the scene.
        					CloseDialog exitDialog = createSDKExitDialog(GameActivity.getGameActivity());
        					exitDialog.show();
        					break;        				
        				case PlatformType.Chongchong_baofeng:
        					SDKGameManager.getSDK().closeCallBack();
        				// Chongchong_baofeng reaches this branch too, after its close callback, as
        				// in the no-dismiss variant.
        				default:
                            GameActivity.myGameScene.deallocInstance();
        					break;
        				}
                    }
                }).setNegativeButton(Cancle_,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
	return dialog;
	}
	
	/**
	 * Second-stage exit dialog for platforms QiTianAndroid and QiTian_baofeng at login. YES opens
	 * the forum page and then deallocates the scene; NO deallocates without opening it, so both
	 * buttons end the game.
	 */
	public static CloseDialog createSDKExitDialogAtLogIn(
			final Context paramContext) {
		DialogInterface.OnKeyListener listener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = false;
				// Only the first BACK press is handled; its key-up and auto-repeat events (repeat
				// count above 0) fall through and return false, so one press sends one message.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					// If the activity or its handler is null, no message is sent and ret stays
					// false, so the key goes on to default handling; because the dialog is not
					// cancelable, that leaves it open.
					GameActivity activity = GameActivity.getGameActivity();
					DeviceHandler handler = activity != null ? activity.getHandler() : null;
					if (activity != null && handler != null) {
						// The message carries what 3 and arg1 2; the handler decides what follows,
						// and the key is reported as consumed once the message is sent.
						final Message msg = new Message();
						msg.what = 3;
						msg.arg1 = 2;
						handler.sendMessage(msg);
						ret = true;
					}
				} else {
					ret = false; // 默认返回 false
				}
				return ret;
			}
		};

		CloseDialog dialog = new CloseDialog(paramContext);
		dialog.setTitle(paramContext.getText(R.string.GoToSDKExitTitle))
				.setMessage(paramContext.getText(R.string.GOTOSDKExitMsg))
				.setOnKeyListener(listener).setCancelable(false)
				.setPositiveButton(paramContext.getText(R.string.YES),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.i("Dialog","DialogLog--------------------------------createSDKExitDialogAtLogIn");		
						// Only the two QiTian types act here; for any other type, YES just closes
						// the dialog and the game keeps running, whereas NO deallocates for every
						// type.
						switch (SDKGameManager.getSDK().getSDKType()) {
						case PlatformType.QiTianAndroid:
						case PlatformType.QiTian_baofeng:
							// Opens the forum page in an external browser through an implicit
							// ACTION_VIEW intent started from the SDK manager's activity, then
							// deallocates the scene right away without waiting for the browser.
							Intent showBrowserIntent = new Intent();
							showBrowserIntent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse("http://bbs.gameforum.example");
							showBrowserIntent.setData(content_url);
							SDKGameManager.getActivity().startActivity(showBrowserIntent);
							GameActivity.myGameScene.deallocInstance();
							break;
	
							default:
							break;
						}
					}
				}).setNegativeButton(paramContext.getText(R.string.NO),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which){
								GameActivity.myGameScene.deallocInstance();
							}
						});
		return dialog;
	}
	
	/**
	 * Same dialog as createSDKExitDialogAtLogIn, reached from createDisMissDialog; the only
	 * difference is that the BACK message carries arg1 1 rather than 2, so the handler receives a
	 * different arg1 for each entry point.
	 */
	public static CloseDialog createSDKExitDialog(final Context paramContext) {
		DialogInterface.OnKeyListener listener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					GameActivity activity = GameActivity.getGameActivity();
					DeviceHandler handler = activity != null ? activity.getHandler() : null;
					if (activity != null && handler != null) {
						final Message msg = new Message();
						msg.what = 3;
						msg.arg1 = 1;
						handler.sendMessage(msg);
						ret = true;
					}
				} else {
					ret = false; // 默认返回 false
				}
				return ret;
			}
		};

		CloseDialog dialog = new CloseDialog(paramContext);
		dialog.setTitle(paramContext.getText(R.string.GoToSDKExitTitle))
				.setMessage(paramContext.getText(R.string.GOTOSDKExitMsg))
				.setOnKeyListener(listener).setCancelable(false)
				.setPositiveButton(paramContext.getText(R.string.YES),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.i("Dialog","DialogLog--------------------------------createSDKExitDialog");		
				
						// As in the login variant, YES only acts for the two QiTian types.
						switch (SDKGameManager.getSDK().getSDKType()) {
						case PlatformType.QiTianAndroid:
						case PlatformType.QiTian_baofeng:
							Intent showBrowserIntent = new Intent();
							showBrowserIntent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse("http://bbs.gameforum.example");
							showBrowserIntent.setData(content_url);
							SDKGameManager.getActivity().startActivity(showBrowserIntent);
							GameActivity.myGameScene.deallocInstance();
							break;
							
							default:
							break;
						}
					}
				}).setNegativeButton(paramContext.getText(R.string.NO),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which){
								GameActivity.myGameScene.deallocInstance();
							}
						});
		return dialog;
	}

	/**
	 * Confirm-only exit dialog with a caller-supplied title and content: it has no negative
	 * button, is not cancelable and passes BACK on unconsumed, so the user can only confirm.
	 * Unlike the other first-stage dialogs it has no Chongchong_baofeng case, so that type
	 * deallocates without closeCallBack.
	 */
	public static CloseDialog createExitDialog(Context paramContext,
			String title, String content){
		
		DialogInterface.OnKeyListener listener=new DialogInterface.OnKeyListener() {			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		        // key events are never consumed here
		        return false;
			}
		};
		
		CloseDialog dialog = new CloseDialog(paramContext);
		dialog.setTitle(title).setMessage(content)
		.setOnKeyListener(listener).setCancelable(false)
        .setPositiveButton(paramContext.getText(R.string.Sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("Dialog","DialogLog--------------------------------createExitDialog");		
				// The QiTian types open the login variant of the SDK exit dialog, as in
				// createNoDisMissDialog.
				switch (SDKGameManager.getSDK().getSDKType()) {
				// these platforms exit through the SDK exit dialog
				case PlatformType.QiTian_baofeng:
				case PlatformType.QiTianAndroid:
					CloseDialog exitDialog = createSDKExitDialogAtLogIn(GameActivity.getGameActivity());
					exitDialog.show();
					break;
				default:
					GameActivity.myGameScene.deallocInstance();
					break;
				}
			}
		});
		return dialog;
	}
}
