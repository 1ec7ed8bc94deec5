/*
 * Runs a one-shot action button with a normal and a pending state. A press inside its bounds, when
 * control is enabled and nothing is pending, greys out a paired open button, switches this one to
 * pending and calls the stored click listener. Pending ends when an ActionCountDownTimer finishes
 * or cancelCountDown runs; both restore the normal or control-disabled look and re-enable the
 * view. Most state changes are wrapped in a flag-based lock and unLock, and startCountDown(long)
 * cancels any running timer before starting a new one.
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

public class TwoStatusCloseButton extends TextView{
	private final String TAG = "TwoStatusCloseButton";
	
	int normal_color;
	int disble_color;
	String normal_text = "";
    int bg_normal = R.drawable.status_button_off; 
    private int bg_pending = R.drawable.blue;
	/**
	 * Background used both for the control-disabled look and by countDownCtrlDisable when the
	 * paired button is pressed.
	 */
	int bg_ctrl_disable_off = R.drawable.gray;
	
	TwoStatusOpenButton openButton = null;
	
	/**
	 * Gates presses in the touch listener and selects the normal or disabled look when pending
	 * ends; it never changes btnStatus.
	 */
	boolean ctrlEnable = true;

	/**
	 * True between starting a timer and its finish or cancellation; onFinish acts only while it is
	 * set.
	 */
	public boolean countDowning = false;
	enum BTN_STATUS
	{
		STATUS_NORMAL,
		STATUS_PENDING
	} 
	BTN_STATUS btnStatus = BTN_STATUS.STATUS_NORMAL;
	
	
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
	private boolean mBroadcasting;

	private OnClickListener onClickListener = null;
	
	
	private final int TOUCH_ADDITION = 0;
	private int mTouchAdditionBottom = 0;
	private int mTouchAdditionLeft = 0;
	private int mTouchAdditionRight = 0;
	private int mTouchAdditionTop = 0;
	private int mPreviousLeft = -1;
	private int mPreviousRight = -1;
	private int mPreviousBottom = -1;
	private int mPreviousTop = -1;

	public TwoStatusCloseButton(Context context) {
		this(context, null);
	}

	public TwoStatusCloseButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public TwoStatusCloseButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Expands the touch area of a view through a TouchDelegate set on its parent.
	 * 
	 * @param view
	 *            the view whose touch area is expanded
	 * @param top
	 *            the top offset
	 * @param bottom
	 *            the bottom offset
	 * @param left
	 *            the left offset
	 * @param right
	 *            the right offset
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

	private void init(Context context, AttributeSet attrs) {
		
		normal_color = context.getResources().getColor(R.color.hot_pink);
		disble_color = context.getResources().getColor(R.color.gray); 
		normal_text = context.getString(R.string.parentalcontrol_lock);
		
		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP://抬起
					Logger.logDebug(TAG, "ACTION_UP");
					// Presses are ignored while control is disabled or a request is pending, and
					// when released outside the button. The paired open button is greyed out
					// first, then this one goes pending and the click listener is told.
					if(ctrlEnable && btnStatus != BTN_STATUS.STATUS_PENDING
							&& event.getX() >= 0 && event.getX() < getWidth()
							&& event.getY() >= 0 && event.getY() < getHeight())
					{
						if(openButton != null)
						{
							openButton.countDownCtrlDisable();
						}
						setChecked(BTN_STATUS.STATUS_PENDING);
						broadcastOnClick();
					}
				   break;
				}
					return false;
				}

		});
		
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.LargeTouchableAreaView);

		mTouchAdditionBottom = mTouchAdditionLeft = mTouchAdditionRight = mTouchAdditionTop = (int) ta
				.getDimension(0, 0);

		mTouchAdditionBottom = (int) ta.getDimension(1, mTouchAdditionBottom);
		mTouchAdditionLeft = (int) ta.getDimension(2, mTouchAdditionLeft);
		mTouchAdditionRight = (int) ta.getDimension(3, mTouchAdditionRight);
		mTouchAdditionTop = (int) ta.getDimension(4, mTouchAdditionTop);

		ta.recycle();
	}
	
	private boolean lock = false;
	
	/**
	 * If the flag is held, this sleeps the calling thread 50 ms per round for up to 10 rounds
	 * (about 500 ms); on the eleventh round count exceeds 10 and the loop breaks. It returns true
	 * after taking the flag, or false if the flag is still held, and most callers then log and
	 * leave the view unchanged.
	 */
	final boolean lock()
	{
		int count = 0;
		while(lock)
		{
			count++;
			if(count <= 10)
			{
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else
			{
				break;
			}
		}
		
		if(!lock)
		{
			lock = true;
			return true;
		}
		else 
			return false;
	}
	
	final void unLock()
	{
		lock = false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		super.onLayout(changed, left, top, right, bottom);
		// Rebuilds the parent's TouchDelegate, enlarged by the attribute margins, only when an
		// edge has moved since the last layout.
		if (left != mPreviousLeft || top != mPreviousTop
				|| right != mPreviousRight || bottom != mPreviousBottom) {
			mPreviousLeft = left;
			mPreviousTop = top;
			mPreviousRight = right;
			mPreviousBottom = bottom;
			((View) getParent()).setTouchDelegate(new TouchDelegate(new Rect(
					left - mTouchAdditionLeft, top - mTouchAdditionTop, right
							+ mTouchAdditionRight, bottom
							+ mTouchAdditionBottom), this));
		}
	}

	public void setChecked(BTN_STATUS status) {

    	// First restarts the countdown with the 2000 ms timeout used without web access; through
    	// cancelCountDown this also clears any earlier pending look. Only after that does it apply
    	// the pending background, empty text and disabled state, which the timer's end then
    	// undoes.
    	startCountDown(false, 0);
		if(!lock())
		{
		    Logger.logError(TAG, "Can not lock! setChecked fail");
			return;
		}
		
		btnStatus = BTN_STATUS.STATUS_PENDING;
		setBackgroundResource(bg_pending);
		setText("");
		setEnabled(false);

    	unLock();
	}
	
	/**
	 * Called on this button by a paired button's press: it restarts the same 2000 ms countdown and
	 * goes pending with the grey background, keeping its text, until the timer restores it.
	 */
	public void countDownCtrlDisable() {

    	startCountDown(false, 0);
		if(!lock())
		{
		    Logger.logError(TAG, "Can not lock! setChecked fail");
			return;
		}
		
		btnStatus = BTN_STATUS.STATUS_PENDING;
		setBackgroundResource(bg_ctrl_disable_off);
		setEnabled(false);

    	unLock();
	}
	
	/**
	 * Sets the look for the given status directly, without touching the timer or notifying, and
	 * always re-enables the view. Only STATUS_NORMAL restores the text colour.
	 */
	public void setCheckedNotOnclick(BTN_STATUS status) {
		if(!lock())
		{
		    Logger.logError(TAG, "Can not lock! setCheckedNotOnclick fail");

		    return;
		}
		switch(status)
		{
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
		setEnabled(true);

		btnStatus = status;
    	unLock();
	}
	

	public void setNormalBackgroundResource(int off)
	{
		bg_normal = off;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		onClickListener = l;
	}
	
	public void broadcastOnClick()
	{
		// Blocks a nested notification if the click listener itself triggers broadcastOnClick
		// again.
		if (mBroadcasting) {
			return;
		}
		mBroadcasting = true;
		if (mOnCheckedChangeListener != null) {
		}
		if (onClickListener != null) {
			onClickListener.onClick(this);
		}
		mBroadcasting = false;
	}
	
	/**
	 * Changes only the look, the enabled flag and the press gate. A pending state and its timer
	 * carry on, and when they end the restored look follows the new ctrlEnable.
	 */
	public void setCtrlEnable(boolean enable)
	{
		ctrlEnable = enable;
		setEnabled(ctrlEnable);
		if(enable)
		{
			setBackgroundResource(bg_normal);
			setTextColor(normal_color);
		}
		else
		{
			setBackgroundResource(bg_ctrl_disable_off);
			setTextColor(disble_color);
		}
	}
	
	public void cancelCountDown()
	{
		// countDowning is cleared before onFinish is invoked, so that call skips its own reset.
		// The timer is then cancelled and dropped, and the reset below does the restoring under
		// the lock.
		countDowning = false;
		if(actionCountDownTimer != null)
		{
			actionCountDownTimer.onFinish();
			actionCountDownTimer.cancel();
			actionCountDownTimer = null;
		}
		if(!lock())
		{
		    Logger.logError(TAG, "Can not lock! cancelCountDown fail");
			return;
		}
		if(btnStatus == BTN_STATUS.STATUS_PENDING)
		{
			if(ctrlEnable)
			{
				setBackgroundResource(bg_normal);
				setTextColor(normal_color);
			}
			else
			{
				setBackgroundResource(bg_ctrl_disable_off);
				setTextColor(disble_color);               
			}                                
			setText(normal_text);
			btnStatus = BTN_STATUS.STATUS_NORMAL;
		}
		// The view is re-enabled even when control is disabled; presses stay blocked by the
		// ctrlEnable check in the touch listener.
		setEnabled(true);
		unLock();
	}


	public void setOpenButton(TwoStatusOpenButton openButton) {
		this.openButton = openButton;
	}

	
    /**
     * Counts down in 500 ms ticks that do nothing; only the finish matters, when it returns a
     * pending button to its normal or disabled look.
     */
    class ActionCountDownTimer extends CountDownTimer
    {
		public ActionCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 计时器滴答事件，millisUntilFinished为距离倒计时结束的时间(单位ms)
		@Override
		public void onTick(long millisUntilFinished) {

		}

		// 计时器完成
		@Override
		public void onFinish() {

			//判断是否正在倒计时，防止有时onFinish会访问两次
			if(countDowning)
			{
				countDowning = false;
				if(!lock())
				{
				    Logger.logError(TAG, "Can not lock! onFinish fail");

				    return;
				}
				
				// Same restore as in cancelCountDown: the normal or disabled look chosen by
				// ctrlEnable, the normal text, STATUS_NORMAL and an enabled view.
				if(btnStatus == BTN_STATUS.STATUS_PENDING)
				{
					if(ctrlEnable)
					{
						setBackgroundResource(bg_normal);
						setTextColor(normal_color);
					}
					else
					{
						setBackgroundResource(bg_ctrl_disable_off);
						setTextColor(disble_color);
					}
	                setText(normal_text);
					btnStatus = BTN_STATUS.STATUS_NORMAL;
				}
				setEnabled(true);
				unLock();
			}
	
		}
    }
	private ActionCountDownTimer actionCountDownTimer = null;
	/**
	 * Timeouts in milliseconds: 2000 without web access, 4000 with it, and at most 10000 overall.
	 */
	private long LAN_COUNTDOWN_TIME = 2000;
	private long WAN_COUNTDOWN_TIME = 4000;
	private long MAX_CONUTDOWN_TIME = 10*1000;
    public void startCountDown( boolean isWebAccess, int sleepFactor)
    {
    	long timeout = 0;
    	//根据睡眠系数计算超时时间
    	long sleepTime = (long)(sleepFactor * 0.55 * 1000.0);
    	// Each unit of sleepFactor adds 550 ms. With web access, a factor of 4 gives 2200 + 4000 =
    	// 6200 ms, while 12 gives 6600 + 4000 = 10600, which the cap below cuts to 10000.
    	if(isWebAccess)
    		timeout = sleepTime + WAN_COUNTDOWN_TIME;
    	else 
    		timeout = sleepTime + LAN_COUNTDOWN_TIME;
    	
    	//最大值设为10s
    	if(timeout > MAX_CONUTDOWN_TIME)
    		timeout = MAX_CONUTDOWN_TIME;
    	
    	startCountDown(timeout);
    	
    	// Marks the button pending again after startCountDown(long), whose cancelCountDown set it
    	// back to STATUS_NORMAL; the pending look is left to the caller.
    	lock();
    	btnStatus = BTN_STATUS.STATUS_PENDING;
    	unLock();
    }
    
    public void startCountDown(long millisInFuture)
    {
    	//如果之前在倒计时，则重启倒计时
    	cancelCountDown();
    	
    	//开始倒计时
    	Logger.logDebug(TAG, "startCountDown " +millisInFuture + " ms");
    	countDowning = true;
    	// Builds a new timer each time, because cancelCountDown above cancelled and discarded the
    	// previous one.
    	actionCountDownTimer = new ActionCountDownTimer(millisInFuture, 500);
    	
    	actionCountDownTimer.start();
    }

    public void resetStatus()
    {
        cancelCountDown();
    }
    
    public BTN_STATUS getButtonStatus()
    {
    	return btnStatus;
    }
    
    public boolean isCtrlEnable()
    {
    	return ctrlEnable;
    }
    
}
