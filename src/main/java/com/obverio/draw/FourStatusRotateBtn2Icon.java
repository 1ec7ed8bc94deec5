/*
 * Draws two normal bitmaps side by side for statuses 0 and 1, with a gap of a quarter of the
 * normal width, and switches the layout width to the pending-off bitmap's width while status is 2.
 * When a status change needs a new width, onDraw sets the layout width, skips drawing and calls
 * invalidate, so the bitmaps appear on the next pass at the new width. appliedWidth remembers the
 * last width written, so each change is applied once. Both halves use normalWidth and
 * normalHeight, which hold the size of whichever normal bitmap was set last.
 */
package com.obverio.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FourStatusRotateBtn2Icon extends FourStatusRotateBtn {

    private Bitmap normal2Bitmap = null;
    
    private int combinedWidth = 0;
    private int pendingWidth = 0;
    private int appliedWidth = 0;

    public FourStatusRotateBtn2Icon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Returns true only when it changed the layout width, which tells onDraw to skip this frame
     * and wait for a redraw.
     */
    private boolean applyCombinedWidth() {
    	if (appliedWidth != combinedWidth) {
    		RelativeLayout.LayoutParams para;
			para = (RelativeLayout.LayoutParams) getLayoutParams();

			para.width = combinedWidth;
			setLayoutParams(para);
			
			appliedWidth = combinedWidth;
			
			return true;
    	}
    	else {
    		return false;
    	}
    }
    
    /**
     * Same as applyCombinedWidth but for the pending width; false means the width is already
     * correct and drawing can go on.
     */
    private boolean applyPendingWidth() {
    	if (appliedWidth != pendingWidth) {
    		RelativeLayout.LayoutParams para;
			para = (RelativeLayout.LayoutParams) getLayoutParams();

			para.width = pendingWidth;
			setLayoutParams(para);
			
			appliedWidth = pendingWidth;
			
			return true;
    	}
    	else {
    		return false;
    	}
    }

    @Override
        public void getHeightWidth() {
            viewHeight = this.getHeight();
            viewWidth = this.getWidth();
    
            unknownHeight = unknownBitmap.getHeight();
            unknownWidth = unknownBitmap.getWidth();
    
            pendingOffHeight = pendingOffBitmap.getHeight();
            pendingOffWidth = pendingOffBitmap.getWidth();
    
            int widthParent = viewHeight;
    
            if (unknownHeight > widthParent)
                widthParent = unknownHeight;
    
            if (pendingOffHeight > widthParent)
                widthParent = pendingOffHeight;
            
            // Until a normal bitmap has given a size, no layout change is made and the cached size
            // stays as read, so onDraw keeps calling this method.
            if (this.normalWidth <= 0 || this.normalHeight <= 0)
            	return;
            
            // For a normal width of 80 this gives 160 + 20 = 180: two bitmaps plus a 20-pixel gap.
            combinedWidth = this.normalWidth * 2 + this.normalWidth / 4;
            pendingWidth = pendingOffWidth;
    
            RelativeLayout.LayoutParams para;
            para = (RelativeLayout.LayoutParams) getLayoutParams();
    
            para.height = normalHeight;
            para.width = combinedWidth;

            setLayoutParams(para);
            viewHeight = para.height;
            viewWidth = para.width;
            
            // Recording the combined width here keeps the next onDraw from applying it a second
            // time.
            appliedWidth = combinedWidth;
        }
    @SuppressLint("DrawAllocation")
    @Override
        protected void onDraw(Canvas canvas) {
            if (viewHeight == 0 || viewWidth == 0)
                getHeightWidth();
    
            switch (buttonStatus) {
            case 2:
            	// Going into pending first narrows the view; this frame is left empty and the
            	// pending bitmap is drawn after the redraw.
            	if (this.applyPendingWidth()) {
            		invalidate();
		        }
		        else {
		            if (pendingStatus == 1)
		                canvas.drawBitmap(pendingOnBitmap, drawMatrix, null);
		            else
		                canvas.drawBitmap(pendingOffBitmap, drawMatrix, null);
		        }
                break;
    
            default:
                if (this.applyCombinedWidth()) {
                	invalidate();
	            }
	            else {
		            // Scaled into a rectangle of its own size, centered across the width and set
		            // at the top edge.
		            canvas.drawBitmap(unknownBitmap, null, new Rect((viewWidth - unknownWidth) / 2, 0, (viewWidth + unknownWidth) / 2, unknownHeight), null);
		        }
                break;
    
            case 0:
            case 1:
                if (this.applyCombinedWidth()) {
                	invalidate();
	            }
	            else {
	                if (normalBitmap != null) {
	                    canvas.drawBitmap(normalBitmap, null, new Rect(0, 0, normalWidth , normalHeight), null);
	                }
	                if (normal2Bitmap != null) {
	                    // With a normal width of 80 the second bitmap fills x from 100 to 180,
	                    // just after the 20-pixel gap.
	                    canvas.drawBitmap(normal2Bitmap, null, new Rect(normalWidth + normalWidth / 4, 0, 2 * normalWidth + (normalWidth / 4), normalHeight), null);
	                }
		        }
                break;
            }
        }
    
    /**
     * Overwrites the size taken from the first normal bitmap, so both halves are drawn at this
     * bitmap's size.
     */
    public void setNormal2BackgroundResource(int id) {
        normal2Bitmap = ((BitmapDrawable) context.getResources().getDrawable(id)).getBitmap();
        this.normalHeight = normal2Bitmap.getHeight();
        this.normalWidth = normal2Bitmap.getWidth();

        getHeightWidth();
    }

    @Override
        public void setNormalBackgroundResource(int id) {
            // The parent caches the bitmap's size; recomputing afterwards sizes the layout to it.
            super.setNormalBackgroundResource(id);
            getHeightWidth();
        }

}
