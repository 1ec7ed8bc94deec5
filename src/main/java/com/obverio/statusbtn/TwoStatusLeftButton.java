/*
 * A TextView that acts as the "on" half of a paired switch. Releasing a touch inside the view puts
 * it into a pending state with its own background and empty text, starts a countdown timer and
 * calls the stored click listener. When that timer's onFinish runs, or when cancelCountDown is
 * called, the normal text, colors and background come back and the view is enabled again. State
 * changes go through a boolean lock flag that waits and retries. The touch area can be widened by
 * styled attributes, which onLayout installs on the parent as a TouchDelegate.
 */
package com.obverio.statusbtn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.R;

/**
 * 左开关控件
 */
public class TwoStatusLeftButton extends TextView {
	private final String	TAG					= "TwoStatusLeftButton";

	/**
	 * Linked partner button; when set, a successful press here calls its countDownCtrlDisable
	 * before this view goes pending.
	 */
	TwoStatusRightButton	closeButton			= null;
	/**
	 * Set while the listener runs, so a nested broadcastOnClick call made from inside the listener
	 * does nothing.
	 */
	private boolean			mBroadcasting;
	private CompoundButton.OnCheckedChangeListener	mOnCheckedChangeListener;

	/**
	 * Kept here instead of in View, so the listener only runs from broadcastOnClick and never
	 * through View's own click handling.
	 */
	private OnClickListener	onClickListener		= null;

	// 上下左右的触摸范围增加像素
	private final int		TOUCH_ADDITION		= 0;
	/**
	 * Extra hit-area pixels for each side, read in init and applied in onLayout.
	 */
	private int				mTouchAdditionBottom	= 0;
	private int				mTouchAdditionLeft	= 0;
	private int				mTouchAdditionRight	= 0;
	private int				mTouchAdditionTop	= 0;

	/**
	 * Bounds from the last onLayout; the touch delegate is rebuilt only when they change.
	 */
	private int				mPreviousLeft		= -1;
	private int				mPreviousRight		= -1;
	private int				mPreviousBottom		= -1;
	private int				mPreviousTop		= -1;

	/**
	 * When false, touches leave the look unchanged and the view shows linkageAlpha with the
	 * disabled text color.
	 */
	boolean					ctrlEnable			= true;

	int						disble_color, normal_color, click_color;
	/**
	 * ActionCountDownTimer.onFinish resets the view only while this is true.
	 */
	public boolean			countDowning		= false;

	BTN_STATUS				btnStatus			= BTN_STATUS.STATUS_NORMAL;

	int						bg_normal			= R.drawable.control_left_normal_select_bg;
	int						bg_click			= R.drawable.control_left_clickx_bg;
	private int				bg_pending			= R.drawable.control_left_pending_bg;
	private int				bg_ctrl_disable_on	= R.drawable.control_left_clickx_bg;
	float					linkageAlpha		= 0.6f;
	String					normal_text			= "";

	private ActionCountDownTimer	actionCountDownTimer;

	/**
	 * Base countdowns in ms (2000 local, 4000 remote). startCountDown(boolean,int) caps the total
	 * at MAX_CONUTDOWN_TIME.
	 */
	private long LAN_COUNTDOWN_TIME     = 2000L;  // 控件重置的毫秒数
	private long WAN_COUNTDOWN_TIME     = 4000L;
	private long MAX_CONUTDOWN_TIME = 10000L;

	/**
	 * Mirrors the last setEnabled call; the touch listener ignores every event while it is false.
	 */
	boolean Enabled = true;

	enum BTN_STATUS {
		STATUS_NORMAL,			//未按下状态
		STATUS_PENDING			//等待按钮状态
	}

	public TwoStatusLeftButton(Context context) {
		this(context, null);
	}

	public TwoStatusLeftButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public TwoStatusLeftButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * The work is posted to the parent so it runs after layout, when getHitRect returns real
	 * bounds. It replaces the parent's single touch delegate and also enables the view.
	 */
	public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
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

	private void init(Context context, AttributeSet attrs) {

		disble_color = context.getResources().getColor(R.color.gray_normal);
		normal_color = context.getResources().getColor(R.color.white_normal);
		if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity")){
			click_color = context.getResources().getColor(R.color.yellow_selected);	
		}else{
			click_color = context.getResources().getColor(R.color.title_font);
		}
		
		normal_text = context.getString(R.string.turn_on);

