/*
 * Turns a text view into a two-state "open" button. A release inside its bounds, while control is
 * enabled and the button is not pending, puts the paired close button into a disabled countdown,
 * switches this button to the pending look, starts a timed countdown and then calls the click
 * listener. When the timer finishes, or cancelCountDown runs, the normal look comes back and the
 * view is enabled again. State changes wrap themselves in a boolean lock flag. On layout, the
 * parent gets a TouchDelegate whose bounds are widened by margins read from attributes.
 */
package com.obverio.statusbtn;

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

import com.obverio.log.Logger;
import com.obverio.R;

public class TwoStatusOpenButton extends TextView {
	enum BTN_STATUS {
		STATUS_NORMAL, STATUS_PENDING
	};

	/**
	 * Does its work only at finish. cancelCountDown clears countDowning before calling onFinish
	 * directly, so that call returns at once and the cancel path restores the look itself.
	 */
	static class ActionCountDownTimer extends CountDownTimer {
		private final TwoStatusOpenButton button;
		public ActionCountDownTimer(final TwoStatusOpenButton button, final long millisInFuture,
				final long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.button = button;
		}

		@Override
		public void onFinish() {
			if (!button.countDowning)
				return;
			button.countDowning = false;
			if (!button.lock()) {
				Logger.logError(button.TAG, "Can not lock! onFinish fail");
				return;
			}
			// Only a pending button has its look restored, using the ctrlEnable colours or the
			// control-disabled ones. The view is re-enabled in both cases.
			if (button.btnStatus == BTN_STATUS.STATUS_PENDING) {
				if (button.ctrlEnable) {
					button.setBackgroundResource(button.bg_normal);
					button.setTextColor(button.normal_color);
				} else {
					button.setBackgroundResource(button.bg_ctrl_disable_on);
					button.setTextColor(button.disble_color);
				}
				button.setText(button.normal_text);
				button.btnStatus = BTN_STATUS.STATUS_NORMAL;
				button.setFocusable(false);
				button.setFocusableInTouchMode(false);
			}
			button.setEnabled(true);
			button.unLock();
		}

		/**
		 * Ticks every 500 ms do nothing; only the end of the countdown matters.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	TwoStatusCloseButton closeButton = null;
	/**
	 * 点击事件的监听器
	 */
	private OnClickListener onClickListener = null;
	/**
	 * Zero, so the touch area is not widened unless layout attributes set the margins.
	 */
	private final int TOUCH_ADDITION = 0;
	private final String TAG = "TwoStatusOpenButton";

	private int mTouchAdditionBottom = TOUCH_ADDITION, mTouchAdditionLeft = TOUCH_ADDITION,
			mTouchAdditionRight = TOUCH_ADDITION, mTouchAdditionTop = TOUCH_ADDITION;

	/**
	 * Starts at -1 so the first onLayout never matches and always installs a delegate.
	 */
	private int mPreviousLeft = -1, mPreviousRight = -1, mPreviousBottom = -1, mPreviousTop = -1;

	/**
	 * Guards broadcastOnClick so a listener that triggers another broadcast during onClick is
	 * ignored.
	 */
	private boolean mBroadcasting;
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
	private ActionCountDownTimer actionCountDownTimer;

	public TwoStatusOpenButton(final Context context) {
		this(context, null);
	}

