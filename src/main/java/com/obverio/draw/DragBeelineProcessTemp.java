/*
 * Slider drawn like DragBeelineProcessV3 but with its own end images and track and progress
 * colours, assigned after the superclass constructor so they replace its defaults.
 */
package com.obverio.draw;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.obverio.R;

public class DragBeelineProcessTemp extends DragBeelineProcessV3 {
    public DragBeelineProcessTemp(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }
    private void initResources(Context context){
        tag = "DragBeelineProcessTemp";
        leftBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838225)).getBitmap();
        leftBitmapWidth = leftBitmap.getWidth();
        leftBitmapHeight = leftBitmap.getHeight();
        rightBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838226)).getBitmap();
        rightBitmapWidth = rightBitmap.getWidth();
        rightBitmapHeight = rightBitmap.getHeight();
        trackColor = context.getResources().getColor(R.color.progress_temp_left);
        progressColor= context.getResources().getColor(R.color.progress_temp_right);
        // onDraw draws with trackPaint and progressPaint, so storing the colours alone would not
        // change the lines.
        trackPaint.setColor(trackColor);
        progressPaint.setColor(progressColor);
    }
}
