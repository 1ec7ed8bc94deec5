/*
 * Draws two side-by-side bitmaps with text labels, left and right of a meeting point stored in
 * position. A touch down selects the pressed bitmaps and reports the left or right hit through
 * DimmerActionListener.ClickTips(true or false). Any later non-move action restores the normal
 * bitmaps and calls the OnClickListener. Bitmaps, sizes and label metrics are all computed once in
 * the constructor.
 */
package com.obverio.draw;

import com.obverio.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import com.obverio.callback.DimmerActionListener;

// 调光按钮的开/关提示视图
public class DimmerPromptView extends View {
	/**
	 * White, anti-aliased paint with 24-pixel text, used only for the labels.
	 */
	private Paint paint;
	private String leftLabel;
	private String rightLabel;
	public final String viewName = "DimmerButtonPromptWindows";

	/**
	 * Receives ClickTips(true) for the left button and ClickTips(false) for the right one.
	 */
	private DimmerActionListener dimmerCallback = null;		// 增加output button 消息回调通知(开和关)
	private OnClickListener clickListener = null;
	/**
	 * True from touch down until the next non-move action; while set, both buttons show their
	 * pressed bitmaps together.
	 */
	private boolean pressed = false;
	
	// 按钮尺寸
	private int buttonWidth = 0;
	private int buttonHeight = 0;
	
	// 父窗口和自己显示位置
	private FloatPoint 	position = new FloatPoint();

	
	// 资源图片文件
	private Bitmap leftNormalBitmap = null;
	private Bitmap leftPressedBitmap = null;
	private Bitmap rightNormalBitmap = null;
	private Bitmap rightPressedBitmap = null;
	
	// 字体尺寸
	private float leftLabelWidth = 0;
	private float rightLabelWidth = 0;
	private float labelHeight = 0;
	private float labelBaseline = 0;
 
	/**
	 * All resources and metrics are loaded here, so the view is ready to draw at once.
	 */
	public DimmerPromptView(Context context) {
		super(context);
		loadResources(context);
	}

	/**
	 * setWillNotDraw(false) makes sure onDraw runs. Both buttons are sized from the left normal
	 * bitmap, so the other three bitmaps are drawn assuming the same size.
	 */
	private void loadResources(Context context) {
		setWillNotDraw(false);

		this.leftNormalBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.open_button)).getBitmap();
		this.leftPressedBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.open_button_press)).getBitmap();
		this.rightNormalBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.close_button)).getBitmap();
		this.rightPressedBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.close_button_press)).getBitmap();
		
		buttonWidth = leftNormalBitmap.getWidth();
		buttonHeight = leftNormalBitmap.getHeight();
		
		leftLabel = context.getString(R.string.click_open);
		rightLabel = context.getString(R.string.click_close);
		
		// The left bitmap is drawn ending at position.x and both start buttonHeight above
		// position.y, so this initial value puts the pair at the view's top-left corner.
		position.setY(1 * buttonHeight); // 两按钮占1个图标大小
		position.setX(buttonWidth);             // 左按钮占1个图标大小
		
		// 设置画笔（#参数）
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setARGB(0xff, 0xff, 0xff, 0xff);
		paint.setTextSize(24);

		/*  计算字体尺寸   */
		leftLabelWidth = paint.measureText(leftLabel);
		rightLabelWidth = paint.measureText(rightLabel);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Label height is rounded up to whole pixels.
		labelHeight = (float) Math.ceil(fm.descent - fm.ascent);
		float textHeight = fm.bottom - fm.top;

		// Worked example: buttonHeight 80 and labelHeight 30 give a promptHeight of 68 and a
		// textBaseLine of (68 - 30) / 2 - 80 = -61, an offset above position.y.
		float promptHeight = buttonHeight * 17.0f / 20.0f; // 窗口高
		float textBaseLine = (promptHeight - labelHeight) / 2 - buttonHeight; // 文字和button中心对齐
				
		// Continuing the example, an ascent of -28 gives a labelBaseline of -33, so text is drawn
		// 33 pixels above position.y, inside the bitmaps.
		labelBaseline = -fm.ascent + textBaseLine; // 字体基线算法
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// position is the bottom edge where the two buttons meet. The left bitmap spans up to
		// position.x, and the right one starts one pixel past it.
		if(pressed) {  // 按钮在原点,

			canvas.drawBitmap(leftPressedBitmap, position.getX() - buttonWidth, position.getY() - buttonHeight, null);
			canvas.drawBitmap(rightPressedBitmap, position.getX() + 1, position.getY() - buttonHeight, null);

		} else {
			canvas.drawBitmap(leftNormalBitmap, position.getX() - buttonWidth, position.getY() - buttonHeight, null);
			canvas.drawBitmap(rightNormalBitmap, position.getX() + 1, position.getY() - buttonHeight, null);
		}
		
		// 在#添加按钮文字(字体已备好)
		canvas.drawText(leftLabel, position.getX() - (buttonWidth / 2 + leftLabelWidth / 2), position.getY() + labelBaseline, paint);

		// Labels are centred on their bitmaps: the left one around position.x - buttonWidth / 2,
		// the right one within [x + 1, x + 1 + buttonWidth]. Both share labelBaseline.
		canvas.drawText(rightLabel, position.getX() + 1 + (buttonWidth - rightLabelWidth) / 2, position.getY()
				+ labelBaseline, paint);
	}
	
	/**
	 * Always returns true so the view keeps receiving the rest of the gesture. Up, cancel and
	 * every other non-move action share the release branch.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;

				// #点到了左按钮
				if((x >= position.getX() - buttonWidth * 2 && x <= position.getX() + 1
						&& y >= position.getY() - buttonHeight * 2&& y <= position.getY())) {
					if(dimmerCallback != null)
						dimmerCallback.ClickTips(true);
					
				//#点到了右按钮
				} else if((x >= position.getX() + 1 && x <= position.getX() + 1 + buttonWidth * 2
						 && y >= position.getY() - buttonHeight * 2 && y <= position.getY())) {
					if(dimmerCallback != null)
						dimmerCallback.ClickTips(false);
				}
				invalidate();
				break;

			case MotionEvent.ACTION_MOVE:
				break;

			default:
				pressed = false;
				if(clickListener != null)
					clickListener.onClick(this);
				invalidate();
				break;
		}

		return true;
	}
	
	/**
	 * Copies the point, so later changes to the caller's FloatPoint have no effect until this is
	 * called again.
	 */
	public void setCoordinate(FloatPoint coord) {
		position.copyFrom(coord);
		invalidate();
	}
	
	public void setDimmerCallBack(DimmerActionListener dimmerCallback) {
		this.dimmerCallback = dimmerCallback;
	}
}