	public TwoStatusOpenButton(final Context context, final AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public TwoStatusOpenButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Posted to the parent's queue so the hit rect is read after layout. Top and left are
	 * subtracted and bottom and right added: with a hit rect of 0,0,100,40 and 10 on each side,
	 * the result is -10,-10,110,50. The view is also enabled as a side effect.
	 */
	public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left,
			final int right) {
		((View) view.getParent()).post(new Runnable() {
			@Override
			public void run() {
				final Rect bounds = new Rect();
				view.setEnabled(true);
				view.getHitRect(bounds);

				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;

				final TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

				if (View.class.isInstance(view.getParent())) {
					((View) view.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});
	}

	boolean ctrlEnable = true;
	public boolean countDowning = false;
	BTN_STATUS btnStatus = BTN_STATUS.STATUS_NORMAL;
	int normal_color, disble_color, bg_normal = R.drawable.adddev_btn_status_btn_bg_inactive, bg_pending =
			R.drawable.adddev_btn_status_btn_bg_ontest, bg_ctrl_disable_on =
					R.drawable.adddev_btn_status_btn_bg_ctrl_disable_on;
	String normal_text = "";

	/**
	 * Base countdowns in milliseconds that startCountDown(boolean, int) adds to the scaled
	 * timeout. MAX_CONUTDOWN_TIME caps the total.
	 */
	private long LAN_COUNTDOWN_TIME = 2000, WAN_COUNTDOWN_TIME = 4000;
	private long MAX_CONUTDOWN_TIME = 10000;

	private void init(final Context context, final AttributeSet attrs) {
		normal_color = context.getResources().getColor(R.color.title_bg_blue);
		disble_color = context.getResources().getColor(R.color.btn_normal_ctrl_disable);
		normal_text = context.getString(R.string.enable);
		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					Logger.logDebug(TAG, "ACTION_UP");
					if (ctrlEnable) {
						// A tap counts only while control is enabled, the button is not already
						// pending and the release is inside the button. It disables the paired
						// close button, then goes pending, then notifies the listener.
						if (btnStatus != BTN_STATUS.STATUS_PENDING
								&& event.getX() >= 0 && event.getX() < getWidth()
								&& event.getY() >= 0 && event.getY() < getHeight()) {
							if (closeButton != null)
								closeButton.countDownCtrlDisable();
							setChecked(BTN_STATUS.STATUS_PENDING);
							broadcastOnClick();
						}
					}
					break;
				}
				// Returning false leaves normal touch handling, including any click handling, to
				// run as well.
				return false;
			}
		});
		final TypedArray a =
				context.obtainStyledAttributes(attrs, R.styleable.LargeTouchableAreaView);
		// The general addition sets all four sides first. Each side attribute then overrides only
		// its own side: with addition 8 and additionTop 20, top becomes 20 and the others stay 8.
		// Casting to int truncates fractional pixels.
		final float addition = a.getDimension(R.styleable.LargeTouchableAreaView_addition, 0);
		mTouchAdditionBottom = mTouchAdditionLeft = mTouchAdditionRight = mTouchAdditionTop =
				(int) addition;

		mTouchAdditionBottom = (int) a.getDimension(
				R.styleable.LargeTouchableAreaView_additionBottom, mTouchAdditionBottom);

		mTouchAdditionLeft = (int) a.getDimension(
				R.styleable.LargeTouchableAreaView_additionLeft, mTouchAdditionLeft);

		mTouchAdditionRight = (int) a.getDimension(
				R.styleable.LargeTouchableAreaView_additionRight, mTouchAdditionRight);

		mTouchAdditionTop = (int) a.getDimension(
				R.styleable.LargeTouchableAreaView_additionTop, mTouchAdditionTop);
		a.recycle();
	}

	private boolean lock = false;

