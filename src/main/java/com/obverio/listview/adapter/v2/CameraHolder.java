/*
 * Caches a camera row's name view, ID view and binding button, each looked up once per inflated
 * row.
 */
package com.obverio.listview.adapter.v2;

import android.view.View;
import android.widget.TextView;

import com.obverio.R;

class CameraHolder {
	
	public TextView ipcamName;
	public TextView ipCameraID;
	public TextView bindingButton;
	
	public CameraHolder(View view) {
		
		this.ipcamName = (TextView) view.findViewById(R.id.login_name);
		// The camera ID goes into the view with id login_pwd, and the name into login_name.
		this.ipCameraID = (TextView) view.findViewById(R.id.login_pwd);
		this.bindingButton = (TextView) view.findViewById(R.id.binding_button);
	}
}
