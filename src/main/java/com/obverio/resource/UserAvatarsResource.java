/*
 * Resolves a stored avatar file name to a drawable id. A name found in default_user_avatars_names
 * maps to the id at the same position in default_user_avatars_ids. A null, blank or unmatched name
 * gets a fallback drawable, and that choice depends on the app's package name. Both arrays hold
 * sixteen entries that must stay aligned.
 */
package com.obverio.resource;

import com.obverio.R;

import android.content.Context;

public class UserAvatarsResource {

	///图像名
	static public String[] default_user_avatars_names = new String[]{
		"icon_default_user_avatars_1.png", "icon_default_user_avatars_2.png", "icon_default_user_avatars_3.png", "icon_default_user_avatars_4.png", 
		"icon_default_user_avatars_5.png", "icon_default_user_avatars_6.png", "icon_default_user_avatars_7.png", "icon_default_user_avatars_8.png",
		"icon_default_user_avatars_9.png", "icon_default_user_avatars_10.png", "icon_default_user_avatars_11.png", "icon_default_user_avatars_12.png",
		"icon_default_user_avatars_13.png", "icon_default_user_avatars_14.png", "icon_default_user_avatars_15.png", "icon_default_user_avatars_16.png"
	};

	///图像资源ID
	static public int[] default_user_avatars_ids = new int[]{
		R.drawable.default_avatars_1, R.drawable.default_avatars_2, R.drawable.default_avatars_3, R.drawable.default_avatars_4, 
		R.drawable.default_avatars_5, R.drawable.default_avatars_6, R.drawable.default_avatars_7, R.drawable.default_avatars_8,
		R.drawable.default_avatars_9, R.drawable.default_avatars_10, R.drawable.default_avatars_11, R.drawable.default_avatars_12,
		R.drawable.default_avatars_13, R.drawable.default_avatars_14, R.drawable.default_avatars_15, R.drawable.default_avatars_16
	};   

	/**
	 * Equals the first entry of the name table, so this default resolves to default_avatars_1.
	 */
	static public String DEFAULT_AVATARS_PATH = "icon_default_user_avatars_1.png";//默认

	public static int getUserAvatarID(Context context,String imagename)
	{
		// The trim applies only to the blank test; the matching loop compares the untrimmed name,
		// so a name with surrounding spaces falls through to the fallback.
		if(imagename == null || imagename.trim().equals(""))
		{
			// A null context skips the package check and yields the generic fallback.
			if(context != null && context.getPackageName().equals("com.keey.activity")){
				return R.drawable.h_sun;
			}
			return R.drawable.default_user_user;
		}
		
		// Linear exact-match search; the index found selects the drawable at the same position.
		for(int i=0; i<default_user_avatars_names.length; i++)
		{
			if(default_user_avatars_names[i].equals(imagename))
			{
				return default_user_avatars_ids[i];
			}
		}

		//自定义
		if(context != null && context.getPackageName().equals("com.keey.activity")){
			// Custom names not in the table share the same package-dependent fallback as blank
			// names.
			return R.drawable.h_sun;
		}
		return R.drawable.default_user_user;
	}	
}