	/**
	 * Waits up to 10 times 50 ms, about half a second, for the flag to clear, sleeping the calling
	 * thread. It takes the flag and returns true if free, otherwise returns false so callers skip
	 * their update.
	 */
	final boolean lock() {
		int tryCount = 0;
		while (lock && (tryCount++ < 10)) {
			try {
				Thread.sleep(50);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (!lock) {
			lock = true;
			return true;
		}
		return false;
	}

	final void unLock() {
		lock = false;
	}

	/**
	 * The reentrancy flag is cleared again after the listener returns. No checked-change listener
	 * is called here.
	 */
	public void broadcastOnClick() {
		if (!mBroadcasting) {
			mBroadcasting = true;
			if (mOnCheckedChangeListener != null) {
			}
			if (onClickListener != null) {
				onClickListener.onClick(this);
			}
			mBroadcasting = false;
		}
	}

	/**
	 * Clears countDowning before calling onFinish so that call does nothing. It then cancels and
	 * drops the timer and restores the look here under the lock. It also works when no timer
	 * exists.
	 */
	public void cancelCountDown() {
		countDowning = false;
		if (actionCountDownTimer != null) {
			actionCountDownTimer.onFinish();
			actionCountDownTimer.cancel();
			actionCountDownTimer = null;
		}
		if (!lock()) {
			Logger.logError(TAG, "Can not lock! cancelCountDown fail");
			return;
		}
		if (btnStatus == BTN_STATUS.STATUS_PENDING) {
			if (ctrlEnable) {
				this.setBackgroundResource(bg_normal);
				this.setTextColor(normal_color);
			} else {
				this.setBackgroundResource(bg_ctrl_disable_on);
				this.setTextColor(disble_color);
			}
			this.setText(normal_text);
			btnStatus = BTN_STATUS.STATUS_NORMAL;
			this.setFocusable(false);
			this.setFocusableInTouchMode(false);
		}
		this.setEnabled(true);
		unLock();
	}

	/**
	 * Starts the shortest LAN countdown (timeout 0 gives 2000 ms), then shows the control-disabled
	 * background in pending state. The timer's finish brings back the normal look.
	 */
	public void countDownCtrlDisable() {
		startCountDown(false, 0);
		if (!lock()) {
			Logger.logError(TAG, "Can not lock! setChecked fail");
			return;
		}
		btnStatus = BTN_STATUS.STATUS_PENDING;
		this.setBackgroundResource(bg_ctrl_disable_on);
		this.setEnabled(false);
		unLock();
	}

	public BTN_STATUS getButtonStatus() {
		return btnStatus;
	}

	public boolean isCtrlEnable() {
		return ctrlEnable;
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right,
			final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Unchanged edges mean the existing delegate still fits, so it is not rebuilt on every
		// layout pass.
		if (left == mPreviousLeft && top == mPreviousTop && right == mPreviousRight
				&& bottom == mPreviousBottom) {
			return;
		}

		// Set up wider bounds
		mPreviousLeft = left;
		mPreviousTop = top;
		mPreviousRight = right;
		mPreviousBottom = bottom;

		// onLayout edges are relative to the parent, so these bounds are already in the parent's
		// coordinates as TouchDelegate expects.
		final Rect bounds =
				new Rect(left - mTouchAdditionLeft, top - mTouchAdditionTop, right
						+ mTouchAdditionRight, bottom + mTouchAdditionBottom);

		final View parentView = (View) getParent();

		parentView.setTouchDelegate(new TouchDelegate(bounds, this));
	}

	public void resetStatus() {
		cancelCountDown();
	}

	/**
	 * Whatever status is passed, enters pending. It starts a 2000 ms LAN countdown, clears the
	 * text and disables the view until the timer finishes or is cancelled.
	 */
	public void setChecked(final BTN_STATUS status) {
		startCountDown(false, 0);
		if (!lock()) {
			Logger.logError(TAG, "Can not lock! setChecked fail");
			return;
		}
		btnStatus = BTN_STATUS.STATUS_PENDING;
		this.setBackgroundResource(bg_pending);
		setText("");
		this.setEnabled(false);
		unLock();
	}

	/**
	 * Sets the look for the given state without starting a countdown or notifying the listener.
	 * The view is enabled in both states, unlike setChecked.
	 */
	public void setCheckedNotOnclick(final BTN_STATUS btnStatus) {
		if (!lock()) {
			Logger.logError(TAG, "Can not lock! setCheckedNotOnclick fail");
			return;
		}
		switch (btnStatus) {
		case STATUS_NORMAL:
			setBackgroundResource(bg_normal);
			setText(normal_text);
			setTextColor(normal_color);
			break;
		case STATUS_PENDING:
			setBackgroundResource(bg_pending);
			setText("");
			break;
		}
		this.setEnabled(true);
		this.btnStatus = btnStatus;
		unLock();
	}

	public void setCloseButton(final TwoStatusCloseButton closeButton) {
		this.closeButton = closeButton;
	}

	/**
	 * Also resets the text to normal_text, even if the button was pending.
	 */
	public void setCtrlEnable(final boolean ctrlEnable) {
		this.ctrlEnable = ctrlEnable;
		this.setEnabled(this.ctrlEnable);
		if (this.ctrlEnable) {
			setBackgroundResource(bg_normal);
			setTextColor(normal_color);
		} else {
			this.setBackgroundResource(bg_ctrl_disable_on);
			this.setTextColor(disble_color);
		}
		this.setText(normal_text);
	}

	public void setNormalBackgroundResource(final int bg_normal) {
		this.bg_normal = bg_normal;
	}

	/**
	 * 设置自定义的点击事件监听器
	 */
	@Override
	public void setOnClickListener(final OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setPendingBackgroundResource(final int bg_pending) {
		this.bg_pending = bg_pending;
	}

	/**
	 * Cancelling first restores the normal look and stops any older timer, so at most one timer
	 * runs through this path.
	 */
	public void startCountDown(final long countDown) {
		cancelCountDown();
		Logger.logDebug(TAG, "startCountDown " + countDown + " ms");
		countDowning = true;
		actionCountDownTimer = new ActionCountDownTimer(this, countDown, 500);
		actionCountDownTimer.start();
	}

	public void startCountDown(final boolean isWan, final int timeoutS) {
		// Uses 55% of the timeout in milliseconds plus the base. With WAN and 5 s this gives 2750
		// + 4000 = 6750 ms. With LAN and 20 s it gives 11000 + 2000 = 13000, which is capped to
		// 10000.
		long countDown = (long) (timeoutS * 0.55 * 1000);
		if (isWan)
			countDown += WAN_COUNTDOWN_TIME;
		else
			countDown += LAN_COUNTDOWN_TIME;
		if (countDown > MAX_CONUTDOWN_TIME)
			countDown = MAX_CONUTDOWN_TIME;
		startCountDown(countDown);
		// cancelCountDown inside startCountDown has just set the state back to normal, so it is
		// marked pending again here.
		lock();
		btnStatus = BTN_STATUS.STATUS_PENDING;
		unLock();
	}
}
