/*
 * Speed slider built on DragBeelineProcessV3 that draws its minimum and maximum values, each
 * followed by a unit string, under the two end images. The range defaults to 1 to 15. The setters
 * below rewrite the superclass limits, the labels and their widths, then rerun recalculateLayout.
 */
package com.obverio.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.obverio.R;

public class DragBeelineADJSpeedV3 extends DragBeelineProcessV3 {
    private String unit = "s";
    private String minLabel = "";
    private String maxLabel = "";
    private float  labelMinWidth;
    private float labelMaxWidth;
    private int minPercent = 1;
    private int maxPercent = 15;
    private float labelHeight  = 0F;
    private boolean sizeAdjusted = false;
    public DragBeelineADJSpeedV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    private void initResources(Context context){
        tag = "DragBeelineADJSpeedV3";
        percent = 0;
        knobTouched = false;
        textBtnPressed      = false;
        rightIconPressed  = false;
        leftIconPressed  = false;
        centerBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.finished_point)).getBitmap();
        centerBitmapWidth = centerBitmap.getWidth();
        centerBitmapHeight = centerBitmap.getHeight();
        leftBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838222)).getBitmap();
        leftBitmapWidth = leftBitmap.getWidth();
        leftBitmapHeight = leftBitmap.getHeight();
        rightBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838221)).getBitmap();
        rightBitmapWidth = rightBitmap.getWidth();
        rightBitmapHeight = rightBitmap.getHeight();
        // setMaxPercent must run first, because setMinPercent divides by maxValue. For example,
        // min 1, max 15 and a 600-px track give minTrackWidth 40.
        setMaxPercent(maxPercent);
        setMinPercent(minPercent);
        // The unit loaded here replaces the "s" that the setters above used, so both labels are
        // rebuilt and remeasured.
        unit = context.getString(R.string.string_second);
        minLabel = String.valueOf(minPercent)+unit;
        maxLabel = String.valueOf(maxPercent)+unit;
        labelMinWidth = labelPaint.measureText(minLabel);
        labelMaxWidth = labelPaint.measureText(maxLabel);
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        // Line height is the descent minus the negative ascent, rounded up: an ascent of -28.2 and
        // a descent of 7.4 give 36.
        labelHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(minLabel, leftBitmapX, knobY + labelHeight * 3.0f / 2.0f, labelPaint);
        // The maximum label is right-aligned with the right image: rightBitmapX 660, an image
        // width of 60 and a label width of 50 put it at 670, ending at 720. Both labels sit 1.5
        // line heights below knobY.
        canvas.drawText(maxLabel, rightBitmapX - (labelMaxWidth - rightBitmapWidth), knobY + labelHeight * 3.0f / 2.0f, labelPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The 12-pixel trim is applied once, since sizeAdjusted stops later measure passes from
        // shrinking viewHeight again.
        if(!sizeAdjusted && viewHeight > 0) {
            sizeAdjusted = true;
            viewHeight -= 12;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, viewHeight);
        if (viewHeight > 0 && width > 0) {
            measured = true;
        }
    }

    @Override
    public void setMaxPercent(float maxValue) {
        super.maxPercent = maxValue;
        // The label shows the limit truncated to an int, so 15.0 becomes "15" followed by the
        // unit.
        maxLabel = (int)super.maxPercent+unit;
        labelMaxWidth = labelPaint.measureText(maxLabel);
        recalculateLayout();
        postRedraw();
    }

    @Override
    public void setMinPercent(float minValue) {
        super.minPercent = minValue;
        // With min 3, max 15 and a 600-pixel track, the lead-in is 3 * 600 / 15 = 120; a percent
        // below the new minimum is raised to it.
        minTrackWidth = super.minPercent * trackLength / super.maxPercent;
        if (percent < super.minPercent)
        {
            setPercent((int) super.minPercent);
        }
        minLabel = (int)super.minPercent+unit;
        labelMinWidth = labelPaint.measureText(minLabel);
        recalculateLayout();
        postRedraw();
    }
}
