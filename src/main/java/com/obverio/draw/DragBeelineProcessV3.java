/*
 * Horizontal slider that draws, from left to right, an end image, a dashed lead-in for the
 * minimum, a track line, a progress line up to the knob, the knob bitmap and a second end image.
 * recalculateLayout builds on the base class geometry and is first run from onDraw once a nonzero
 * height is read; it then sets the track ends from the image widths. Subclasses swap the bitmaps
 * in their own constructors, and both end images are optional.
 */
package com.obverio.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.obverio.R;

public class DragBeelineProcessV3 extends DragBeelineProcess {
    protected Bitmap centerBitmap = null;
    protected int centerBitmapWidth = 0;
    protected int centerBitmapHeight = 0;
    protected Bitmap leftBitmap = null;
    protected Bitmap rightBitmap = null;
    protected int leftBitmapWidth = 0;
    protected int leftBitmapHeight = 0;
    protected int rightBitmapWidth = 0;
    protected int rightBitmapHeight = 0;
    protected int leftBitmapX = 0;
    protected int rightBitmapX = 0;
    protected int bitmapMargin = 20;
    protected int labelOffset = -40;
    protected int startOffset = 30;

    public DragBeelineProcessV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    /**
     * Being private, this method is not overridden: a subclass's initResources of the same name
     * runs after this one and overwrites what it sets.
     */
    private void initResources(Context context){
        tag = "DragBeelineProcessV3";
        knobTouched = false;
        textBtnPressed      = false;
        rightIconPressed  = false;
        leftIconPressed  = false;
        centerBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.finished_point)).getBitmap();
        centerBitmapWidth = centerBitmap.getWidth();
        centerBitmapHeight = centerBitmap.getHeight();
        leftBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838224)).getBitmap();
        leftBitmapWidth = leftBitmap.getWidth();
        leftBitmapHeight = leftBitmap.getHeight();
        rightBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838223)).getBitmap();
        rightBitmapWidth = rightBitmap.getWidth();
        rightBitmapHeight = rightBitmap.getHeight();
    }
    @Override
    protected void recalculateLayout(){
        // After the base calculation, leftOffset and knobY both move by labelOffset (-40), making
        // room for labels below.
        super.recalculateLayout();
        leftOffset += labelOffset;
        knobY += labelOffset;

        //圆形按钮的坐标定位在左右图片的中间
        originX  = leftBitmapWidth + bitmapMargin;
        rightEndX = layoutWidth - (rightBitmapWidth + bitmapMargin);
        // With leftBitmapWidth 60, bitmapMargin 20 and a 40-pixel knob image, originX is 80 and
        // trackStartX is 100 - pandingX. On a 720-pixel layout with a 60-pixel right image,
        // rightEndX is 640, trackEndX is 620 + pandingX and trackLength is 520 + 2 * pandingX.
        trackStartX        = originX + centerBitmapWidth/2 - pandingX;
        trackEndX        = rightEndX - centerBitmapWidth/2 + pandingX;
        trackLength = (int)(trackEndX - trackStartX);
        // leftBitmapX works out to 0 and rightBitmapX to layoutWidth - rightBitmapWidth, so the end
        // images sit flush with the edges.
        leftBitmapX = (int)(originX - leftBitmapWidth - bitmapMargin);
        rightBitmapX = (int)(rightEndX + bitmapMargin);
        // minTrackWidth is the minPercent share of the track, drawn from originX as a fixed
        // lead-in.
        minTrackWidth = minPercent * trackLength / maxPercent;
        updateKnobPosition();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A layoutHeight of 0 marks the geometry as not yet computed; while getHeight() still
        // returns 0, the recalculation repeats on each draw.
        if(layoutHeight == 0){
            layoutHeight = getHeight();
            layoutWidth = getWidth();
            recalculateLayout();
        }
        // Order matters: the progressPaint line overdraws the trackPaint line up to the knob centre.
        canvas.drawLine(originX + minTrackWidth, knobY, rightEndX, knobY, trackPaint);
        canvas.drawLine(originX + minTrackWidth, knobY, knobX, knobY, progressPaint);
        dashPath = new Path();
        dashPath.moveTo(originX, knobY);
        dashPath.lineTo(originX + minTrackWidth, knobY);
        canvas.drawPath(dashPath, dashPaint);
        canvas.drawBitmap(centerBitmap, knobX - centerBitmapWidth / 2, knobY - centerBitmapHeight / 2, null);
        // The null checks let a subclass drop either end image.
        if (leftBitmap != null) {
            canvas.drawBitmap(leftBitmap, leftBitmapX, knobY - leftBitmapHeight / 2, null);
        }
        if (rightBitmap != null) {
            canvas.drawBitmap(rightBitmap, rightBitmapX, knobY - rightBitmapHeight / 2, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always viewHeight, whatever the spec asks for, and measured turns true
        // only once both sizes are positive.
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthSize, viewHeight);
        if (viewHeight > 0 && widthSize > 0) {
            measured = true;
        }
    }

}
