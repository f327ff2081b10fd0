/*
 * Lists the locally stored user roles in a dialog-sized window and, when one is tapped, posts its
 * open id and user type to the bind-check endpoint. The JSON reply picks the next screen: bound
 * roles open the result screen and are remembered in preferences, and unbound roles open the bind
 * screen. This window finishes after any successful reply, but stays open on failure so another
 * role can be tried.
 */
package com.syvofen.middleware.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syvofen.middleware.Constants;
import com.syvofen.middleware.SdkTools;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：选择角色类
 *
 */
public class SelectRolesActivity extends  Activity
{
    /**
     * Rows shown by the list view; click handlers index into it by the tapped position, so it must
     * stay in step with the adapter.
     */
    private List<UserInfo> list;
    private ListView listView;
    private DBInterface db = new DBImpl();
    private SelectRoleAdapter mAdapter;
    /**
     * Holds the "bindsucid" preferences, which map an open id to "suc" once that role is confirmed
     * bound.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String msg;
    private UserInfo userInfo;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime, so the resources must exist under
        // these exact names in the host package.
        setContentView(getResources().getIdentifier("fanyou_select_roles", "layout", getPackageName()));
        // Keeps the dialog-styled window from closing when the user taps outside it.
        setFinishOnTouchOutside(false);

        Window window = this.getWindow();
        WindowManager.LayoutParams lParams = window.getAttributes();

        Display display = this.getWindowManager().getDefaultDisplay();
        // Sizes the window to a share of the screen, e.g. a 1080×1920 display gives 972 wide and
        // 1536 high; the cast truncates any fraction.
        lParams.width = (int) (display.getWidth() * .9);
        lParams.height = (int) (display.getHeight() * .8);

        init();
    }
    /**
     * 方法描述：选择页面初始化方法</br>
     */
    private void init()
    {
        // An empty "ownermsg" extra shows no alert; any other text is shown once in an alert with
        // a single confirm button.
        msg = getIntent().getStringExtra("ownermsg");
        if(!msg.equals(""))
            new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", null).show();

        preferences = this.getSharedPreferences("bindsucid", Context.MODE_PRIVATE);
        editor = preferences.edit();
        listView = (ListView) findViewById(getResources().getIdentifier(
                "enter_role_listview", "id", getPackageName()));
        // Roles come from the local database; the adapter is built on this same list object.
        list = db.getUserInfo(this);
        mAdapter = new SelectRoleAdapter(this, list);
        listView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,long id)
            {
                // Only the open id and user type are copied into the request object, so they are
                // the only role fields the check can use.
                UserInfo mInfo = new UserInfo();
                mInfo.setOpenId(list.get(position).getOpenId());
                mInfo.setUserType(list.get(position).getUserType());
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = SdkTools.addParams(mInfo);
                client.post(SelectRolesActivity.this,  Constants.checkBindUrl, params, new AsyncHttpResponseHandler(){

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        // the response body is null when no connection could be made
                        String content = responseBody == null ? "" : new String(responseBody);
                        Toast.makeText(SelectRolesActivity.this, "网络连接错误：" + content, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
                        String content = new String(responseBody);
                        // Non-200 success codes open no further screen, but the window still
                        // finishes below.
                        if(statusCode==200)
                        {
                            if(toCheckBindUser(content))
                            {
                                Intent intent = new Intent(SelectRolesActivity.this,ResultActivity.class);
                                intent.putExtra("bindResultCode","2");
                                intent.putExtra("openid", list.get(position).getOpenId());
                                startActivity(intent);
                                // Saved only after a confirmed bind, keyed by open id, and
                                // committed at once.
                                editor.putString(list.get(position).getOpenId(),"suc");
                                editor.commit();
                            }
                            else
                            {
                                Intent intent = new Intent(SelectRolesActivity.this,BindActivity.class);
                                intent.putExtra("usertype", list.get(position).getUserType());
                                intent.putExtra("openid", list.get(position).getOpenId());
                                startActivity(intent);
                            }
                        }
                        SelectRolesActivity.this.finish();
                    }
                });
            }
        });
    }
    /**
     * Returns true only when the reply is JSON with an integer "code" of 1; any other code, a
     * missing key or text that is not JSON gives false.
     */
    private boolean toCheckBindUser(String content)
    {
        try
        {
            JSONObject json  = new JSONObject(content);
            int state = json.getInt("code");
            if(state == 1)
                return true;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
