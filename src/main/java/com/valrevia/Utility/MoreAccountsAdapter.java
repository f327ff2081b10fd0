/*
 * Feeds a list view from a snapshot of the saved logins, taken once in the constructor; each row
 * shows one account's username. A row click posts to the handler given at construction, so that
 * handler, on its own thread, decides what a pick does. Accounts saved after construction show
 * only in a new adapter.
 */
package com.valrevia.Utility;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/** The accounts kept on the device, newest first; a pick sends what=1 with "account". */
public class MoreAccountsAdapter extends BaseAdapter {
	private Activity activity;
	private Handler handler;
	private int width;
	private ArrayList<HashMap<String, Object>> accounts;

	public MoreAccountsAdapter(Context cxt, Activity activity, Handler handler, int width) {
		this.activity = activity;
		this.handler = handler;
		this.width = width;
		// getCount and getView both read this snapshot; it is never reloaded.
		this.accounts = BravatorUtilityInfo.GetAllLoginUserInfo();
	}

	@Override
	public int getCount() { return accounts.size(); }

	@Override
	public Object getItem(int position) { return accounts.get(position); }

	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list view offers one; otherwise it inflates the layout,
		// found by name in the app's own package.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					UtilityClass.getResourseIdByName("", "layout", "valrevia_more_accounts_item"), parent, false);
		}
		// Final, so the listener set below sends the name for this position, even though the
		// recycled row later gets a new listener for another position.
		final String sAccount = accounts.get(position).get("username").toString();
		TextView tv = (TextView) convertView.findViewById(
				UtilityClass.getResourseIdByName("", "id", "valrevia_more_accounts_item_account"));
		tv.setText(sAccount);
		// Every row's text gets the width passed to the constructor.
		tv.setWidth(width);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(1);
				Bundle data = new Bundle();
				data.putString("account", sAccount);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
