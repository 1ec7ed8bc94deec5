/*
 * Caches the SSID text view of one Wi-Fi scan result row, so a recycled row skips the findViewById
 * lookup.
 */
package com.obverio.listview.adapter.v2;

import android.view.View;
import android.widget.TextView;

import com.obverio.R;

class CameraWifiResHolder {
	public TextView wifiScanResSSIDText;
	public CameraWifiResHolder(View v) {
		wifiScanResSSIDText = (TextView)v.findViewById(R.id.camera_wifi_item_ssid_text);
	}

}
