/*
 * Implements a text button for a curtain control: a tap shows a pending background, disables the
 * button for a short countdown and notifies a click listener, and buttons registered as associated
 * are disabled for the same kind of countdown. The touch listener drives the flow into setChecked,
 * which starts an ActionCountDownTimer whose onFinish, or an earlier cancelCountDown, returns the
 * button to normal. The status and the backgrounds are changed under the boolean lock flag, and
 * every path ends in setEnabled, which picks the final background from ctrlEnable and the enabled
 * state. The touch area can be widened past the view's bounds through a TouchDelegate on the
 * parent.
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

import com.obverio.log.Logger;
import com.obverio.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CurtainButton extends TextView {
	public final String TAG = "CurtainButton";

	/**
	 * Posting to the parent defers the work until the queued layout has run, so getHitRect returns
	 * real bounds, which are then grown by the given amounts on each side; this also re-enables
	 * the view.
	 */
	public static void expandViewTouchDelegate(final View view, final int top,
			final int bottom, final int left, final int right) {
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

				TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

				if (View.class.isInstance(view.getParent())) {
					((View) view.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});
	}

	private final int TOUCH_ADDITION = 0;
	/**
	 * All four touch margins start at zero and are read from the styled attributes in init.
	 */
	private int mTouchAdditionBottom = TOUCH_ADDITION;
	private int mTouchAdditionLeft = TOUCH_ADDITION;

	private int mTouchAdditionRight = TOUCH_ADDITION;
	private int mTouchAdditionTop = TOUCH_ADDITION;

	// compoundbutton
	protected CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
	protected boolean mBroadcasting;
	// onclick
	protected View.OnClickListener onClickListener = null;
	// 倒计时相关
	protected ActionCountDownTimer actionCountDownTimer;
	public boolean countDowning = false;
	protected List associatedButton = new ArrayList();
	/**
	 * Starting at -1 makes the first layout whose bounds differ from -1 install a touch delegate.
	 */
	private int mPreviousLeft = -1,
    mPreviousRight = -1,
    mPreviousBottom = -1,
    mPreviousTop = -1;
	/**
	 * When false, touches never start a command and the button shows bg_ctrl_disable_on whatever
	 * its enabled state.
	 */
	protected boolean ctrlEnable = true;

	protected BTN_STATUS btnStatus = BTN_STATUS.STATUS_NORMAL;

	// 背景相关
	protected int bg_normal = R.drawable.curtain_normal;
	protected int bg_click = R.drawable.curtain_click;
	protected int bg_pending = R.drawable.curtain_pending;
	protected int bg_ctrl_disable_on = R.drawable.curtain_ctrl_disable_on;
	// 倒计时时间设定
	protected long LAN_COUNTDOWN_TIME = 2000;
	protected long WAN_COUNTDOWN_TIME = 4000;
	protected long MAX_CONUTDOWN_TIME = 10000;
	/**
	 * Mirrors the last value passed to setEnabled; the touch listener reacts only while it is
	 * true.
	 */
	protected boolean Enabled = true;

	/**
	 * Busy flag taken by lock() and cleared by unLock(), guarding changes to btnStatus and the
	 * background.
	 */
	protected boolean lock = false;

	public CurtainButton(Context context) {
		this(context, null);
	}

	public CurtainButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public CurtainButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init(Context context, AttributeSet attrs) {
		// 按钮背景交互
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				if (Enabled) {
					switch (motionEvent.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// The pressed background is shown only when a press could start a
							// command.
							if (ctrlEnable && btnStatus != BTN_STATUS.STATUS_PENDING) {
								// 点击改变背景颜色
								setBackgroundResource(bg_click);
							}
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_OUTSIDE:
							Logger.logDebug(TAG, "ACTION_UP/ACTION_OUTSIDE " + motionEvent.getAction());
							// A press does nothing while control is disabled or a previous command
							// is still pending. A release outside the button only restores its look.
							if (!ctrlEnable || btnStatus == BTN_STATUS.STATUS_PENDING) {
								break;
							}
							if (motionEvent.getX() < 0 || motionEvent.getX() >= getWidth()
									|| motionEvent.getY() < 0 || motionEvent.getY() >= getHeight()) {
								setBackgroundResource(bg_normal);
								break;
							}

							// 显示等待倒计时
							// 相关按钮等待
							Iterator iterator = associatedButton.iterator();
							// Each associated button gets its own countdown and is disabled, so
							// related controls cannot be pressed while this command is pending.
							while (iterator.hasNext()) {
								CurtainButton button = (CurtainButton) iterator.next();
								button.countDownCtrlDisable();
							}

							// setChecked starts this button's countdown and disables it before the
							// listener runs.
							setChecked(BTN_STATUS.STATUS_PENDING);
							broadcastOnClick();
							break;
						case MotionEvent.ACTION_CANCEL:
							Logger.logDebug(TAG, "ACTION_CANCEL");
							// 恢复默认颜色
							setAlpha(1f);
							setBackgroundResource(bg_normal);
							break;
						default:
							Logger.logDebug(TAG, "event.getAction():" + motionEvent.getAction());
							break;
					}
				}
				return false;
			}
		});
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LargeTouchableAreaView);
		// Attribute index 0 sets all four margins at once; indices 1 to 4 then override bottom,
		// left, right and top, each defaulting to that shared value.
		mTouchAdditionBottom = mTouchAdditionLeft = mTouchAdditionRight = mTouchAdditionTop = (int) a
        .getDimension(0, TOUCH_ADDITION);
		mTouchAdditionBottom = (int) a.getDimension(1, mTouchAdditionBottom);
		mTouchAdditionLeft = (int) a.getDimension(2, mTouchAdditionLeft);
		mTouchAdditionRight = (int) a.getDimension(3, mTouchAdditionRight);
		mTouchAdditionTop = (int) a.getDimension(4, mTouchAdditionTop);

		a.recycle();
	}

	public void addAssociatedButton(CurtainButton associatedButton) {
		this.associatedButton.add(associatedButton);
	}

	/**
	 * The click listener is called here rather than by the framework, because setOnClickListener
	 * only stores it; mBroadcasting stops a nested call from notifying twice.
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

	public void cancelCountDown() {
		// countDowning is cleared first, so the timer's onFinish below returns at once, and the
		// reset to normal is done by this method itself.
		countDowning = false;
		if (actionCountDownTimer != null) {
			actionCountDownTimer.onFinish();
			actionCountDownTimer.cancel();
			actionCountDownTimer = null;
		}

		// If the lock is still held after about half a second, the status and background stay
		// unchanged.
		if (!lock()) {
			Logger.logError(TAG, "Can not lock! cancelCountDown fail");
		} else {
			if (btnStatus == BTN_STATUS.STATUS_PENDING) {
				if (ctrlEnable) {
					setBackgroundResource(bg_normal);
				} else {
					setBackgroundResource(bg_ctrl_disable_on);
				}
				btnStatus = BTN_STATUS.STATUS_NORMAL;
				setFocusable(false);
				setFocusableInTouchMode(false);
			}
			// setEnabled chooses the final background, so it replaces any background set just
			// above.
			setEnabled(true);

			unLock();
		}
	}

	/**
	 * Used on associated buttons: starts the 2000 ms LAN countdown, marks the button pending and
	 * disables it, leaving its text as it is.
	 */
	public void countDownCtrlDisable() {
		startCountDown(false/*lan*/, 0);
		if (!lock()) {
			Logger.logError(TAG, "Can not lock! setChecked fail");
		} else {
			btnStatus = BTN_STATUS.STATUS_PENDING;
			setEnabled(false);

			unLock();
		}
	}

	public BTN_STATUS getButtonStatus() {
		return btnStatus;
	}

	public boolean isCtrlEnable() {
		return ctrlEnable;
	}

	/**
	 * Waits up to ten times 50 ms for another holder to release the flag, so it can block the
	 * calling thread for about 500 ms; it returns false if the flag is still set, and callers then
	 * skip their update.
	 */
	protected boolean lock() {
		boolean ret = false;
		int count = 0;
		while (lock && count++ < 10) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (!lock) {
			lock = true;
			ret = true;
		}

		return ret;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// left, top, right and bottom are in the parent's coordinates, which is what the parent's
		// TouchDelegate expects; the parent keeps a single delegate, so the last one set wins.
		if (left != mPreviousLeft || top != mPreviousTop ||
        right != mPreviousRight || bottom != mPreviousBottom) {
			mPreviousLeft = left;
			mPreviousTop = top;
			mPreviousRight = right;
			mPreviousBottom = bottom;
			((View) getParent()).setTouchDelegate(new TouchDelegate(new Rect(left - mTouchAdditionLeft,
          top - mTouchAdditionTop,
          right + mTouchAdditionRight,
          bottom + mTouchAdditionBottom),
			this));
		}
	}

	public void resetAssociateButton() {
		associatedButton.clear();
	}

	public void resetStatus() {
		cancelCountDown();
	}

	/**
	 * Starts the 2000 ms LAN countdown, then under the lock marks the button pending, blanks its
	 * text and disables it until the countdown ends.
	 */
	public void setChecked(BTN_STATUS btnStatus) {
		startCountDown(false/*lan*/, 0);
		if (!lock()) {
			Logger.logError(TAG, "Can not lock! setChecked fail");
		} else {
			this.btnStatus = BTN_STATUS.STATUS_PENDING;
			setAlpha(1f);
			setBackgroundResource(bg_pending);
			setText("");
			setEnabled(false);

			unLock();
		}
	}

	public void setCheckedNotOnclick(BTN_STATUS btnStatus) {
		if (!lock()) {
			Logger.logError(TAG, "Can not lock! setCheckedNotOnclick fail");
		} else {
			switch (btnStatus) {
				case STATUS_NORMAL:
					setAlpha(1f);
					setBackgroundResource(bg_normal);
					break;
				case STATUS_PENDING:
					setAlpha(1f);
					setBackgroundResource(bg_pending);
					break;
				default:
					break;
			}
			// This re-enables the button and picks the background again from ctrlEnable, so the
			// final look follows setEnabled rather than the switch above.
			setEnabled(true);

			this.btnStatus = btnStatus;
			unLock();
		}
	}

	public void setClickBackgroundResource(int bg_click) {
		this.bg_click = bg_click;
	}

	public void setCtrlEnable(boolean ctrlEnable) {
		this.ctrlEnable = ctrlEnable;
		// setEnabled already chooses the same background; setting it here keeps the look right
		// even when the enabled state does not change.
		setEnabled(this.ctrlEnable);
		if (this.ctrlEnable) {
			setBackgroundResource(bg_normal);
		} else {
			setBackgroundResource(bg_ctrl_disable_on);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		Enabled = enabled;

		// Three looks: bg_normal when control is on and the button is enabled, bg_pending when
		// control is on and it is disabled, and bg_ctrl_disable_on whenever control is off.
		if (ctrlEnable) {
			if (Enabled) {
				setBackgroundResource(bg_normal);
			} else {
				setBackgroundResource(bg_pending);
			}
		} else {
			setBackgroundResource(bg_ctrl_disable_on);
		}
	}

	public void setNormalBackgroundResource(int bg_normal) {
		this.bg_normal = bg_normal;
	}

	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		// Not passed to the superclass, so the framework never calls it; only broadcastOnClick
		// does.
		this.onClickListener = onClickListener;
	}

	public void setPendingBackgroundResource(int bg_pending) {
		this.bg_pending = bg_pending;
	}

	/**
	 * Any running countdown is cancelled and its state reset before the new timer starts, so only
	 * one timer per button is live.
	 */
	public void startCountDown(long countDownMsg) {
		cancelCountDown();
		Logger.logDebug(TAG, "startCountDown " + countDownMsg + " ms");
		countDowning = true;
		actionCountDownTimer = new ActionCountDownTimer(this, countDownMsg, 500);
		actionCountDownTimer.start();
	}

	public void startCountDown(boolean isWan, int receiveDelay) {
		long time;
		// receiveDelay is in seconds and 55% of it is added; for example a delay of 3 gives 1650
		// ms, plus 2000 on LAN is 3650 ms or plus 4000 on WAN is 5650 ms, and a delay of 20 gives
		// 11000 + 2000, which is capped to 10000 ms.
		long delay = (long) (receiveDelay * 0.55 * 1000.0);
		if (isWan) {
			time = delay + WAN_COUNTDOWN_TIME;
		} else {
			time = delay + LAN_COUNTDOWN_TIME;
		}
		if (time > MAX_CONUTDOWN_TIME) {
			time = MAX_CONUTDOWN_TIME;
		}
		startCountDown(time);

		// Marks the button pending even if the lock could not be taken.
		lock();
		btnStatus = BTN_STATUS.STATUS_PENDING;
		unLock();
	}

	protected void unLock() {
		lock = false;
	}

	static class ActionCountDownTimer extends CountDownTimer {

		final CurtainButton curtainButton;

		public ActionCountDownTimer(CurtainButton curtainButton, long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.curtainButton = curtainButton;
		}

		@Override
		public void onFinish() {
			// A timer that has been cancelled finds countDowning false and does nothing, so a
			// replaced timer cannot reset the button.
			if (curtainButton.countDowning) {
				curtainButton.countDowning = false;

				// countDowning is already cleared, so if the lock fails here the reset never
				// happens for this countdown.
				if (!curtainButton.lock()) {
					Logger.logError(curtainButton.TAG, "Can not lock! onFinish fail");
				} else {
					if (curtainButton.btnStatus == BTN_STATUS.STATUS_PENDING) {
						if (curtainButton.ctrlEnable) {
							curtainButton.setBackgroundResource(curtainButton.bg_normal);
						} else {
							curtainButton.setBackgroundResource(curtainButton.bg_ctrl_disable_on);
						}
						curtainButton.btnStatus = BTN_STATUS.STATUS_NORMAL;
						curtainButton.setFocusable(false);
						curtainButton.setFocusableInTouchMode(false);
					}
					curtainButton.setEnabled(true);
					curtainButton.unLock();
				}
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	public enum BTN_STATUS {
		STATUS_NORMAL,
		STATUS_PENDING,
	}
}
