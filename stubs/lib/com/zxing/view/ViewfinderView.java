// Stand-in for the zxing scanner helper's viewfinder (com.zxing.view.ViewfinderView): the helper is not available
// here. A View over the camera preview that darkens all but a centred square and draws a frame and a moving scan line.
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {
	private static final long ANIMATION_DELAY_MS = 80L;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int scanLine;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Draws the viewfinder again. */
	public void refresh() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int side = Math.min(width, height) * 2 / 3;
		if (side <= 0) {
			return;
		}
		Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(0xFF00C853);
		canvas.drawRect(frame, paint);
		scanLine = (scanLine + 6) % side;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFF3D00);
		canvas.drawRect(frame.left + 4, frame.top + scanLine, frame.right - 4, frame.top + scanLine + 2, paint);
		postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
	}
}
