/*
 * Variant of TwoStatusButtonV3 that sets its own log tag and reloads the normal bitmap and its
 * cached size after the base constructor runs. Pending and disabled images come from the base.
 */
package com.obverio.draw;

import com.obverio.R;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

// 开状态带菊花的开关
public class TwoStatusOnButtonV3 extends TwoStatusButtonV3 {
	
	public TwoStatusOnButtonV3(Context context) {
   	 	this(context, null);  // 默认样式
   }
   public TwoStatusOnButtonV3(Context context, AttributeSet attrs) {
   	 	this(context, attrs, android.R.attr.checkboxStyle);
   }
   public TwoStatusOnButtonV3(Context context, AttributeSet attrs, int defStyleAttr) {
   	 	super(context, attrs, defStyleAttr);
   	 	// Runs after super, so values set here replace those set by loadBitmaps.
   	 	initResources(context);
   }
   
   private void initResources(Context context) {
	   	logTag = "TwoStatusOnButtonV3";
	    normalBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.wiki_btn_2stun)).getBitmap();
 	    // The size is refreshed together with the bitmap, so centring in onDraw matches the image
 	    // drawn.
 	    normalHeight = normalBitmap.getHeight();
	   	normalWidth = normalBitmap.getWidth();
 		 
   }
}
