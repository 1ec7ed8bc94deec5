package com.obverio.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.obverio.R;

/**
 * Horizontal slider with a knob bitmap and optional images at each end. The track runs between the
 * images, bitmapMargin away from each.
 */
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

    private void initResources(Context context){
        tag = "DragBeelineProcessV3";
        touchActive = false;
        inDrag      = false;
        reachedMax  = false;
        reachedMin  = false;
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
    protected void recalculate(){
        // After the base calculation, offsetX and centerY both move by labelOffset (-40), making
        // room for labels below.
        super.recalculate();
        offsetX += labelOffset;
        centerY += labelOffset;

        //圆形按钮的坐标定位在左右图片的中间
        leftLimitX  = leftBitmapWidth + bitmapMargin;
        rightLimitX = viewWidth - (rightBitmapWidth + bitmapMargin);
        minX        = leftLimitX + centerBitmapWidth/2 - padding;
        maxX        = rightLimitX - centerBitmapWidth/2 + padding;
        trackLength = (int)(maxX - minX);
        // leftBitmapX works out to 0 and rightBitmapX to viewWidth - rightBitmapWidth, so the end
        // images sit flush with the edges.
        leftBitmapX = (int)(leftLimitX - leftBitmapWidth - bitmapMargin);
        rightBitmapX = (int)(rightLimitX + bitmapMargin);
        // progressWidth is the minValue share of the track, drawn from leftLimitX as a fixed
        // lead-in.
        progressWidth = minValue * trackLength / maxValue;
        invalidateLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The size is read on the first draw, because recalculate needs the real width.
        if(viewHeight == 0){
            viewHeight = getHeight();
            viewWidth = getWidth();
            recalculate();
        }
        // Order matters: the rightPaint line overdraws the leftPaint line up to the knob centre.
        canvas.drawLine(leftLimitX + progressWidth, centerY, rightLimitX, centerY, leftPaint);
        canvas.drawLine(leftLimitX + progressWidth, centerY, centerX, centerY, rightPaint);
        progressPath = new Path();
        progressPath.moveTo(leftLimitX, centerY);
        progressPath.lineTo(leftLimitX + progressWidth, centerY);
        canvas.drawPath(progressPath, progressPaint);
        canvas.drawBitmap(centerBitmap, centerX - centerBitmapWidth / 2, centerY - centerBitmapHeight / 2, null);
        // Subclasses may set the end images to null, as DragBeelingProcessCurtainLoc does.
        if (leftBitmap != null) {
            canvas.drawBitmap(leftBitmap, leftBitmapX, centerY - leftBitmapHeight / 2, null);
        }
        if (rightBitmap != null) {
            canvas.drawBitmap(rightBitmap, rightBitmapX, centerY - rightBitmapHeight / 2, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, measuredHeight);
        if (measuredHeight > 0 && widthMeasureSpec > 0) {
            measured = true;
        }
    }

}
