/*
 * Draws one of four states as a bitmap stretched over the upper half of the view: status 0, 1, 2
 * or any other value selects the off, wait, animated loading or error image. Entering status 2
 * through setButtonStatus, which a touch release also does, starts a
 * DimmerFourStatusHeadFrameThread bound to this view. frameIndex picks the loading frame, and
 * onDraw wraps it back to 0 past the sixth. Bitmaps and touch margins are loaded once in the
 * constructor, and sendHandlerMessage posts to a DimmerFourStatusHeadHandler bound to the same
 * view.
 */
package com.obverio.draw;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obverio.callback.TimeoutListener;
import com.obverio.R;

public class DimmerFourStatusHead extends View {

	/**
	 * Bound to this view when the field is initialised, so it exists before the constructor body
	 * runs; sendHandlerMessage is the only place in this class that posts to it.
	 */
	private Handler handler = new DimmerFourStatusHeadHandler(this);

	private final String logTag = "DimmerFourStatusButton";
	final private int zeroValue = 0;
	/**
	 * Extra touch margins in pixels, one per side, filled from layout attributes in
	 * initFromAttributes; each stays 0 when no attribute is given.
	 */
	private int touchExtraLeft = zeroValue;
	private int touchExtraTop = zeroValue;
	private int touchExtraRight = zeroValue;
	private int touchExtraBottom = zeroValue;
	/**
	 * Mirrors setEnabled; when false, onTouchEvent ignores every action but still consumes it.
	 */
	private boolean touchEnabled = true;

	private OnClickListener clickListener = null;
	private DimmerFourStatusHeadFrameThread timeoutThread = null;
	private DimmerFourStatusButtonTimer holdTimer = null;

	long pollInterval = 40;
	long timeoutMillis = 6000;
	/**
	 * Package-visible index of the loading frame drawn in status 2; onDraw resets it to 0 once it
	 * reaches the array length, so a caller may keep incrementing it.
	 */
	int frameIndex = 0;
	final private int frameCount = 6;
	private boolean pressed = false;

	private float buttonSize = 36.0f;
	private float strokeWidth = 6.0f;
	private Bitmap waitBitmap = null;
	private Bitmap offBitmap = null;
	private Bitmap errorBitmap = null;
	/**
	 * Six frames filled by index in initFromAttributes; onDraw wraps frameIndex against this
	 * array's length.
	 */
	private Bitmap[] loadingBitmaps = new Bitmap[frameCount];
	int buttonStatus = 2; // status 2 plays the loading frames

	private int viewHeight = 0;
	private int viewWidth = 0;

	public DimmerFourStatusHead(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		initFromAttributes(context, attrSet);
	}

	/**
	 * Posts an empty message with no what code or payload, and does nothing when the handler is
	 * null.
	 */
	final void sendHandlerMessage() {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	}