		// Returns false for every event, so TextView's own touch handling still runs afterwards.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!Enabled)return false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Shows the pressed look only when control is enabled and no action is
					// pending.
					if (ctrlEnable && btnStatus != BTN_STATUS.STATUS_PENDING) {
						setBackgroundResource(bg_click);
						setTextColor(click_color);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_OUTSIDE:
					Logger.logDebug(TAG, "ACTION_UP/ACTION_OUTSIDE " + event.getAction());
					// Event coordinates are relative to this view. A release outside restores the
					// normal look instead of firing.
					boolean inside = event.getX() >= 0 && event.getX() < getWidth()
							&& event.getY() >= 0 && event.getY() < getHeight();
					if (ctrlEnable && btnStatus != BTN_STATUS.STATUS_PENDING && inside) {
						// The partner is disabled first. setChecked then starts the local
						// countdown (time 0 gives 2000 ms) and marks this view pending. The
						// listener is called last.
						if(closeButton!=null) closeButton.countDownCtrlDisable();
						setChecked(BTN_STATUS.STATUS_PENDING);
						broadcastOnClick();
					} else if (ctrlEnable && btnStatus != BTN_STATUS.STATUS_PENDING) {
						setAlpha(1f);
						setBackgroundResource(bg_normal);
						setTextColor(normal_color);
					}
					break;
				// A cancel restores the normal look even when ctrlEnable is false or an action is
				// pending.
				case MotionEvent.ACTION_CANCEL:
					Logger.logDebug(TAG, "ACTION_CANCEL");
					setAlpha(1f);
					setBackgroundResource(bg_normal);
					setTextColor(normal_color);
					break;
				default:
					Logger.logDebug(TAG, "event.getAction():" + event.getAction());
					break;
				}

