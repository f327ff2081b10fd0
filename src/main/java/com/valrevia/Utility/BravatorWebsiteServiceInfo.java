/*
 * Wraps the game platform's web endpoints for account login and registration, third-party ID
 * login, friend lookup, payment order create, update and refill, share data, and server and role
 * lists. Every public method is static and follows the same path: build a String map of form
 * fields, append an endpoint path to BravatorUtilityInfo.GetUrlprefix(), send it through
 * InvokeWebHelp.InvokeUrl, then either return the raw reply or parse it with org.json. Parsed
 * results go to shared objects reached through getInstance-style calls (CallBackLoginInfo,
 * FacebookShareInfo), into caller-supplied String arrays, or into new collections.
 * ActiveAccount2Game reads the account ID that LoginByBravator or RegisterAccount stores in
 * CallBackLoginInfo, so one of those should run before it.
 */
package com.valrevia.Utility;

import android.util.Log;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//############################################
//o4game官方网站服务类
//############################################
public class BravatorWebsiteServiceInfo {

	//****************************登录**********************************
	//****************************登录**********************************
	//****************************登录**********************************
	//****************************登录**********************************
	//****************************登录**********************************
	//****************************登录**********************************
	
	/**
	 * 使用用户名和密码登录
	 * @param sAccount 用户姓名
	 * @param sPassword 用户密碼
	 * @return 返回一个CallBackLoginInfo单例对象 里面含有登录用户的信息
	 */
	public static CallBackLoginInfo LoginByBravator(String sAccount,String sPassword)
	{
		// The same object from CallBackLoginInfo.GetInstance() is filled and returned, so earlier
		// results stay visible wherever it is held. Fields this call does not overwrite, such as
		// session ID on the failure paths, keep their previous values.
		CallBackLoginInfo logininfo = CallBackLoginInfo.GetInstance();//登陆的用户信息
		
		String surl="";//WEB请求的url地址
		Map<String, String> params = new HashMap<String, String>();
		
		// Account and password go out as plain form fields; unlike RegisterAccount, no MD5 code is
		// added to this request.
		params.put("Account", sAccount);
		params.put("Password", sPassword);
		params.put("GameID", String.valueOf(BravatorUtilityInfo.GetGameID()));
		params.put("language", "2");//语言
		//获取控制参数，提交参数到服务器
		surl=BravatorUtilityInfo.GetUrlprefix()+"/account/AccountLoginCheck.aspx";

		// 执行请求并获得服务器返回的内容
		String JsonResult =InvokeWebHelp.InvokeUrl(surl,params);
		Log.v("login data", surl);
		// 将JSON数据转化为JSONObject对象，便于解析
		if (JsonResult!=null && JsonResult.indexOf("sessionid")!=-1 && JsonResult.indexOf("message")!=-1)
		{
			// The substring check above only looks for "sessionid" and "message" anywhere in the
			// raw text, not as keys. A reply that mentions them elsewhere still reaches this
			// parse, and any failure inside falls to the catch blocks below.
			try{
				//定义json解析对象
				JSONTokener jsonParser = new JSONTokener(JsonResult);
				// The cast expects the top-level JSON value to be an object. A top-level array
				// throws ClassCastException, which the generic catch turns into the same "-5"
				// result.
				JSONObject userinfo = (JSONObject) jsonParser.nextValue();
				// The account-ID slot receives the server's "error" field as a string, so callers
				// read this value, not a separate ID, to tell success from failure.
				logininfo.SetLoginAccountID(userinfo.getString("error"));//返回的信息
				logininfo.SetLoginNickName(sAccount);//用户名
				//登录成功时候的提示信息
				try{
					// URL-decodes the message, for example "Login+ok" becomes "Login ok". A decode
					// failure is only printed, and the message keeps whatever the shared object
					// held before.
					logininfo.SetLoginMessage(URLDecoder.decode(userinfo.getString("message"), "utf-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This runs after account ID and nickname are set. If "sessionid" is absent, the
				// JSONException handler overwrites those two and the message, but the earlier
				// session ID stays.
				logininfo.SetLoginSessionID(userinfo.getString("sessionid"));//sessionid登陆ID
				logininfo.SetLoginServerID("1");
			} catch (JSONException e) {
				// Both catch blocks and the else branch write the same three values, so callers
				// see one failure shape whether the reply was empty, null or unparsable.
				logininfo.SetLoginAccountID("-5");
				logininfo.SetLoginNickName("");
				logininfo.SetLoginMessage("Please try again later.");
			} catch (Exception e) {
				logininfo.SetLoginAccountID("-5");
				logininfo.SetLoginNickName("");
				logininfo.SetLoginMessage("Please try again later.");
			}			
		}
		else
		{
			logininfo.SetLoginAccountID("-5");
			logininfo.SetLoginNickName("");
			logininfo.SetLoginMessage("Please try again later.");
		}
		return logininfo;
	}
	/**
	 * 使用facebook或者google得到的id来获取平台Naccountid
	 * @param fbAccount FacebookAccountInfo:facebook或者google得到的openid信息
	 * @param accountinfo String[]:返回的平台Naccount等相关信息,其中accountid=accountinfo[0]
	 */
	public static void LoginByOpenID(FaceBookAccountInfo fbAccount,String[] accountinfo)
	{
		//accountinfo[0]相当于accountid
		Map<String, String> params = new HashMap<String, String>();
		//------------------------------------------------------------------
		params.put("sitename", fbAccount.getSiteName());
		// Every field is copied from the FaceBookAccountInfo argument unchanged; nothing here
		// validates or defaults them, so the caller must fill it completely first.
		params.put("prefix", fbAccount.getPrefix());
		
		params.put("gameid", fbAccount.getGameID());
		
		params.put("fbuserid", fbAccount.getOpenUserID());
		params.put("fbemail", fbAccount.getOpenIDEmail());
		params.put("fbusername", fbAccount.getOpenIDUserName());
		params.put("fbgender", fbAccount.getOpenIDGener());
		params.put("appid", fbAccount.getOpenIDAppID());
		params.put("source", fbAccount.getSource());//来源
		params.put("ip", fbAccount.getLocalIP());//设备IP地址
		//------------------------------------------------------------------
		//获取控制参数，提交参数到服务器
		String surl=BravatorUtilityInfo.GetUrlprefix()+"/account/facebookLogin.aspx";
		// 执行请求并获得服务器返回的内容
		String JsonResult =InvokeWebHelp.InvokeUrl(surl,params);
		// Because "accountid" contains "account", the second test is met whenever the first is, so
		// the "accountid" test decides whether parsing is tried.
		if (JsonResult!=null && JsonResult.indexOf("accountid")!=-1 && JsonResult.indexOf("account")!=-1) 
		{
			// 将JSON数据转化为JSONObject对象，便于解析
			try{
				//定义json解析对象
				JSONTokener jsonParser = new JSONTokener(JsonResult);
				JSONObject userinfo = (JSONObject) jsonParser.nextValue();
				// The caller's array must have at least six slots. Every path writes indices 0 to
				// 5, and a shorter array throws ArrayIndexOutOfBoundsException even from the
				// fallback branch.
				accountinfo[0]=userinfo.getString("accountid");
				accountinfo[1]=userinfo.getString("account");
				accountinfo[2]=userinfo.getString("password");
				// Status is read with getInt and then turned back into text. A non-numeric
				// "status" throws JSONException and resets all six slots, even though slots 0 to 2
				// were already written.
				accountinfo[3]=String.valueOf(userinfo.getInt("status"));
				accountinfo[4]=userinfo.getString("sessionid");
				accountinfo[5]=userinfo.getString("message");
				Log.v("LoginByOpenID", "to userid:"+fbAccount.getOpenUserID()+"; back naccountid:"+userinfo.getString("accountid"));
			} catch (JSONException e) {
				// The same six fallback values are written by both catch blocks and the else
				// branch. Callers can test slot 0 against "-99" to detect failure.
				accountinfo[0]="-99";
				accountinfo[1]="";
				accountinfo[2]="abcdaerd";
				accountinfo[3]="-1";
				accountinfo[4]="";
				accountinfo[5]="";
			} catch (Exception e) {
				accountinfo[0]="-99";
				accountinfo[1]="";
				accountinfo[2]="abcdaerd";
				accountinfo[3]="-1";
				accountinfo[4]="";
				accountinfo[5]="";
			}
		}
		else
		{
			accountinfo[0]="-99";
			accountinfo[1]="";
			accountinfo[2]="abcdaerd";
			accountinfo[3]="-1";
			accountinfo[4]="";
			accountinfo[5]="";
		}
	}
	/**
	 * 获取facebook好友中已经注册的Naccountid
	 * @return 服务器返回的JSON字符串，没有好友时为空字符串
	 */
	public static String GetFriendsPortalNaccountID()
	{
		// Stays empty when no friends are known, so an empty friend list returns "" without
		// contacting the server.
		String JsonResult = "";
		String sfAccountuserIDs="";
		
		ArrayList<FacebookFriendsListInfo> fbaccountinfoList = FacebookFriendsListInfo.getInstance();
		// Reads the friend list returned by FacebookFriendsListInfo.getInstance(); this method
		// only reads it and never changes it.
		if (fbaccountinfoList!=null && fbaccountinfoList.size()>0)
		{
			//组合要请求服务器的facebookIDs
			for (int i=0;i<fbaccountinfoList.size();i++)
			{
				FacebookFriendsListInfo anAccountInfo = fbaccountinfoList.get(i);
				// Builds a pipe-separated list with no leading separator. Friends with IDs "11",
				// "22" and "33" give "11|22|33".
				if (i==0)
				{
					sfAccountuserIDs=sfAccountuserIDs+anAccountInfo.getOpenUserID();
				}
				else
				{
					sfAccountuserIDs=sfAccountuserIDs+"|"+anAccountInfo.getOpenUserID();
				}
			}
		}
		//取好友的NaccountlID
		if (sfAccountuserIDs!=null && !sfAccountuserIDs.equals(""))
		{
			// The request is only made when at least one friend ID was collected.
			Map<String, String> params = new HashMap<String, String>();
			params.put("fAccountuserIDs", sfAccountuserIDs);
			Log.v("get data-fAccountuserIDs", sfAccountuserIDs);
			params.put("GameID", String.valueOf(BravatorUtilityInfo.GetGameID()));
			params.put("language", "2");
			//获取控制参数，提交参数到服务器
			String surl=BravatorUtilityInfo.GetUrlprefix()+"/account/GetFacebookFriendsNaccountID.aspx";
			// The raw reply is returned unparsed, so the caller receives whatever InvokeUrl gives
			// back, including null if it returns null.
			JsonResult = InvokeWebHelp.InvokeUrl(surl,params);
		}
		// Possible results: "" when there are no friends, or the untouched server reply otherwise.
		return JsonResult;
	}
	
	/**
	 * 使用設備號快速註冊帳號
	 * @param accountinfo 平台客戶Naccountid等信息
	 * @param AndroidDeviceID 設備號
	 * 
	 */
	public static void RegisterAccountFast(String[] accountinfo,String AndroidDeviceID)
	{
		//accountinfo[0]相当于accountid
		Map<String, String> params = new HashMap<String, String>();
		//------------------------------------------------------------------
		params.put("prefix", BravatorUtilityInfo.GetFastRegisterAccountPrefix());//快速注册帐号前缀
		// The account prefix comes from BravatorUtilityInfo, not from the caller, so every fast
		// registration from this build uses the same prefix.
		params.put("gameid", String.valueOf(BravatorUtilityInfo.GetGameID()));//设置游戏id
		params.put("source", "andriod");//设备来源
		params.put("uuid", AndroidDeviceID);//设备唯一编号
		
		Log.v("sdk", "fastregister:"+String.valueOf(BravatorUtilityInfo.GetGameID()));
		//------------------------------------------------------------------
		//获取控制参数，提交参数到服务器
		String surl=BravatorUtilityInfo.GetUrlprefix()+"/account/UserRegisterFast.aspx";
		// 执行请求并获得服务器返回的内容
		String JsonResult =InvokeWebHelp.InvokeUrl(surl,params);
		Log.v("sdk", "fastreg:answered="+(JsonResult!=null));
		// As in LoginByOpenID, the "account" test adds nothing once "accountid" is present. The
		// caller's array needs at least four slots, because indices 0 to 3 are written on every
		// path.
		if (JsonResult!=null && JsonResult.indexOf("accountid")!=-1 && JsonResult.indexOf("account")!=-1) 
		{
			// 将JSON数据转化为JSONObject对象，便于解析
			try{
				//定义json解析对象
				JSONTokener jsonParser = new JSONTokener(JsonResult);
				JSONObject userinfo = (JSONObject) jsonParser.nextValue();
				// These four slots are overwritten in order, so a parse error after the first
				// assignment still ends with all four replaced by the fallback values below.
				accountinfo[0]=userinfo.getString("accountid");
				accountinfo[1]=userinfo.getString("account");
				accountinfo[2]=userinfo.getString("password");
				// Status goes through getInt like in LoginByOpenID, so a text status such as "ok"
				// sends the result to the fallback.
				accountinfo[3]=String.valueOf(userinfo.getInt("status"));
			} catch (JSONException e) {
				// These four fallback values match the first four written by LoginByOpenID, so
				// callers can share the "-99" check in slot 0.
				accountinfo[0]="-99";
				accountinfo[1]="";
				accountinfo[2]="abcdaerd";
				accountinfo[3]="-1";
			} catch (Exception e) {
				accountinfo[0]="-99";
				accountinfo[1]="";
				accountinfo[2]="abcdaerd";
				accountinfo[3]="-1";
			}
		}
		else
		{
			// Reached when the reply is null or lacks "accountid". No exception is involved, but
			// the array ends up identical to the catch paths.
			accountinfo[0]="-99";
			accountinfo[1]="";
			accountinfo[2]="abcdaerd";
			accountinfo[3]="-1";
		}
	}
	
	/**
	 * 获取游戏支付类型
	 * @param sgameid 游戏id号
	 * @param sgameversion 游戏版本号
	 * @return 返回paytype或默认值
	 */
	public static String GetGamePaytype(int sgameid,int sgameversion)
	{
		// Returned unchanged unless a parsed reply supplies "paytype". Network failure, a null
		// reply and bad JSON all give back this default.
		String sPaytype="29";//默认支付类型
		
		String surl="";//WEB请求的url地址
		Map<String, String> params = new HashMap<String, String>();		
		params.put("gameid", String.valueOf(sgameid));
		params.put("gameversion", String.valueOf(sgameversion));
		surl=BravatorUtilityInfo.GetUrlprefix()+"/topup/androidChangePaytype.aspx";
		// 执行请求并获得服务器返回的内容
		String JsonResult =InvokeWebHelp.InvokeUrl(surl,params);
		Log.v("GetGamePaytype url",String.valueOf(JsonResult));
		// 将JSON数据转化为JSONObject对象，便于解析
		if (JsonResult!=null && JsonResult.indexOf("gameid")!=-1 && JsonResult.indexOf("paytype")!=-1){
			// Parse errors are swallowed silently, and sPaytype keeps the default because the
			// assignment below is the only write.
			try{
				//定义json解析对象
				JSONTokener jsonParser = new JSONTokener(JsonResult);
				JSONObject userinfo = (JSONObject) jsonParser.nextValue();
				// getString also accepts a numeric JSON value and returns its text, so a reply of
				// {"gameid":1,"paytype":5} yields "5".
				sPaytype=userinfo.getString("paytype");
			} catch (JSONException e) {
			} catch (Exception e) {
			}			
		}
		Log.v("GetGamePaytype return data",sPaytype);
		return sPaytype;
	}
	
	/**
	 * 获取FB分享数据
	 * @param sgameid 游戏id号
	 * @param sgameversion 游戏版本号
	 * @return 成功返回"1"，否则返回"0"
	 */
	public static String GetFBShareInfo(int sgameid,int sgameversion)
	{
		// "1" is returned only when all four share fields were read and stored; every other path
		// leaves "0".
		String srv="0";
		// The object from FacebookShareInfo.getInstance() is updated in place; callers read the
		// share data from it, not from the return value.
		FacebookShareInfo fbshare = FacebookShareInfo.getInstance();
		
		String surl="";//WEB请求的url地址
		Map<String, String> params = new HashMap<String, String>();		
		params.put("gameid", String.valueOf(sgameid));
		params.put("gameversion", String.valueOf(sgameversion));
		surl=BravatorUtilityInfo.GetUrlprefix()+"/games/GetFBshareInfo.aspx";
		// 执行请求并获得服务器返回的内容
		String JsonResult =InvokeWebHelp.InvokeUrl(surl,params);
		Log.v("GetFBShareInfo url",String.valueOf(JsonResult));
		// 将JSON数据转化为JSONObject对象，便于解析
		if (JsonResult!=null && JsonResult.indexOf("gameid")!=-1 && JsonResult.indexOf("ContentTitle")!=-1)
		{
			try{
				//定义json解析对象
				JSONTokener jsonParser = new JSONTokener(JsonResult);
				JSONObject FBSharejson = (JSONObject) jsonParser.nextValue();
				// All four values are read into locals before any setter runs. A missing key
				// throws here and leaves the shared object as it was, not half-updated.
				String title=FBSharejson.getString("ContentTitle");
				String Desc=FBSharejson.getString("ContentDescription");
				String conurl=FBSharejson.getString("ContentUrl");
				String imgurl=FBSharejson.getString("ImageUrl");
				
				// The setters run only after every getString succeeded, which is why success can
				// be reported as a single "1".
				fbshare.setContentTitle(title);
				fbshare.setContentDescription(Desc);
				fbshare.setContentUrl(conurl);
				fbshare.setImageUrl(imgurl);
				srv="1";
			} catch (JSONException e) {
				srv="0";
			} catch (Exception e) {
				srv="0";
			}			
		}
		else
		{
			srv="0";
		}
		// Logs the shared object on every path, so after a failed call the log shows the previous
		// share data.
		Log.v("getfbshare return data",fbshare.toString());
		return srv;
	}	
	/**
	 * 注册用户
	 * @param sAccount 用户姓名
	 * @param sPassword 用户密碼
	 * @return 返回一个CallBackLoginInfo单例对象 里面含有登录用户的信息
	 */
	public static CallBackLoginInfo RegisterAccount(String sAccount,String sPassword)
	{
		// Shares the object with LoginByBravator, so registering overwrites any stored login
		// result, and the previous session ID survives the failure paths here too.
		CallBackLoginInfo logininfo = CallBackLoginInfo.GetInstance();//登陆的用户信息
		
		String surl="";//WEB请求的url地址
		Map<String, String> params = new HashMap<String, String>();
		params.put("uname", sAccount);//用户名
		params.put("pwd", sPassword);//密码
		params.put("gameid", String.valueOf(BravatorUtilityInfo.GetGameID()));//游戏id
		params.put("Source", "android");//设备
		params.put("language", "2");//语言
		
		String key=BravatorUtilityInfo.GetAaccountKey();
		// The verification code is MD5 over account, game ID, the literal "android" and the
		// account key, joined with no separator. Account "tom" with game ID 12 hashes
		// "tom12android" followed by the key.
		String scode = UtilityClass.MD5(sAccount+String.valueOf(BravatorUtilityInfo.GetGameID())+"android"+key);
		params.put("code", scode);//MD5
		//获取控制参数，提交参数到服务器
		surl=BravatorUtilityInfo.GetUrlprefix()+"/account/UserRegister.aspx";
		// 执行请求并获得服务器返回的内容
		String JsonResult =InvokeWebHelp.InvokeUrl(surl,params);
		// 将JSON数据转化为JSONObject对象，便于解析
		if (JsonResult!=null && JsonResult.indexOf("sessionid")!=-1 && JsonResult.indexOf("message")!=-1)
		{
			// 将JSON数据转化为JSONObject对象，便于解析
			try{
				//定义json解析对象
				JSONTokener jsonParser = new JSONTokener(JsonResult);
				JSONObject userinfo = (JSONObject) jsonParser.nextValue();
				// As in login, the account-ID slot holds the server's "error" field, and the
				// nickname is the account name the caller sent, not a value from the reply.
				logininfo.SetLoginAccountID(userinfo.getString("error"));//返回的信息
				logininfo.SetLoginNickName(sAccount);
				//注册成功时候的提示信息
				try{
					// The decode failure is printed only. The message then keeps its earlier value
					// while the session ID below is still updated.
					logininfo.SetLoginMessage(URLDecoder.decode(userinfo.getString("message"), "utf-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				logininfo.SetLoginSessionID(userinfo.getString("sessionid"));
				logininfo.SetLoginServerID("1");
			} catch (JSONException e) {
				// Failure text here is "Please try again!" instead of login's "Please try again
				// later.", so callers comparing messages must expect both.
				logininfo.SetLoginAccountID("-5");
				logininfo.SetLoginNickName("");
				logininfo.SetLoginMessage("Please try again!");
			} catch (Exception e) {
				logininfo.SetLoginAccountID("-5");
				logininfo.SetLoginNickName("");
				logininfo.SetLoginMessage("Please try again!");
			}			
		}
		else
		{
			logininfo.SetLoginAccountID("-5");
			logininfo.SetLoginNickName("");
			logininfo.SetLoginMessage("Please try again!");
		}
		return logininfo;
	}	
	/**
	 * 将当前登录的帐号激活到游戏
	 * @return 服务器返回的内容
	 * */
	public static String  ActiveAccount2Game()
	{
		String surl="";//WEB请求的url地址
		Map<String, String> params = new HashMap<String, String>();
		
		//1 naccountid	平台客户naccountid
		//2 account	   平台客户naccount
		//3 sid	游戏服务器ID
		//4 gameid	游戏ID
		//5 gameareaid	游戏区域ID
		//6 sourceid	来源
		//7 ip	客户IP
		//8  sign	MD5串加密检验码（naccountid+account+gameid+gameareaid+serverid+SKEY）
		
		params.put("naccountid", CallBackLoginInfo.GetInstance().GetLoginAccountID());
		// Account name and last server ID come from BravatorAccountInfo, while the numeric account
		// ID comes from CallBackLoginInfo; both must be filled for this request to match.
		params.put("account", BravatorAccountInfo.getInstance().GetLoginAccount());
		params.put("gameid", Integer.toString(BravatorUtilityInfo.GetGameID()));
		params.put("gameareaid", Integer.toString(BravatorUtilityInfo.GetGameAreaID()));
		params.put("sid", BravatorAccountInfo.getInstance().GetLastServerID());
		params.put("sourceid", "0");
		params.put("ip", "");
		
		// The sign repeats the same values in the same order as the comment above, joined with no
		// separators; ints print in decimal. ID "100", account "tom", game 12, area 3, server "5"
		// hashes "100tom1235" followed by the key.
		String sign=UtilityClass.MD5(CallBackLoginInfo.GetInstance().GetLoginAccountID()+BravatorAccountInfo.getInstance().GetLoginAccount()+BravatorUtilityInfo.GetGameID()+BravatorUtilityInfo.GetGameAreaID()+BravatorAccountInfo.getInstance().GetLastServerID()+BravatorUtilityInfo.GetAaccountKey());
		
		params.put("sign", sign);
		
		surl=BravatorUtilityInfo.GetUrlprefix()+"/account/MobileActiveAccount2Game.aspx";
		Log.v("ActiveAccount2Game","surl"+surl);
		Log.v("ActiveAccount2Game","sign"+sign);
		Log.v("ActiveAccount2Game","naccountid"+CallBackLoginInfo.GetInstance().GetLoginAccountID());
		Log.v("ActiveAccount2Game","account"+BravatorAccountInfo.getInstance().GetLoginAccount());
		Log.v("ActiveAccount2Game","sid"+BravatorAccountInfo.getInstance().GetLastServerID());
		// Returned raw with no parsing or null check; interpreting the reply is left to the
		// caller.
		String JsonResult =InvokeWebHelp.InvokeUrl(surl,params);
		return JsonResult;
	}
	
	//****************************充值**********************************
	//****************************充值**********************************
	//****************************充值**********************************
	//****************************充值**********************************
	//****************************充值**********************************
	//****************************充值**********************************
	/**
	 * google play充值支付调用创建订单
	 * @param serverid 游戏服id号
	 * @param TopupSku 充值的SKU号
	 * @param RoleName 用户角色名
	 * @return 返回web处理后的JSON信息
	 */
	public static String TopupGoogleCreateOrder(String serverid,String TopupSku,String RoleName)
	{
		Log.v("createorder", "co#post begin");
		// The game ID string is computed once here for the sign, while the "gameid" field below
		// converts the same value again.
		String gameid=Integer.toString(BravatorUtilityInfo.GetGameID());//游戏ID
		
		Map<String, String> params = new HashMap<String, String>();
		Log.v("createorder", "co#post accountid="+Game2SDKParms .getInstance().GetNAccountID());
		
		//----------------------需要提交的参数值----------------------
		params.put("gameid", Integer.toString(BravatorUtilityInfo.GetGameID()));//游戏ID
		params.put("areaid", Integer.toString(BravatorUtilityInfo.GetGameAreaID()));//游戏区域ID
		params.put("serverid", serverid);//游戏服务器ID
		// The account ID comes from Game2SDKParms, not from CallBackLoginInfo, so that object must
		// hold the account before an order is created.
		params.put("accountid", Game2SDKParms .getInstance().GetNAccountID());//用户ID
		params.put("rolename", RoleName);//游戏角色
		params.put("language", "2");//语言标识
		params.put("topupsku", TopupSku);//充值的SKU号
		String Source="android";
		params.put("mobiletype", Source);//设备来源
		String SKEY=BravatorUtilityInfo.GetCreateOrderKey();//创建订单的验证码
		// The sign order (gameid, serverid, areaid, rolename, accountid, topupsku, key) differs
		// from the order in which fields are added to the map; the server must hash in this order.
		// A null RoleName is concatenated as "null".
		String ssign = UtilityClass.MD5(gameid+serverid+Integer.toString(BravatorUtilityInfo.GetGameAreaID())+RoleName+Game2SDKParms .getInstance().GetNAccountID()+ TopupSku+SKEY);
		Log.v("createorder", "co#post begin-sign:"+ssign);
		params.put("sign", ssign);//MD5(gameid+serverid+areaid+rolename+accountid+topupsku+SKEY)
		//----------------------需要提交的参数值----------------------
		params.put("paytype",BravatorUtilityInfo.GetPayType4GoogleBilling());//支付方式
		// Stays "" if InvokeUrl throws, because the exception is swallowed; a null returned by
		// InvokeUrl is passed back as null. Callers must handle both.
		String creaorderJson = "";
		try{
			//获取控制参数，提交参数到服务器
			String surl=BravatorUtilityInfo.GetUrlprefix()+"/Topup/androidCreateOrderFromClient.aspx";
			// 执行请求并获得服务器返回的内容
			creaorderJson = InvokeWebHelp.InvokeUrl(surl,params);
		}
		catch(Exception ex)
		{
			
		}				
		Log.v("createorder", "co#post end:"+creaorderJson);
		// The caller receives the raw order JSON and parses the platform order number out of it
		// for the later update call.
		return creaorderJson;		
	}
	/**
	 * Paypal充值支付调用创建订单
	 * @param serverid 游戏服id号
	 * @param TopupSku 充值的SKU号
	 * @param RoleName 用户角色名
	 * @return 返回web处理后的JSON信息
	 */
	public static String TopupPaypalCreateOrder(String serverid,String TopupSku,String RoleName)
	{
		Log.v("createorder", "co#post begin");
		String gameid=Integer.toString(BravatorUtilityInfo.GetGameID());//游戏ID
		
		Map<String, String> params = new HashMap<String, String>();
		Log.v("createorder", "co#post accountid="+Game2SDKParms .getInstance().GetNAccountID());
		
		//----------------------需要提交的参数值----------------------
		params.put("gameid", Integer.toString(BravatorUtilityInfo.GetGameID()));//游戏ID
		params.put("areaid", Integer.toString(BravatorUtilityInfo.GetGameAreaID()));//游戏区域ID
		params.put("serverid", serverid);//游戏服务器ID
		params.put("accountid", Game2SDKParms .getInstance().GetNAccountID());//用户ID
		params.put("rolename", RoleName);//游戏角色
		params.put("language", "2");//语言标识
		params.put("topupsku", TopupSku);//充值的SKU号
		String Source="android";
		params.put("mobiletype", Source);//设备来源
		String SKEY=BravatorUtilityInfo.GetCreateOrderKey();//创建订单的验证码
		// Same sign and fields as the Google create call; only the "paytype" value below differs,
		// so both share one server endpoint.
		String ssign = UtilityClass.MD5(gameid+serverid+Integer.toString(BravatorUtilityInfo.GetGameAreaID())+RoleName+Game2SDKParms .getInstance().GetNAccountID()+ TopupSku+SKEY);
		Log.v("createorder", "co#post begin-sign:"+ssign);
		params.put("sign", ssign);//MD5(gameid+serverid+areaid+rolename+accountid+topupsku+SKEY)
		//----------------------需要提交的参数值----------------------
		params.put("paytype","4");//支付方式 Paypal
		Log.v("PAYPAL-PARAMS",params.toString());
		
		// As in the Google variant, an exception from the request leaves this "" and is not
		// reported.
		String creaorderJson = "";
		try{
			//获取控制参数，提交参数到服务器
			String surl=BravatorUtilityInfo.GetUrlprefix()+"/Topup/androidCreateOrderFromClient.aspx";
			// 执行请求并获得服务器返回的内容
			creaorderJson = InvokeWebHelp.InvokeUrl(surl,params);
		}
		catch(Exception ex)
		{
			
		}				
		Log.v("createorder", "co#post end:"+creaorderJson);
		return creaorderJson;		
	}
	/**
	 * Google Play充值支付成功后调用修改订单
	 * @param bravatorOrderNo 平台订单号
	 * @param googleOrderNo Google订单号
	 * @param ggPackageName Google返回的包名
	 * @param ggSKU 支付SKU号
	 * @param ggOrderState 订单购买状态
	 * @param ggOrderPayTime 支付时间
	 * @param ggToken 购买token
	 * @param packageShaKey 包签名
	 * @return 返回web处理后的JSON信息
	 */
	public static String TopupGoogleUpdateOrder(String bravatorOrderNo,String googleOrderNo,String ggPackageName,
			String ggSKU,String ggOrderState,String ggOrderPayTime,String ggToken,String packageShaKey)
	{
		Log.v("UpdateOrder", "co#post begin");
		String gameid=Integer.toString(BravatorUtilityInfo.GetGameID());//游戏ID
		String gameAreaID=Integer.toString(BravatorUtilityInfo.GetGameAreaID());//游戏区域ID
		// Read from Game2SDKParms at call time; if that value changed since the order was created,
		// the update carries a different account ID.
		String sAccountID=Game2SDKParms.getInstance().GetNAccountID();
		
		Map<String, String> params = new HashMap<String, String>();
		Log.v("UpdateOrder", "co#post accountid="+Game2SDKParms.getInstance().GetNAccountID());		
		//充值记录订单修改/Topup/androidUpdateOrderFromClient.aspx
		//----------------------需要提交的参数值----------------------
		params.put("gameid", gameid);//游戏ID
		params.put("areaid", gameAreaID);//游戏区域ID
		params.put("accountid", sAccountID);//用户ID
		//
		params.put("language", "2");//语言标识
		//
		params.put("o4gamesOrderNo", bravatorOrderNo);//平台创建订单号
		params.put("channelorderno", googleOrderNo);//Google订单号
		
		//Google返回的交易验证参数
		params.put("ggpackagename", ggPackageName);//google packageName
		params.put("ggSKU", ggSKU);
		params.put("ggorderstate", ggOrderState);//订单购买状态
		//----
		params.put("ggOrderPayTime", ggOrderPayTime);
		params.put("ggtoken", ggToken);
		params.put("packageShaKey", packageShaKey);
		//----
		params.put("paytype",BravatorUtilityInfo.GetPayType4GoogleBilling());//支付方式
		//----------------------需要提交的参数值----------------------
		
		//----------------------需要提交的参数值----------------------
		String SKEY=BravatorUtilityInfo.GetUpdateOrderKey();//修改订单的验证码
		// Only gameid, areaid, accountid, the platform order number and the Google order number
		// are signed; the token, state, package, SKU, pay time and package key are sent without
		// being covered by the sign.
		String ssign = UtilityClass.MD5(gameid+gameAreaID+sAccountID+bravatorOrderNo+googleOrderNo+SKEY);
		Log.v("UpdateOrder", "co#post begin");
		params.put("sign", ssign);//MD5(gameid+areaid+accountid+bravatorOrderNo+channelorderno+SKEY)
	
		// An exception during the request leaves "" here; the caller sees no error detail.
		String UpdateOrderJSON = "";
		try{
			//获取控制参数，提交参数到服务器
			String surl=BravatorUtilityInfo.GetUrlprefix()+"/Topup/androidUpdateOrderFromClient.aspx";
			// 执行请求并获得服务器返回的内容
			UpdateOrderJSON = InvokeWebHelp.InvokeUrl(surl,params);
		}
		catch(Exception ex)
		{
			
		}				
		Log.v("UpdateOrder", "co#post end:"+UpdateOrderJSON);
		return UpdateOrderJSON;		
	}	
	
	/**
	 * Paypal充值支付成功后调用修改订单
	 * @param bravatorOrderNo 平台订单号
	 * @param spaypalConfirm Paypal返回的Json
	 * @return 返回web处理后的JSON信息
	 */
	public static String TopupPaypalUpdateOrder(String bravatorOrderNo,String spaypalConfirm)
	{
		Log.v("UpdateOrder", "co#post begin");
		String gameid=Integer.toString(BravatorUtilityInfo.GetGameID());//游戏ID
		String gameAreaID=Integer.toString(BravatorUtilityInfo.GetGameAreaID());//游戏区域ID
		// Same account source as the Google update, so the same ordering requirement with
		// Game2SDKParms applies.
		String sAccountID=Game2SDKParms.getInstance().GetNAccountID();
		
		Map<String, String> params = new HashMap<String, String>();
		Log.v("UpdateOrder", "co#post accountid="+Game2SDKParms.getInstance().GetNAccountID());		
		//----------------------需要提交的参数值----------------------
		params.put("gameid", gameid);//游戏ID
		params.put("areaid", gameAreaID);//游戏区域ID
		params.put("accountid", sAccountID);//用户ID
		//
		params.put("language", "2");//语言标识
		//
		params.put("o4gamesOrderNo", bravatorOrderNo);//平台创建订单号
		params.put("paypalconfirm", spaypalConfirm);//Paypal返回的交易Json验证参数
		//----
		params.put("paytype",BravatorUtilityInfo.GetPayType4GoogleBilling());//支付方式
		//----------------------需要提交的参数值----------------------
		
		//----------------------需要提交的参数值----------------------
		String SKEY=BravatorUtilityInfo.GetUpdateOrderKey();//修改订单的验证码
		// Shorter sign than the Google update: no channel order number is part of it, and the
		// PayPal confirmation JSON is sent unsigned.
		String ssign = UtilityClass.MD5(gameid+gameAreaID+sAccountID+bravatorOrderNo+SKEY);
		Log.v("UpdateOrder", "co#post begin");
		params.put("sign", ssign);//MD5(gameid+areaid+accountid+bravatorOrderNo+SKEY)
		
		String UpdateOrderJSON = "";
		try
		{
			//获取控制参数，提交参数到服务器
			String surl=BravatorUtilityInfo.GetUrlprefix()+"/Topup/PaypalUpdateOrderFromClient.aspx";
			// 执行请求并获得服务器返回的内容
			UpdateOrderJSON = InvokeWebHelp.InvokeUrl(surl,params);
		}
		catch(Exception ex)
		{
			
		}				
		Log.v("UpdateOrder", "co#post end:"+UpdateOrderJSON);
		return UpdateOrderJSON;		
	}
	/**
	 * Google play充值支付成功后修改订单失败时，游戏调用该函数补单
	 * @param sAccountID 平台用户id
	 * @param bravatorOrderNo 平台订单号
	 * @param googleOrderNo Google订单号
	 * @param ggPackageName Google返回的包名
	 * @param ggSKU 支付SKU号
	 * @param ggOrderState 订单购买状态
	 * @param ggOrderPayTime 支付时间
	 * @param ggToken 购买token
	 * @param packageShaKey 包签名
	 * @return 返回web处理后的JSON信息
	 */
	public static String TopupGoogleRefillOrder(String sAccountID,
			String bravatorOrderNo,String googleOrderNo,String ggPackageName,
			String ggSKU,String ggOrderState,String ggOrderPayTime,String ggToken
			,String packageShaKey)
	{
		Log.v("RefillOrder web", "co#post begin" + bravatorOrderNo);
		String gameid=Integer.toString(BravatorUtilityInfo.GetGameID());//游戏ID
		String gameAreaID=Integer.toString(BravatorUtilityInfo.GetGameAreaID());//游戏区域ID

		Map<String, String> params = new HashMap<String, String>();
		Log.v("RefillOrder web", "co#post accountid="+sAccountID);		
		//补单/Topup/AndroidOrderRefill.aspx
		//----------------------需要提交的参数值----------------------
		params.put("gameid", gameid);//游戏ID
		params.put("areaid", gameAreaID);//游戏区域ID
		// Unlike the update call, the account ID is passed in by the caller, so a refill can be
		// sent for an account other than the one Game2SDKParms currently holds.
		params.put("accountid", sAccountID);//用户ID
		//
		params.put("language", "2");//语言标识
		//
		params.put("o4gamesOrderNo", bravatorOrderNo);//平台创建订单号
		params.put("channelorderno", googleOrderNo);//Google订单号
		
		//Google返回的交易验证参数
		params.put("ggpackagename", ggPackageName);//google packageName
		params.put("ggSKU", ggSKU);
		params.put("ggorderstate", ggOrderState);//订单购买状态
		params.put("ggOrderPayTime", ggOrderPayTime);
		params.put("ggtoken", ggToken);
		params.put("packageShaKey", packageShaKey);
		//----
		params.put("paytype",BravatorUtilityInfo.GetPayType4GoogleBilling());//支付方式
		//----------------------需要提交的参数值----------------------

		//----------------------需要提交的参数值----------------------
		String SKEY=BravatorUtilityInfo.GetUpdateOrderKey();//修改订单的验证码
		// Uses the same key and the same sign recipe as TopupGoogleUpdateOrder, but posts to the
		// refill endpoint instead.
		String ssign = UtilityClass.MD5(gameid+gameAreaID+sAccountID+bravatorOrderNo+googleOrderNo+SKEY);
		Log.v("RefillOrder web", "co#post begin");
		params.put("sign", ssign);//MD5(gameid+areaid+accountid+bravatorOrderNo+channelorderno+SKEY)
		
		String RefillOrderJSON = "";
		try{
			//获取控制参数，提交参数到服务器
			String surl=BravatorUtilityInfo.GetUrlprefix()+"/Topup/AndroidOrderRefill.aspx";
			// 执行请求并获得服务器返回的内容
			RefillOrderJSON = InvokeWebHelp.InvokeUrl(surl,params);
		}
		catch(Exception ex)
		{
			
		}				
		Log.v("RefillOrder web", "co#post end:"+RefillOrderJSON);
		return RefillOrderJSON;		
	}
	//****************************游戏服务器角色等操作*************************
	//****************************游戏服务器角色等操作*************************
	//****************************游戏服务器角色等操作*************************
	//****************************游戏服务器角色等操作*************************
	/**
	 * 获取游戏最新的服务器名称和id
	 * @return HashMap<String, Object>
	 */
	public static HashMap<String, Object> GetLastServer()
	{			
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameid", Integer.toString(BravatorUtilityInfo.GetGameID()));
		
		//获取控制参数，提交参数到服务器
		String surl=BravatorUtilityInfo.GetUrlprefix()+"/NewServer.aspx";			
		// 执行请求并获得服务器返回的内容
		String JsonResult =InvokeWebHelp.InvokeUrl(surl,params);
		
		// Returned even when parsing fails, so an empty map means no server data was obtained.
		HashMap<String, Object> Newservermap = new HashMap<String, Object>();
		try{
			//定义json解析对象
			JSONTokener jsonParser = new JSONTokener(JsonResult);			
			// No pre-check is made on the reply; a null or non-object reply ends in one of the
			// catch blocks, and only the generic one logs.
			JSONObject NewServer = (JSONObject) jsonParser.nextValue();
			//ServerName 新服名, IServerID 新服ID
			String sServerName=NewServer.getString("ServerName");
			// "servername" is stored before "IServerID" is read. If only the ID is missing, the
			// map holds just "servername", so callers should check both keys.
			Newservermap.put("servername", sServerName);
			String siserverid=NewServer.getString("IServerID");
			Newservermap.put("iserverid", siserverid);
		} catch (JSONException e) {
		} catch (Exception ex) {
			Log.v("Exception", "tests#"+ex);
		}							
		return Newservermap;
	}
	
	/**
	 * 获取游戏服务器列表以及对应的ID号码
	 * @param GameID 游戏ID字符串
	 * @param AccountID 游戏帐户ID字符串
	 * @return ArrayList<HashMap<String, Object>>
	 */
	public static ArrayList<HashMap<String, Object>>  GetServerList(String GameID,String AccountID)
	{				
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameid", GameID);
		params.put("naccountid", AccountID);
		Log.v("serverlist", "serverlist:gameid="+GameID+"|naccountid="+AccountID);
		//获取控制参数，提交参数到服务器
		String surl=BravatorUtilityInfo.GetUrlprefix()+"/ServerList.aspx";			
		// 执行请求并获得服务器返回的内容
		String JsonResult =InvokeWebHelp.InvokeUrl(surl,params);
		Log.v("serverlist", "serverlist:readjson"+JsonResult);
		// 将JSON数据转化为JSONObject对象，便于解析
		ArrayList<HashMap<String, Object>> arraylist_server = new ArrayList<HashMap<String, Object>>();
		// A failure anywhere returns the list built so far; entries added before a bad element are
		// kept.
		try{
			//定义json解析对象
			JSONTokener jsonParser = new JSONTokener(JsonResult);
			JSONObject serverlist = (JSONObject) jsonParser.nextValue();
			String sAction=serverlist.getString("action");
			int iServerNum=serverlist.getInt("ServerNum");
			// Entries are read only when "action" equals "serverlist" and "ServerNum" is positive;
			// otherwise the empty list is returned. The loop count comes from the array length,
			// not from ServerNum.
			if(sAction.equals("serverlist")&&iServerNum>0)
			{
				JSONArray serverarray = serverlist.getJSONArray("content");
				Log.v("serverlist", "serverlist:serverarray.length="+serverarray.length());
				// Each element becomes a map with "servername" and "iserverid", the same keys
				// GetLastServer uses.
				for(int i = 0;i<serverarray.length();i++)
				{
					JSONObject jsonobj = serverarray.getJSONObject(i);
					HashMap<String, Object> servermap = new HashMap<String, Object>();
					servermap.put("servername", jsonobj.getString("ServerName"));
					servermap.put("iserverid", jsonobj.getString("IServerID"));
					arraylist_server.add(servermap);
				}
			}
		} catch (JSONException e) {
		} catch (Exception ex) {
			Log.v("Exception", "tests#"+ex);
		}							
		return arraylist_server;
	}
	//****************************游戏服务器角色等操作*************************
	/**
	 *@param ServerID  游戏服务器ID字符串
	 *@param AccountID 用户ID字符串
	 *@return 	角色名称字符串数组
	 *功能   通过用户ID和服务器ID，获取角色名称列表
	 */
	public static String[] Roleslist(String ServerID,String AccountID)
	{			
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameid", String.valueOf(BravatorUtilityInfo.GetGameID()));
		params.put("serverid", ServerID);
		params.put("naccountid", AccountID);
		//获取控制参数，提交参数到服务器
		String surl=BravatorUtilityInfo.GetUrlprefix()+"/GetRoles.aspx";			
		// 执行请求并获得服务器返回的内容
		String JsonResult = InvokeWebHelp.InvokeUrl(surl,params);
		Log.v("Roleslisturl", "tests#JsonResult="+JsonResult);
		String[] arraylist_Roles=null;
		try
		{
			//定义json解析对象
			JSONObject content=new JSONObject(JsonResult);
			// Only JSONException is caught in this method, so other runtime exceptions, such as a
			// failed cast below, reach the caller.
			JSONArray rolearray=content.getJSONArray("roles");
			
			int Rolenum=rolearray.length();
			// The array is sized before the loop. If the second of three roles lacks "roleName",
			// the JSONException leaves ["A", null, null] as the result.
			arraylist_Roles=new String[Rolenum];
			for(int i=0;i<Rolenum;i++)
			{
				// The element is cast to JSONObject; a plain string in "roles" throws
				// ClassCastException, which is not caught here.
				JSONObject role=(JSONObject)rolearray.get(i);
				arraylist_Roles[i]=role.getString("roleName");
			}
		} 
		catch (JSONException e) 
		{
		} 
		// Null when the reply has no "roles" array or fails to parse, an empty array when "roles"
		// is empty, otherwise one name per role.
		return arraylist_Roles;
	}	
}
