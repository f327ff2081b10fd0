/*
 * List adapter that shows one line per stored UserInfo: server id, user name, level and a bound or
 * unbound label. The label comes from the "bindsucid" preferences written by BindActivity, where
 * the value "suc" under a role's openid means bound. Rows are inflated once and reused through a
 * holder kept in the view tag.
 */
package com.syvofen.middleware.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SelectRoleAdapter extends BaseAdapter {
	private Context context;
	private List<UserInfo> list;
	private SharedPreferences preferences;
	private String bindState;

	public SelectRoleAdapter(Context context, List<UserInfo> list) {
		this.context = context;
		this.list = list;
		preferences = context.getSharedPreferences("bindsucid", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Checked again each time a row is drawn, so a newly committed bind shows on the next
		// refresh. A missing entry defaults to empty and counts as unbound.
		if (preferences.getString(list.get(position).getOpenId(), "")
				.equals("suc")) {
			bindState = "已绑定";
		} else {
			bindState = "未绑定";
		}
		SelectRoleAdapterHolder holder;
		// Only a new row is inflated and its text view looked up. Recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new SelectRoleAdapterHolder();
			convertView = LayoutInflater.from(context).inflate(
					context.getResources().getIdentifier("fanyou_item_role",
							"layout", context.getPackageName()), null);
			holder.mTextView = (TextView) convertView.findViewById(context
					.getResources().getIdentifier("role_item", "id",
							context.getPackageName()));
			convertView.setTag(holder);
		} else {
			holder = (SelectRoleAdapterHolder) convertView.getTag();
		}
		// E.g. server "3", name "hero", level "10", bound gives "3 hero 10 已绑定". A null server id
		// shows as "null".
		holder.mTextView.setText("" + String.valueOf(list.get(position)
				.getServerId()) + " " + list.get(position).getUserName() + " "
				+ list.get(position).getLevel() + " " + bindState);
		return convertView;
	}

	class SelectRoleAdapterHolder {
		public TextView mTextView;
	}

}
