/*
 * Variant of TwoStatusButtonV3 that logs under its own tag and swaps in a different normal-state
 * bitmap after the base constructor has loaded the defaults. The pending and disabled bitmaps stay
 * as the base loaded them.
 */
package com.obverio.draw;

import com.obverio.R;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

// 关状态带菊花的开关
public class TwoStatusOffButtonV3 extends TwoStatusButtonV3 {
	
	public TwoStatusOffButtonV3(Context context) {
   	 	this(context, null);  // 默认样式
   }
   public TwoStatusOffButtonV3(Context context, AttributeSet attrs) {
   	 	this(context, attrs, android.R.attr.checkboxStyle);
   }
   public TwoStatusOffButtonV3(Context context, AttributeSet attrs, int defStyleAttr) {
   	 	super(context, attrs, defStyleAttr);
   	 	// Must run after super, so it replaces the normal bitmap that loadBitmaps has just loaded.
   	 	initResources(context);
   }
   
   /**
    * The cached normal size is refreshed with the bitmap because onDraw centres with normalWidth
    * and normalHeight.
    */
   private void initResources(Context context) {
	   	logTag = "TwoStatusOffButtonV3";
	   	
	   	// 本类特有的不同处
	    normalBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.wiki_btn_2ofun)).getBitmap();

		   
 	    // UI上按钮图标的大小,由资源图片的资源大小来定
	   	normalHeight = normalBitmap.getHeight();
	   	normalWidth = normalBitmap.getWidth();
 		 
   }
}
