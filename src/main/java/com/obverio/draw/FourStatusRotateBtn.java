/*
 * Draws one of several bitmaps picked by buttonStatus: a centered normal bitmap for 0 or 1, the
 * pending-on or pending-off bitmap through drawMatrix for 2, and a centered unknown bitmap for any
 * other value. A touch ending in an action other than down, move or cancel sets status 2 and then
 * calls the listener stored by setOnClickListener. Entering status 2 starts a new
 * FourStatusRotateThread built with this view, and asking for 2 again while already pending sets
 * that thread's spentTime back to 0. getHeightWidth turns the view into a square as large as its
 * biggest side or bitmap side, and onDraw calls it while the cached size is zero.
 */
package com.obverio.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obverio.callback.TimeoutListener;
import com.obverio.R;

public class FourStatusRotateBtn extends View {
	public final String tag = "FourStatusRotateBtn";

	protected Context context;

	protected boolean enabled = true;

	private final int defaultStatus = 0;

	private int padLeft = 0;
	private int padTop = 0;
	private int padRight = 0;
	private int padBottom = 0;

	private View.OnClickListener clickListener = null;

	private FourStatusRotateThread countdown = null;

	// timeout value, 3 seconds
	private final int fastTimeout = 3000;

	// timeout value, 6 seconds
	private final int slowTimeout = 6000;

	/**
	 * Set to fastTimeout or slowTimeout by setNetworkType; package-private, so other classes in
	 * com.obverio.draw can read it.
	 */
	int timeoutMillis = slowTimeout;

	private final int stepCount = 5;

	private final int tickInterval = 1000;

	int frameCount = 13;

	float rotationAngle = 0;

	protected Bitmap pendingOnBitmap = null;
	protected Bitmap pendingOffBitmap = null;

	protected Bitmap unknownBitmap = null;
	protected Bitmap normalBitmap = null;

	protected int pendingOffHeight = 0;
	protected int pendingOffWidth = 0;

	protected int unknownHeight = 0;
	protected int unknownWidth = 0;

	protected int normalHeight = 0;
	protected int normalWidth = 0;

	// 0/1: normal, 2: pending (rotating), anything else: unknown
	protected int buttonStatus = 3;

	/**
	 * Read only while buttonStatus is 2: 1 picks pendingOnBitmap, and any other value picks
	 * pendingOffBitmap.
	 */
	protected int pendingStatus = 0;
	protected int viewHeight = 0;
	protected int viewWidth = 0;

	TimeoutListener timeoutCallback = null;

	/**
	 * A new Matrix is the identity, so both pending bitmaps are drawn at the top-left corner
	 * unless this matrix is changed.
	 */
	protected Matrix drawMatrix = new Matrix();

	// Handler used to notify UI thread changes of status variable
	@SuppressLint("HandlerLeak")
	private Handler handler = new FourStatusRotateBtnHandler(this);

	public FourStatusRotateBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;

		// drawable resource ids for pending off, pending on and unknown
		if (context.getPackageName().equals("com.keey.activity")) {
			pendingOffBitmap = ((BitmapDrawable) context.getResources()
					.getDrawable(2130837861)).getBitmap();
			pendingOnBitmap = ((BitmapDrawable) context.getResources()
					.getDrawable(2130837862)).getBitmap();
			unknownBitmap = ((BitmapDrawable) context.getResources()
					.getDrawable(2130837863))
					.getBitmap();
		} else {
			pendingOffBitmap = ((BitmapDrawable) context.getResources()
					.getDrawable(2130837861)).getBitmap();
			pendingOnBitmap = ((BitmapDrawable) context.getResources()
					.getDrawable(2130837862)).getBitmap();
			unknownBitmap = ((BitmapDrawable) context.getResources()
					.getDrawable(2130837863)).getBitmap();
		}

		TypedArray ta = context
				.obtainStyledAttributes(attrs, R.styleable.LargeTouchableAreaView);
		// Attribute 0 gives one padding for all four sides, and attributes 1 to 4 then override
		// single sides, each defaulting to that shared value. For example, 0 = 8 and 4 = 4 gives
		// left 8, top 4, right 8, bottom 8.
		padLeft = (int) ta.getDimension(0, 0.0F);
		padTop = padLeft;
		padRight = padLeft;
		padBottom = padLeft;

		// Index 2 sets the left side, 4 the top, 3 the right and 1 the bottom.
		padLeft = (int) ta.getDimension(2, padLeft);
		padTop = (int) ta.getDimension(4, padTop);
		padRight = (int) ta.getDimension(3,
				padRight);
		padBottom = (int) ta.getDimension(1,
				padBottom);

