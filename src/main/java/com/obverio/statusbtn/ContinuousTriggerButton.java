/*
 * Repeats a click while the view is held down. A press sends one click at once, and a 600 ms
 * CountDownTimer then sends one more per tick until release, cancel or the end of the 60 s span.
 * An optional TempControlListener is told when a hold starts and ends, but only for presses that
 * come more than 500 ms after the previous release. lastUpTime and controlStarted track that
 * condition. The touch area is widened through a TouchDelegate on the parent.
 */
package com.obverio.statusbtn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import com.obverio.callback.TempControlListener;
import com.obverio.log.Logger;
import com.obverio.R;

public class ContinuousTriggerButton extends TextView {

	String TAG = "ContinuousTriggerButton";
	/**
	 * Kept here rather than handed to TextView, so clicks come only from the hold logic through
	 * clickListener.
	 */
	private View.OnClickListener onClickListener = null;
	private TempControlListener ledControlCallback = null;
	private final int TOUCH_ADDITION = 0;
	private int mTouchAdditionBottom = TOUCH_ADDITION;
	private int mTouchAdditionLeft = TOUCH_ADDITION;
	private int mTouchAdditionRight = TOUCH_ADDITION;
	private int mTouchAdditionTop = TOUCH_ADDITION;
	/**
	 * Starting at -1 makes the first onLayout always install the touch delegate.
	 */
	private int mPreviousLeft = -1;
	private int mPreviousRight = -1;
	private int mPreviousBottom = -1;
	private int mPreviousTop = -1;

	public ContinuousTriggerButton(Context context) {
		this(context, null);
	}

	public ContinuousTriggerButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public ContinuousTriggerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private ActionCountDownTimer actionCountDownTimer;

	/**
	 * A new instance is made on each press, so firstTick is fresh each time. onFinish only logs,
	 * so once the span ends no more clicks are sent until the next press.
	 */
	class ActionCountDownTimer extends CountDownTimer {

		final ContinuousTriggerButton activeButton;
		private boolean firstTick = true;

		public ActionCountDownTimer(ContinuousTriggerButton activeButton,
				long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.activeButton = activeButton;
		}

		@Override
		public void onFinish() {
			Logger.logDebug(activeButton.TAG, "onFinish");
		}

		@Override
		public void onTick(long i) {
			// The first tick arrives at start; the press click has already been sent.
			if (firstTick) {
				firstTick = false;
				return;
			}
			activeButton.clickListener();
		}
	}

	/**
	 * Calls onFinish only for its log line, then stops and drops the timer; with no timer it does
	 * nothing.
	 */
	final void cancelCountDownTimer() {
		if (actionCountDownTimer != null) {
			this.actionCountDownTimer.onFinish();
			this.actionCountDownTimer.cancel();
			this.actionCountDownTimer = null;
		}
	}