				return false;
			}
		});

		TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.LargeTouchableAreaView);
		// "addition" is the default for all four sides, and each per-side attribute overrides it.
		// For example, addition 8 with additionTop 20 gives top 20 and 8 on the other sides.
		mTouchAdditionTop = mTouchAdditionBottom = mTouchAdditionLeft = mTouchAdditionRight = (int) type.getDimension(R.styleable.LargeTouchableAreaView_addition, 0);
		mTouchAdditionBottom = (int) type.getDimension(R.styleable.LargeTouchableAreaView_additionBottom, mTouchAdditionBottom);
		mTouchAdditionLeft = (int) type.getDimension(R.styleable.LargeTouchableAreaView_additionLeft, mTouchAdditionLeft);
		mTouchAdditionRight = (int) type.getDimension(R.styleable.LargeTouchableAreaView_additionRight, mTouchAdditionRight);
		mTouchAdditionTop = (int) type.getDimension(R.styleable.LargeTouchableAreaView_additionTop, mTouchAdditionTop);
		type.recycle();
	}

	private boolean lock;

	/**
	 * Waits up to 10 × 50 ms while the flag is held, then takes it if it is free. It returns false
	 * if the flag is still held, and every true result must be paired with unLock.
	 */
	final boolean lock() {
		boolean lockOk = false;
		int attempt_count = 0;
		while (lock && attempt_count++ < 10) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (!lock) {
			lock = true;
			lockOk = true;
		}
		return lockOk;
	}

	final void unLock() {
		lock = false;
	}

	/**
	 * Calls the stored click listener once per call, guarded against reentry.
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
	 * Clears countDowning, then stops and drops the timer. Under the lock it resets a pending view
	 * to normal text and colors, then re-enables it.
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
		} else {
			if (btnStatus == BTN_STATUS.STATUS_PENDING) {
				if (ctrlEnable) {
					setAlpha(1f);
					setBackgroundResource(bg_normal);
					setTextColor(normal_color);
				} else {
					setAlpha(linkageAlpha);
					setTextColor(disble_color);
				}

				setText(normal_text);
				btnStatus = BTN_STATUS.STATUS_NORMAL;
				setFocusable(false);
				setFocusableInTouchMode(false);
			}
			this.setEnabled(true);
			unLock();
		}
	}

	/**
	 * Called by the partner. It starts the local countdown, then marks this view pending, dims it
	 * and disables it without changing its text or background.
	 */
	public void countDownCtrlDisable() {
		startCountDown(false, 0);
		if (!lock()) {
			Logger.logError(TAG, "Can not lock! setChecked fail");
		} else {

			btnStatus = BTN_STATUS.STATUS_PENDING;
			setAlpha(linkageAlpha);
			this.setEnabled(false);
			unLock();
		}
	}

	public BTN_STATUS getButtonStatus() {
		return btnStatus;
	}

	public boolean isCtrlEnable() {
		return ctrlEnable;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Skips the work when the bounds have not changed, so the parent's delegate is not rebuilt
		// on every layout pass.
		if (left == mPreviousLeft && top == mPreviousTop && right == mPreviousRight && bottom == mPreviousBottom)
			return;
		// The delegate rectangle is the layout bounds, in parent coordinates, grown by the
		// per-side additions. It replaces any delegate the parent already has.
		mPreviousLeft = left;
		mPreviousTop = top;
		mPreviousRight = right;
		mPreviousBottom = bottom;

		((View) getParent()).setTouchDelegate(new TouchDelegate(new Rect(left - mTouchAdditionLeft, top - mTouchAdditionTop, right + mTouchAdditionRight,
				bottom + mTouchAdditionBottom), this));
	}

	public void resetStatus() {
		cancelCountDown();
	}

	/**
	 * Starts the local countdown, then shows the pending background with empty text. The view
	 * stays disabled until the timer or cancelCountDown re-enables it.
	 */
	public void setChecked(BTN_STATUS btnStatus) {
		startCountDown(false, 0);
		if (!lock()) {
			Logger.logError(TAG, "Can not lock! setChecked fail");
		} else {
			
			this.btnStatus = BTN_STATUS.STATUS_PENDING;
			setAlpha(1f);
			setBackgroundResource(bg_pending);
			setText("");
			this.setEnabled(false);
			unLock();
		}
	}

	/**
	 * Applies the given status directly, with no countdown and no listener call, and leaves the
	 * view enabled.
	 */
	public void setCheckedNotOnclick(BTN_STATUS btnStatus) {
		if (!lock()) {
			Logger.logError(TAG, "Can not lock! setCheckedNotOnclick fail");
		} else {
			switch (btnStatus) {
			case STATUS_NORMAL:
				setAlpha(1f);
				setBackgroundResource(bg_normal);
				setText(normal_text);
				setTextColor(normal_color);
				break;
			case STATUS_PENDING:
				setAlpha(1f);
				setBackgroundResource(bg_pending);
				setText("");
				break;
			default:
				break;

		  }
		  this.setEnabled(true);
		  this.btnStatus = btnStatus;
		  unLock();
		}
	}

	/**
	 * Also resets the text to normal_text. When disabled, the background is left as it is and only
	 * alpha and text color change.
	 */
	public void setCtrlEnable(boolean ctrlEnable) {
		this.ctrlEnable = ctrlEnable;
		this.setEnabled(ctrlEnable);
		if (this.ctrlEnable) {
			setAlpha(1f);
			setBackgroundResource(bg_normal);
			setTextColor(normal_color);
		} else {
			setAlpha(linkageAlpha);
			setTextColor(disble_color);
		}
		setText(normal_text);
	}
	
	@Override
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		Enabled = enabled;
	}
	
	public void setNormalBackgroundResource(int bg_normal) {
		this.bg_normal = bg_normal;
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setOpenButton(TwoStatusRightButton closeButton) {
		this.closeButton = closeButton;
	}

	public void setPendingBackgroundResource(int bg_pending) {
		this.bg_pending = bg_pending;
	}

	/**
	 * Any running countdown is cancelled first, which resets a pending view to normal. The new
	 * timer ticks every 500 ms, but only its onFinish does anything.
	 */
	public void startCountDown(long countdown) {
		cancelCountDown();
		Logger.logDebug(TAG, "startCountDown " + countdown + " ms");
		countDowning = true;
		actionCountDownTimer = new ActionCountDownTimer(this, countdown, 500);
		actionCountDownTimer.start();
	}
	
	public void startCountDown(boolean typeRemote, int time) {
		
		long LED_CTRL_INSTRUCTION_TIME;
		// Adds 0.55 s for each unit of time. Remote with time 5 gives 4000 + 2750 = 6750 ms.
		// Remote with time 20 gives 15000 ms, which is capped to 10000.
		long LED_CTRL_INSTRUCTION_TIME_ = (long) (time * 0.55 * 1000);

		if (typeRemote) {
			LED_CTRL_INSTRUCTION_TIME = WAN_COUNTDOWN_TIME + LED_CTRL_INSTRUCTION_TIME_; 
		}else{
			LED_CTRL_INSTRUCTION_TIME = LAN_COUNTDOWN_TIME + LED_CTRL_INSTRUCTION_TIME_; 
		}
		LED_CTRL_INSTRUCTION_TIME = (LED_CTRL_INSTRUCTION_TIME > MAX_CONUTDOWN_TIME)?MAX_CONUTDOWN_TIME:LED_CTRL_INSTRUCTION_TIME;

		startCountDown(LED_CTRL_INSTRUCTION_TIME);
		
		// startCountDown(long) reset the status to normal, so it is set back to pending here. The
		// lock's result is not checked.
		lock();
		btnStatus = BTN_STATUS.STATUS_PENDING;
		unLock();
	}
}
