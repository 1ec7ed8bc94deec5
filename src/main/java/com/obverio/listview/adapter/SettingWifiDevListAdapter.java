/*
 * Feeds a list view with one row per Wi-Fi device. Each row shows a head background chosen by row
 * position, the device name, and its firmware version text after a localized label. A new row is
 * inflated and its text views are looked up once. The holder is then stored in the row's tag and
 * reused when the list view recycles the row.
 */
package com.obverio.listview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obverio.activity.R;
import com.obverio.timer.WifiDevice;
import com.obverio.resource.LeftMenuLocationResource;

import java.util.List;

public class SettingWifiDevListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Raw list of WifiDevice objects. It may be null, in which case the adapter reports zero rows.
	 */
	private List mWifiDev;
	
	public SettingWifiDevListAdapter(Context context, List wifiDevs) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mWifiDev = wifiDevs;
	}
	
	@Override
	public int getCount() {
		int len = 0;
		if(mWifiDev != null) {
			len = mWifiDev.size();
		}
		return len;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// Positions at or past the end yield null instead of throwing, and getView then skips
		// binding.
		if(mWifiDev != null && mWifiDev.size() > position) {
			obj = mWifiDev.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		SettingMomHolder holder;

		if(converView == null) {
			converView = mInflater.inflate(R.layout.left_menu_setting_list_item, null);
			holder = new SettingMomHolder();
			
			holder.momItemHead = (TextView)converView.findViewById(R.id.left_menu_setting_item_head);
			holder.momItemName = (TextView)converView.findViewById(R.id.left_menu_setting_item_name);
			holder.momItemVer = (TextView)converView.findViewById(R.id.left_menu_setting_item_ver);
			holder.momItemArrow = (TextView)converView.findViewById(R.id.left_menu_setting_item_arrow);
		}
		else {
			holder = (SettingMomHolder) converView.getTag();
		}
		
		WifiDevice wifiDev = (WifiDevice) getItem(position);
		
		if(wifiDev != null) {
			// The head background depends only on the row position, not on the device.
			holder.momItemHead.setBackgroundResource(LeftMenuLocationResource.getLeftMenuLocationHead_V2(position));
			holder.momItemName.setText(wifiDev.getMomName());	
			holder.momItemVer.setText(mContext.getString(R.string.device_setting_cur_version) + wifiDev.getFwVersionText());
		}
		
		// Set on both paths, so a freshly inflated row carries its holder for later reuse.
		converView.setTag(holder);
		return converView;
	}

	/**
	 * Swaps the list reference only; nothing here asks the list view to redraw.
	 */
	public void updateAdapter(List wifiDevs) {
		mWifiDev = wifiDevs;
	}
}
