/*
 * Shows a two-state start button: a release inside its bounds turns it into a disabled pending
 * button, reports a click to its own listener, and turns it back to normal when a countdown ends
 * or is cancelled. State lives in btnStatus, the countDowning flag and the lock flag, and each
 * write of btnStatus sits between lockTheRegister and unLock. setChecked starts the countdown
 * first and then applies the pending look. The timer's onFinish or cancelCountDown later restores
 * the normal look and re-enables the view. The touch area is widened through a TouchDelegate on
 * the parent, using margins read from the layout attributes.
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
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.R;

public class ActiveButton extends TextView {

	private final String TAG = "ActiveButton";
	/**
	 * Holds the listener passed to setOnClickListener; it is kept here instead of being handed to
	 * TextView, so it runs only when setChecked switches the button, not on an ordinary click.
	 */
	private View.OnClickListener onClickListener = null;

	private final int TOUCH_ADDITION = 0;

	/**
	 * Extra touch margins in pixels for each side, read in init and added around the view's bounds
	 * in onLayout.
	 */
	private int mTouchAdditionBottom = TOUCH_ADDITION;
	private int mTouchAdditionLeft = TOUCH_ADDITION;
	private int mTouchAdditionRight = TOUCH_ADDITION;
	private int mTouchAdditionTop = TOUCH_ADDITION;
	/**
	 * Last layout edges; starting at -1 makes the first onLayout always install the touch
	 * delegate.
	 */
	private int mPreviousLeft = -1;
	private int mPreviousRight = -1;
	private int mPreviousBottom = -1;
	private int mPreviousTop = -1;

	public ActiveButton(Context context) {
		this(context, null);
	}

	public ActiveButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public ActiveButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * True while a countdown runs; onFinish does nothing once this is false, so cancelCountDown
	 * can call onFinish without effect.
	 */
	public boolean countDowning = false;
	private ActionCountDownTimer actionCountDownTimer;

	/**
	 * Restores the normal look when the countdown expires; the 500 ms ticks are ignored.
	 */
	class ActionCountDownTimer extends CountDownTimer {

		final ActiveButton activeButton;

		public ActionCountDownTimer(ActiveButton activeButton,
				long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.activeButton = activeButton;
		}

		@Override
		public void onFinish() {

			if (countDowning == false) {
				return;
			}
			countDowning = false;

			// If the lock is still held after the wait, the button stays pending and disabled.
			if (this.activeButton.lockTheRegister() == false) {
				Logger.logError(TAG,
						"Can not lock! onFinish fail");
				return;
			}
			if (activeButton.btnStatus == BTN_STATUS.STATUS_PENDING) {
				this.activeButton.setBackgroundResource(this.activeButton.bgNormal);
				this.activeButton.setText(this.activeButton.normalText);
				this.activeButton.setTextColor(this.activeButton.normalColor);
				this.activeButton.btnStatus = BTN_STATUS.STATUS_NORMAL;
			}
			this.activeButton.setEnabled(true);
			this.activeButton.unLock();
		}

		@Override
		public void onTick(long i) {
		}
	}

	// Waits up to ten times 50 ms for the flag to be released, then takes it if free.
	final boolean lockTheRegister() {
		boolean isLock = false;
		int i = 0;
		while (lock && i < 10) {
			try {
				i++;
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// If the flag is still set after about 500 ms, this returns false without taking it, and
		// the caller must skip its change and not call unLock.
		if (!lock) {
			lock = true;
			isLock = true;
		}
		return isLock;
	}

	final void unLock() {
		lock = false;
	}

	public void cancelCountDown() {

		// Cleared before onFinish is called so that call returns at once; the timer is then
		// cancelled and dropped, and the normal look is restored below under the lock.
		countDowning = false;
		if (actionCountDownTimer != null) {
			this.actionCountDownTimer.onFinish();
			this.actionCountDownTimer.cancel();
			this.actionCountDownTimer = null;
		}

		if (this.lockTheRegister() == false) {
			Logger.logError(TAG,
					"Can not lock! cancelCountDown fail");
			return;
		}
		// Only a pending button is reverted, but the view is re-enabled in either state.
		if (this.btnStatus == BTN_STATUS.STATUS_PENDING) {
			this.setBackgroundResource(this.bgNormal);
			this.setText(this.normalText);
			this.setTextColor(this.normalColor);
			this.btnStatus = BTN_STATUS.STATUS_NORMAL;
		}
		this.setEnabled(true);
		this.unLock();
	}

	/**
	 * Posted to the parent so the hit rectangle is read after the pending layout pass. The view is
	 * enabled, its hit area grows by the given pixels, and the new delegate replaces any the
	 * parent held.
	 */
	public static void expandViewTouchDelegate(final View view, final int top,
			final int bottom, final int left, final int right) {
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
					((View) view.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});
	}

	private boolean lock = false;

	@SuppressLint("ClickableViewAccessibility")
	private void init(Context context, AttributeSet attrs) {

		// Overwrites the field defaults; the normal background depends on the running
		// application's package name.
		this.normalColor = context.getResources().getColor(R.color.default_button_text_color);
		this.pendingColor = context.getResources().getColor(R.color.default_bg);
		this.normalText = context.getString(R.string.Start);
		this.pendingText = context.getString(R.string.Close);
		if (ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")) {
			this.bgNormal = R.drawable.select_button_start_keey;
		}else{
			this.bgNormal = R.drawable.select_button_start;
		}

		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_MOVE:
					break;

				// Only a release inside the button switches to pending. Returning false lets
				// TextView handle the event as usual.
				case MotionEvent.ACTION_UP:
					Logger.logDebug(TAG, "ACTION_UP");
					if (btnStatus != BTN_STATUS.STATUS_PENDING
							&& event.getX() >= 0 && event.getX() < getWidth()
							&& event.getY() >= 0 && event.getY() < getHeight()) {
						setChecked(BTN_STATUS.STATUS_PENDING);
					}
					break;

				default:
					break;
				}
				return false;
			}
		});

		// Index 0 gives one margin for all sides and indexes 1 to 4 override bottom, left, right
		// and top one by one. For example, 10 at index 0 and 30 at index 2 give bottom 10, left
		// 30, right 10 and top 10.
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

	public BTN_STATUS getButtonStatus() {
		return this.btnStatus;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs only when an edge moved. The edges are in the parent's coordinates, which is what
		// the parent's TouchDelegate expects. For example, left 100 with a left margin of 20
		// starts the touch area at 80.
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

	enum BTN_STATUS {
		STATUS_NORMAL, STATUS_PENDING
	};

	int normalColor;
	private int pendingColor;

	/**
	 * Replaced in init before use.
	 */
	int bgNormal = R.drawable.select_button_start_keey;
	String normalText = "";
	private String pendingText = "";

	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
	/**
	 * Keeps setChecked from calling the listener again if setChecked is re-entered from inside
	 * onClick.
	 */
	private boolean mBroadcasting;

	public void resetStatus() {
		this.cancelCountDown();
	}

    public void setChecked(BTN_STATUS status) {

		if (this.btnStatus == status) {
			return;
		}
		// Any status other than the current one makes the button pending. The countdown starts
		// first, lasting 2000 ms because dataLen is 0 and UDP is off. Then the pending look is
		// shown, the view is disabled, and the stored click listener is called.
		this.startCountDown(false, 0);
		if (this.lockTheRegister() == false) {
			Logger.logError(TAG,
					"Can not lock! setChecked fail");
			return;
		}

		this.btnStatus = BTN_STATUS.STATUS_PENDING;
		this.setBackgroundDrawable(null);
		this.setText(this.pendingText);
		this.setTextColor(this.pendingColor);
		this.setEnabled(false);
		this.unLock();


		if (mBroadcasting) {
			return;
		}

		mBroadcasting = true;
		if (mOnCheckedChangeListener != null) {
		}

		if (this.onClickListener != null) {
			this.onClickListener.onClick(ActiveButton.this);
		}
		mBroadcasting = false;
	}

	/**
	 * Applies the look for the given status directly, without touching the countdown or calling
	 * the listener; unlike setChecked, the view is left enabled in both states.
	 */
	public void setCheckedNotOnclick(BTN_STATUS status) {
		if (this.lockTheRegister() == false) {
			Logger.logError(TAG,
					"Can not lock! setCheckedNotOnclick fail");
			return;
		}
		switch (status) {
		case STATUS_NORMAL:
			this.setBackgroundResource(this.bgNormal);
			this.setText(this.normalText);
			this.setTextColor(this.normalColor);
			break;
		case STATUS_PENDING:
			this.setBackgroundDrawable(null);
			this.setText(this.pendingText);
			this.setTextColor(this.pendingColor);
			break;
		default:
			break;
		}
		this.setEnabled(true);
		this.btnStatus = status;
		this.unLock();
	}

	private BTN_STATUS btnStatus = BTN_STATUS.STATUS_NORMAL;

	public void setNormalBackgroundResource(int res) {
		this.bgNormal = res;
	}

	@Override
    public void setOnClickListener(View.OnClickListener l) {
        this.onClickListener = l;
    }
	
	public void startCountDown(long time) {
		// Cancelling first resets any running countdown and the normal look, so only one timer is
		// active and onFinish fires once after time ms.
		cancelCountDown();
		Logger.logDebug(TAG, "startCountDown " + time + " ms");
		countDowning = true;
		this.actionCountDownTimer = new ActionCountDownTimer(this, time, 500);
		this.actionCountDownTimer.start();
	}

	private long LAN_COUNTDOWN_TIME = 2000;
	private long WAN_COUNTDOWN_TIME = 4000;
	private long MAX_CONUTDOWN_TIME = 10000;

	public void startCountDown(boolean onUDP, int dataLen) {
		// Allows 550 ms per unit of dataLen plus a fixed 4000 ms for UDP or 2000 ms otherwise,
		// capped at 10000 ms. For example, dataLen 10 over UDP gives 5500 + 4000 = 9500 ms, and
		// dataLen 20 without UDP gives 13000, cut to 10000.
		long period = (long) (0.55 * dataLen * 1000);

		if (onUDP) {
			period += WAN_COUNTDOWN_TIME;
		} else {
			period += LAN_COUNTDOWN_TIME;
		}
		if (period > MAX_CONUTDOWN_TIME) {
			period = MAX_CONUTDOWN_TIME;
		}
		this.startCountDown(period);

		// Marks the status pending without changing text, colour or background.
		this.lockTheRegister();
		btnStatus = BTN_STATUS.STATUS_PENDING;
		this.unLock();
	}
}
