/*
 * Feeds a list view with Wi-Fi scan results, one row per entry, each row showing that entry's
 * SSID. Entries arrive either one at a time through addWifiItem, which keys them by MAC address
 * and ignores repeats, or all at once through updateWifiScanResList, which replaces the whole list
 * and then posts a message so that redrawSceneHandler calls notifyDataSetChanged on the handler's
 * thread. Rows reuse recycled views by keeping a CameraWifiResHolder in each view's tag.
 */
package com.obverio.listview.adapter.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ipcamera.demo.bean.WifiBean;
import com.obverio.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.listview.itemdata.WifiScanResItemData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraScanWifiResAdapter extends BaseAdapter{
	private String TAG = "CameraScanWifiResAdapter";
	private ObveRioApplication mApplication = ObveRioApplication.getInstance();
	private Context mContext = null;
	private LayoutInflater mInflater;
	/**
	 * Raw list of WifiScanResItemData objects; addWifiItem and getView cast every element to that
	 * type, so only such objects may be stored here.
	 */
	private List wifiScanResList;
	
	public CameraScanWifiResAdapter(Context context) {
		this.wifiScanResList = new ArrayList();
		
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Linear scan by MAC, so a second call with the same MAC keeps the first bean and drops the
	 * new one; nothing is redrawn here.
	 */
	public void addWifiItem(String mac, WifiBean wifiBean) {
		boolean isExist = false;
		Iterator iter = wifiScanResList.iterator();
		while(iter.hasNext()) {
			WifiScanResItemData wifiItemData = (WifiScanResItemData)iter.next();
			if(wifiItemData.mac.equals(mac)) {
				isExist = true;
				break;
			}
		}
		
		if(!isExist) {
			WifiScanResItemData wifiItemData = new WifiScanResItemData(mac, wifiBean);
			wifiScanResList.add(wifiItemData);
		}
	}
	
	@Override
	public int getCount() {
		return wifiScanResList.size();
	}
	
	@Override
	public Object getItem(int position) {
		if(wifiScanResList == null || wifiScanResList.size() <= position)
			return null;
		
		return wifiScanResList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		CameraWifiResHolder holder = null;
		if(v == null) {
			v = mInflater.inflate(R.layout.listview_item_camera_wifi_res, null);
			holder = new CameraWifiResHolder(v);
			v.setTag(holder);
		}
		else {
			holder = (CameraWifiResHolder)v.getTag();
		}
		
		// getItem returns null for a position past the end, so the SSID text is set only for
		// positions inside the list.
		WifiScanResItemData itemData = (WifiScanResItemData)this.getItem(position);
		if(itemData != null) {
			holder.wifiScanResSSIDText.setText(itemData.wifiBean.getSsid());
		}
		return v;
	}
	
	@SuppressLint("HandlerLeak")
	protected Handler redrawSceneHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				notifyDataSetChanged();
				break;
			}
		}
	};
	
	/**
	 * The incoming list is copied, so later changes to the caller's list do not reach the adapter;
	 * a null argument leaves the adapter empty.
	 */
	public void updateWifiScanResList(List wifiScanResList) {
		this.wifiScanResList.clear();
		if(wifiScanResList != null) {
			this.wifiScanResList = new ArrayList(wifiScanResList);
		}
		
		redrawSceneHandler.sendEmptyMessage(0);
	}

}