		ta.recycle();
	}

	/**
	 * The previous thread only gets resetCounter before its reference is replaced, so the field
	 * always points at the most recently started thread.
	 */
	private void startCountdown() {
		if (countdown != null) {
			countdown.resetCounter();
		}

		countdown = new FourStatusRotateThread(this);
		countdown.start();
	}

	/**
	 * Posts an empty message to the thread that created the view, which lets code running on
	 * another thread hand work to FourStatusRotateBtnHandler.
	 */
	protected void notifyHandler() {
		if (handler != null) {
			Message m = handler.obtainMessage();
			handler.sendMessage(m);
		}
	}

	public int getButtonStatus() {
		return buttonStatus;
	}

	/**
	 * Needs non-null unknown and pending-off bitmaps and RelativeLayout.LayoutParams, or the cast
	 * throws ClassCastException. For example, a 0x0 view with a 40x48 unknown bitmap and a 60x50
	 * pending-off bitmap gives a side of 60 and params of 60x60.
	 */
	public void getHeightWidth() {
		viewHeight = this.getHeight();
		viewWidth = this.getWidth();

		unknownHeight = unknownBitmap.getHeight();
		unknownWidth = unknownBitmap.getWidth();

		pendingOffHeight = pendingOffBitmap.getHeight();
		pendingOffWidth = pendingOffBitmap.getWidth();

		int widthParent = viewHeight;

		if (viewWidth > widthParent)
			widthParent = viewWidth;

		if (unknownHeight > widthParent)
			widthParent = unknownHeight;

		if (unknownWidth > widthParent)
			widthParent = unknownWidth;

		if (pendingOffHeight > widthParent)
			widthParent = pendingOffHeight;

		if (pendingOffWidth > widthParent)
			widthParent = pendingOffWidth;

		RelativeLayout.LayoutParams para;
		para = (RelativeLayout.LayoutParams) getLayoutParams();

		para.width = widthParent;
		para.height = widthParent;
		// The cached size is set to the new side at once, so centering in onDraw uses it before
		// the next layout pass.
		viewHeight = widthParent;
		viewWidth = widthParent;
		setLayoutParams(para);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Once both cached values are nonzero, later size changes are picked up only when a setter
		// calls getHeightWidth again.
		if (viewHeight == 0 || viewWidth == 0)
			getHeightWidth();

		switch (buttonStatus) {
		case 2:
			if (pendingStatus == 1)
				canvas.drawBitmap(pendingOnBitmap, drawMatrix, null);
			else
				canvas.drawBitmap(pendingOffBitmap, drawMatrix, null);
			break;

		default:
			// Integer centering: a 60-wide view and a 40-wide bitmap give an x offset of 10, and a
			// bitmap wider than the view gives a negative offset.
			canvas.drawBitmap(unknownBitmap, ((viewWidth - unknownWidth) / 2),
					((viewHeight - unknownHeight) / 2), null);
			break;

		case 0:
		case 1:
			// Nothing is drawn for statuses 0 and 1 until setNormalBackgroundResource has been
			// called.
			if (normalBitmap != null) {
				canvas.drawBitmap(normalBitmap,
						((viewWidth - normalWidth) / 2),
						((viewHeight - normalHeight) / 2), null);
			}
			break;
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean ret = true;

		if(enabled == false)
			ret = false;
		else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning true for DOWN is what keeps the later events of the gesture, and so
				// the UP, coming to this view.
				invalidate();
				break;

			case MotionEvent.ACTION_MOVE:
				break;

			case MotionEvent.ACTION_CANCEL:
				break;

			// Every action other than DOWN, MOVE and CANCEL lands here, UP included. It enters
			// pending, then calls the click listener.
			default:
				setButtonStatus(2);
				if (clickListener != null)
					clickListener.onClick(this);
				break;
			}
		}

		return ret;
	}

	/**
	 * Status 2 while already 2 only sets spentTime to 0, holding the countdown object's lock, and
	 * does not redraw. Any other call stores the status, starts a countdown for 2, and calls
	 * invalidate, which has to run on the UI thread.
	 */
	public void setButtonStatus(int status) {
		if (status == 2 && buttonStatus == 2) {
			if (countdown != null) {
				synchronized (countdown) {
					countdown.spentTime = 0;
				}
			} else {
				startCountdown();
			}
		} 
		else {
			buttonStatus = status;

			if (buttonStatus == 2) {
				startCountdown();
			}

			invalidate();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// onTouchEvent reads this flag rather than the View's own enabled state, so both are kept
		// in step here.
		this.enabled = enabled;
	}

	/**
	 * true gives 3000 ms and false gives 6000 ms.
	 */
	public void setNetworkType(boolean isWifi) {
		if (isWifi == true)
			timeoutMillis = fastTimeout;
		else
			timeoutMillis = slowTimeout;
	}

	/**
	 * Only caches the bitmap and its size for centering; the view is not resized and not redrawn.
	 */
	public void setNormalBackgroundResource(int id) {
		normalBitmap = ((BitmapDrawable) context.getResources().getDrawable(id))
				.getBitmap();
		normalHeight = normalBitmap.getHeight();
		normalWidth = normalBitmap.getWidth();
	}

	@Override
	public void setOnClickListener(android.view.View.OnClickListener l) {
		clickListener = l;
	}

	/**
	 * getHeightWidth reads the pending-off and unknown sizes, so the square is recomputed from the
	 * new bitmap.
	 */
	public void setPendingOffBackgroundResource(int id) {
		pendingOffBitmap = ((BitmapDrawable) context.getResources().getDrawable(
				id)).getBitmap();
		getHeightWidth();
	}

	public void setPendingOnBackgroundResource(int id) {
		pendingOnBitmap = ((BitmapDrawable) context.getResources().getDrawable(
				id)).getBitmap();
		getHeightWidth();
	}

	/**
	 * No redraw is requested, so the new value shows at the next draw.
	 */
	public void setPendingStatus(int status) {
		pendingStatus = status;
	}

	public void setTimeouCallBack(TimeoutListener listener) {
		timeoutCallback = listener;
	}

	public void setUnknownBackgroundResource(int id) {
		unknownBitmap = ((BitmapDrawable) context.getResources().getDrawable(
				id)).getBitmap();
		getHeightWidth();
	}
}
