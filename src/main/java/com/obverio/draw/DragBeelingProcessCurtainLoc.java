/*
 * Clearing the end bitmaps and zeroing their widths makes recalculateLayout put originX at
 * bitmapMargin, so the track takes the freed space.
 */
package com.obverio.draw;

import android.content.Context;
import android.util.AttributeSet;

/*
   CurtainLoc拖动条控件:
   与DragBeelineProcessV3相同,仅不绘制左右两侧图片.
 */
public class DragBeelingProcessCurtainLoc extends DragBeelineProcessV3 {
    public DragBeelingProcessCurtainLoc(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }
    private void initResources(Context context){
        tag = "DragBeelingProcessCurtainLoc";
        leftBitmap = null;
        leftBitmapWidth = 0;
        leftBitmapHeight = 0;
        rightBitmap = null;
        rightBitmapWidth = 0;
        rightBitmapHeight = 0;
    }
}