	/**
	 * Chooses one of two fixed resource sets by comparing the app's package name with a single
	 * value, then reads the touch margins. In each set, frame 0 of the loading animation is the
	 * same resource as the error image.
	 */
	private void initFromAttributes(Context context, AttributeSet attrSet) {
		if (context.getPackageName().equals("com.keey.activity")) {
			offBitmap = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838327))).getBitmap();
			waitBitmap = ((BitmapDrawable) (context.getResources().getDrawable(
					2130838328))).getBitmap();
			errorBitmap = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838329)))
					.getBitmap();

			loadingBitmaps[0] = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838329)))
					.getBitmap();
			loadingBitmaps[1] = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838330))).getBitmap();
			loadingBitmaps[2] = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838331))).getBitmap();
			loadingBitmaps[3] = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838332))).getBitmap();
			loadingBitmaps[4] = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838333))).getBitmap();
			loadingBitmaps[5] = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838334))).getBitmap();
		} else {
			offBitmap = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838785))).getBitmap();
			waitBitmap = ((BitmapDrawable) (context.getResources().getDrawable(
					2130838786))).getBitmap();
			errorBitmap = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838787)))
					.getBitmap();

			loadingBitmaps[0] = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838787)))
					.getBitmap();
			loadingBitmaps[1] = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838788))).getBitmap();
			loadingBitmaps[2] = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838789))).getBitmap();
			loadingBitmaps[3] = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838790))).getBitmap();
			loadingBitmaps[4] = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838791))).getBitmap();
			loadingBitmaps[5] = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838792))).getBitmap();
		}

		// Attribute index 0 sets one margin for all sides; indices 2, 4, 3 and 1 then override
		// left, top, right and bottom, each falling back to that shared value. Example: index 0 =
		// 10px and only index 3 = 20px gives 10, 10, 20, 10. recycle comes after the last read.
		TypedArray arr = context.obtainStyledAttributes(attrSet,
				R.styleable.LargeTouchableAreaView);
		int extra = (int) arr.getDimension(0, 0);
		touchExtraLeft = extra;
		touchExtraTop = extra;
		touchExtraRight = extra;
		touchExtraBottom = extra;
		touchExtraLeft = (int) arr.getDimension(2, touchExtraLeft);
		touchExtraTop = (int) arr.getDimension(4, touchExtraTop);
		touchExtraRight = (int) arr.getDimension(3, touchExtraRight);
		touchExtraBottom = (int) arr.getDimension(1, touchExtraBottom);
		arr.recycle();
	}

	/**
	 * Calls resetElapsed on any earlier thread, then always builds and starts a new one bound to
	 * this view and keeps only the new reference.
	 */
	private void restartTimeout() {
		if (timeoutThread != null) {
			timeoutThread.resetElapsed();
		}
		timeoutThread = new DimmerFourStatusHeadFrameThread(this);
		timeoutThread.start();
	}

	public int getButtonStatus() {
		return buttonStatus;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Size is read again on each draw, replacing whatever onMeasure cached.
		viewHeight = getHeight();
		viewWidth = getWidth();
		switch (buttonStatus) {
		case 0:
			// Every case scales its bitmap into a rectangle of full width and half height from the
			// top-left; a 100x200 view draws into 100x100 and leaves the lower half empty.
			canvas.drawBitmap(offBitmap, null, new Rect(0, 0, viewWidth,
					viewHeight / 2), null);
			break;
		case 1:
			canvas.drawBitmap(waitBitmap, null, new Rect(0, 0, viewWidth,
					viewHeight / 2), null);
			break;
		case 2:
			if (frameIndex >= loadingBitmaps.length) {
				frameIndex = 0;
			}
			canvas.drawBitmap(loadingBitmaps[frameIndex], null, new Rect(0, 0,
					viewWidth, viewHeight / 2), null);
			break;
		default:
			canvas.drawBitmap(errorBitmap, null, new Rect(0, 0, viewWidth,
					viewHeight / 2), null);
			break;
		}
	}

	@Override
	final protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the passed values as both the measured size and the cached size.
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		viewHeight = heightMeasureSpec;
		viewWidth = widthMeasureSpec;
	}

	/**
	 * Always returns true, so the gesture is consumed even while touch is disabled. Any action
	 * other than down, move or cancel switches to status 2 and fires the listener.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchEnabled) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				invalidate();
				break;
			// ACTION_UP lands here, so a release enters status 2, or restarts the timing of a
			// loading state already shown, before the click listener runs.
			default:
				pressed = false;
				setButtonStatus(2);
				if (clickListener != null) {
					clickListener.onClick(this);
				}
				break;
			}
		}
		return true;
	}

	/**
	 * Always clears pressed. Asking for status 2 while already in it neither redraws nor reassigns
	 * the status: it zeroes the running thread's elapsed count, or starts a thread if there is
	 * none. Any other call stores the status, starts a thread when the new status is 2, and
	 * redraws.
	 */
	public void setButtonStatus(int status) {
		pressed = false;

		if (status == 2 && buttonStatus == 2) {
			if (timeoutThread != null) {
				timeoutThread.elapsed = 0;
			} else {
				restartTimeout();
			}
		} else {
			buttonStatus = status;
			if (buttonStatus == 2) {
				restartTimeout();
			}
			invalidate();
		}
	}

	@Override
	public void setEnabled(boolean buttonEnabled) {
		super.setEnabled(buttonEnabled);
		// Kept in step with View's enabled flag so onTouchEvent can test it directly.
		touchEnabled = buttonEnabled;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Stored here rather than handed to the superclass, so the listener runs only from the
		// release branch of onTouchEvent.
		clickListener = listener;
	}

	/**
	 * Package-visible and set through setTimeouCallBack.
	 */
	TimeoutListener timeoutCallBack = null;

	public void setTimeouCallBack(TimeoutListener timeoutCallBack) {
		this.timeoutCallBack = timeoutCallBack;
	}

}
