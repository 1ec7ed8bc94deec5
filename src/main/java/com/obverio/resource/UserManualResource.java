/*
 * Holds a fixed list of twelve help-image drawables and returns it for display. The package name
 * is captured at construction, but both branches of getUserManualViewResource return the same
 * array.
 */
package com.obverio.resource;

import com.obverio.R;

import android.content.Context;

public class UserManualResource {
	//智屏开关的说明图集合
	private final int user_manual_view_keey[] = {
			R.drawable.keey5_help_01, R.drawable.keey5_help_02,
			R.drawable.keey3_help_03, R.drawable.keey3_help_04,
			R.drawable.keey3_help_05, R.drawable.keey3_help_06,
			R.drawable.keey3_help_07, R.drawable.keey3_help_08,
			R.drawable.keey3_help_09,
			R.drawable.keey5_help_03, R.drawable.keey5_help_04,
			R.drawable.keey5_help_05
	};
	private String appPackageName;
	
	
	public UserManualResource(Context context){
		// The context must be non-null; the package name is read once and kept.
		this.appPackageName = context.getPackageName();
	}
	
	/**
	 * Returns the field itself, so changing elements of the result changes them for later calls
	 * too.
	 */
	public int[] getUserManualViewResource(){
		if(appPackageName.equals("com.keey.activity")){
			return user_manual_view_keey;
		}
		return user_manual_view_keey;
	}
	
}