	/**
	 * Posted to the parent so the hit rectangle is read after layout; it grows the hit area by the
	 * given pixels and replaces the parent's delegate.
	 */
	public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left,
			final int right) {
		((View) view.getParent()).post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				view.setEnabled(true);
				view.getHitRect(bounds);
				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;
				TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
				if (View.class.isInstance(view.getParent())) {
					((View) view.getParent())
						.setTouchDelegate(touchDelegate);
				}
			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init(Context context, AttributeSet attrs) {

		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					Logger.logDebug(TAG, "MotionEvent.ACTION_DOWN");
					// The listener hears that the hold began, then one click fires at once, then
					// the timer repeats it. The start call is skipped when the previous release was
					// at most 500 ms ago.
					controlStarted = System.currentTimeMillis() - lastUpTime > UPTIME_INTERVAL;
					if (controlStarted) {
						callbackStartControl();
					}
					clickListener();
					startCountDownTimer(TIME_SPAN);
					break;

				case MotionEvent.ACTION_UP:
					Logger.logDebug(TAG, "MotionEvent.ACTION_UP");
					cancelCountDownTimer();
					// The end callback follows only a press that sent the start callback. For
					// example, a press at 1200 ms after a release at 1000 ms sends neither.
					// lastUpTime starts at construction time, so a press within 500 ms of
					// creation sends neither.
					if (controlStarted) {
						callbackEndControl();
					}
					lastUpTime = System.currentTimeMillis();
					break;

				// A cancelled or outside gesture ends the hold the same way as a release.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					Logger.logDebug(TAG, "MotionEvent.ACTION_OUTSIDE");
					cancelCountDownTimer();
					if (controlStarted) {
						callbackEndControl();
					}
					lastUpTime = System.currentTimeMillis();
					break;

				default:
					break;
				}
				return false;
			}
		});

		// Index 0 sets a margin for all sides, and indexes 1 to 4 override bottom, left, right and
		// top individually.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.LargeTouchableAreaView);
		mTouchAdditionBottom = (int) a.getDimension(0, 0);
		mTouchAdditionLeft = mTouchAdditionBottom;
		mTouchAdditionRight = mTouchAdditionBottom;
		mTouchAdditionTop = mTouchAdditionBottom;

		mTouchAdditionBottom = (int) a.getDimension(1, mTouchAdditionBottom);
		mTouchAdditionLeft = (int) a.getDimension(2, mTouchAdditionLeft);
		mTouchAdditionRight = (int) a.getDimension(3, mTouchAdditionRight);
		mTouchAdditionTop = (int) a.getDimension(4, mTouchAdditionTop);
		a.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Recomputed only when an edge moved; edges are in parent coordinates, grown by the
		// margins for the parent's TouchDelegate.
		if (left != mPreviousLeft || top != mPreviousTop
				|| right != mPreviousRight || bottom != mPreviousBottom) {
			mPreviousLeft = left;
			mPreviousTop = top;
			mPreviousRight = right;
			mPreviousBottom = bottom;
			View parent = ((View) this.getParent());
			Rect rect = new Rect(left - mTouchAdditionLeft, top
					- mTouchAdditionTop, right + mTouchAdditionRight, bottom
					+ mTouchAdditionBottom);
			parent.setTouchDelegate(new TouchDelegate(rect, this));
		}
	}

	@Override
    public void setOnClickListener(View.OnClickListener l) {
        this.onClickListener = l;
    }

	/**
	 * Tick period in ms; TIME_SPAN is 600 * 100 = 60000 ms, the longest a hold keeps repeating.
	 */
	private long interval = 600;
	long TIME_SPAN = interval * 100;

	final void startCountDownTimer(long time) {
		Logger.logDebug(TAG, "startCountDownTimer");
		// Cancels any earlier timer, so a press never leaves two timers sending clicks.
		cancelCountDownTimer();
		this.actionCountDownTimer = new ActionCountDownTimer(this, time, interval);
		this.actionCountDownTimer.start();
	}

	final void callbackEndControl() {

		// Both control callbacks are skipped when no listener is set.
		if (ledControlCallback != null) {
			ledControlCallback.endControlTemp();
		}
	}

	final void callbackStartControl() {

		if (ledControlCallback != null) {
			ledControlCallback.startControlTemp();
		}
	}

    final void clickListener() {
        if (this.onClickListener != null) {
            this.onClickListener.onClick(ContinuousTriggerButton.this);
        }
    }
	
	/**
	 * Time of the last release or cancel in ms; compared with UPTIME_INTERVAL on each press to
	 * decide controlStarted.
	 */
	long lastUpTime = System.currentTimeMillis();
	long UPTIME_INTERVAL = 500;
	/**
	 * Set on each press and read on its release, so an end callback follows only the start
	 * callback of the same press.
	 */
	boolean controlStarted = false;

	public void setSonLEDControlCallback(TempControlListener sonLEDControlCallback) {
		// A null listener stops the start and end calls, while clicks still reach the click
		// listener.
		this.ledControlCallback = sonLEDControlCallback;
	}
}
