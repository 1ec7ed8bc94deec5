/*
 * Shows a GIF-capable switch with four states: a release inside it flips on/off, starts the
 * pending animation, disables the view and reports the tap to the click listener. The caller then
 * confirms the real state with setCheckedNotOnclick, or starts a countdown; if the countdown ends
 * while the button is still pending, the button turns unknown and is enabled again. Status changes
 * go through a boolean lock flag shared by setChecked, setCheckedNotOnclick, cancelCountDown,
 * startCountDown and the timer. The touchable area is enlarged on every layout change by
 * installing a TouchDelegate on the parent, using margins read from styled attributes.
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

import com.ant.liao.GifView;
import com.obverio.log.Logger;
import com.obverio.R;

public class GifStatusButton extends GifView {
	private final String TAG = "GifStatusButton";
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
	private OnClickListener onClickListener = null;
	private final int TOUCH_ADDITION = 0;
	private int mTouchAdditionBottom 	= TOUCH_ADDITION;
	private int mTouchAdditionLeft 		= TOUCH_ADDITION;
	private int mTouchAdditionRight 	= TOUCH_ADDITION;
	private int mTouchAdditionTop 		= TOUCH_ADDITION;
	/**
	 * Set to -1 so that the first layout whose coordinates differ from these installs the
	 * delegate.
	 */
	private int mPreviousLeft 	= -1;
	private int mPreviousRight	= -1;
	private int mPreviousBottom	= -1;
	private int mPreviousTop 	= -1;
	/**
	 * 是否开启了倒计时
	 */
	public boolean countDowning = false;
	/**
	 * Holds at most one timer; startCountDown cancels and drops the previous one before creating
	 * another.
	 */
	private ActionCountDownTimer actionCountDownTimer;
	//按钮状态：0 关，1 开，2 等待中，3 未知
	int btnStatus = 3;
	/**
	 * Only the on and off images can be replaced through setters, and the new image is only drawn
	 * on the next setCheckedNotOnclick call.
	 */
	private int bg_on = R.drawable.wlgif_ctrl_pic_on;
	private int bg_off = R.drawable.wlgif_ctrl_pic_off;
	private int bg_pending = R.drawable.wlgif_ctrl_pic_loading;
	int bg_unknow = R.drawable.wlgif_ctrl_pic_unknow;
	private int bg_ctrl_disable_on = R.drawable.wlgif_ctrl_pic_on_disable;
	private int bg_ctrl_disable_off = R.drawable.wlgif_ctrl_pic_off_disable;
	boolean ctrlEnable = true;			//按钮是否可以操作
	private long LAN_COUNTDOWN_TIME = 3 * 1000; //每个设备默认的局域网延迟时间，3秒
	private long WAN_COUNTDOWN_TIME = 6 * 1000;	//广域网的默认延迟时间，6秒。
	private long MAX_CONUTDOWN_TIME = 10 * 1000;	//超时时间的最大值。　10　s
	public GifStatusButton(Context context) {
		this(context, null);
	}

	public GifStatusButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public GifStatusButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Posts to the parent so the hit rect is read after layout, then widens it by the given
	 * amounts on each side and makes it the parent's delegate. The view is also enabled, and any
	 * delegate the parent already had is replaced.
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
				if (View.class.isInstance(view.getParent()))
					((View) view.getParent()).setTouchDelegate(touchDelegate);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void init(Context context, AttributeSet attrs) {
		// The pending animation is shown even though btnStatus starts at 3 (unknown), and it stays
		// until the caller sets a real state.
		setGifImage(bg_pending);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:{
					Logger.logDebug(TAG, "ACTION_UP");
					// Returns false below, so normal click handling still sees the event. Pending
					// taps and releases outside the button are ignored; other taps go through
					// setChecked.
					if(ctrlEnable && btnStatus != 2	//不是等待中
							&& event.getX() >= 0 && event.getX() < getWidth()
							&& event.getY() >= 0 && event.getY() < getHeight()){
						// Passing 2 always differs from a non-pending status, so setChecked goes
						// ahead; its toggle is driven by the current status, not by this argument.
						setChecked(2);
					}
				}
				break;

				}
				return false;
			}
		});
		// Index 0 is a shared margin used as the default for all four sides, and indexes 1 to 4
		// override bottom, left, right and top. Example: index 0 = 10 px and index 3 = 20 px gives
		// 10 at the bottom, left and top, and 20 on the right. getDimension returns a float, and
		// the cast truncates it, so 10.7 becomes 10.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LargeTouchableAreaView);
		mTouchAdditionBottom = (int) typedArray.getDimension(0, mTouchAdditionBottom);
		mTouchAdditionLeft = mTouchAdditionBottom ;
		mTouchAdditionRight = mTouchAdditionBottom ;
		mTouchAdditionTop = mTouchAdditionBottom ;
		mTouchAdditionBottom = (int) typedArray.getDimension(1, mTouchAdditionBottom);
		mTouchAdditionLeft = (int) typedArray.getDimension(2, mTouchAdditionLeft);
		mTouchAdditionRight = (int) typedArray.getDimension(3, mTouchAdditionRight);
		mTouchAdditionTop = (int) typedArray.getDimension(4, mTouchAdditionTop);
		typedArray.recycle(); 
	}

	private boolean lock = false;	//是否被锁
	/**
	 * 程序使用了此锁之后必须使用{@link #unLock()}解锁。
	 * @return 是否成功锁住，如果不能获得锁返回false（同步不足）
	 */
	final boolean lock(){
		// If the flag is set, this sleeps the calling thread up to 10 times for 50 ms, about 500
		// ms in all, then returns false if the flag is still held.
		boolean islock = false;	
		if(this.lock){	//已经被锁
			//可能同步不足，重试一下吧
			int i =0;
			while(lock){
				if(i++ < 10){	//只重试10次
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					break;
				}
			}
		}
		if(!lock){
			this.lock = true;
			islock = true;
		}
		return	islock;
	}

	/**
	 * 解锁，请保证每一次调用{@link #lock()}返回为true的时候都被执行{@link #unLock()}
	 */
	final void unLock(){
		lock = false;
	}


	/**
	 * 取消倒计时，并更新设备状态<br/>
	 * 如果仍在等待中，则将状态设置为未知。
	 */
	public void cancelCountDown(){
		// Cleared before the timer's onFinish is called, so that call skips its body and the
		// status update happens once, below.
		countDowning = false;
		if(actionCountDownTimer != null){
			actionCountDownTimer.onFinish();
			actionCountDownTimer.cancel();
			actionCountDownTimer = null;
		}
		// When control is disabled, neither the status nor the enabled flag is touched.
		if(ctrlEnable){
			if(!lock()){	//获取锁，防止多线程同步不足
				Logger.logError(TAG, "Can not lock! cancelCountDown fail");
			}else{
				if(btnStatus == 2){	//等待中
					btnStatus = 3;	//未知
					setBackgroundResource(bg_unknow);
				}
				setEnabled(true);
				unLock(); 
			}
		}
	}



	/**
	 * 返回按钮状态
	 */
	public int getBtnStatus(){
		return btnStatus;
	}
	
	
	public int getButtonStatus() {
		return btnStatus;
	}

	/**
	 * 按钮是否可操作
	 */
	public boolean isCtrlEnable() {
		return ctrlEnable;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// onLayout coordinates are relative to the parent, which is the space the delegate needs.
		// Example: left = 100 and a left margin of 10 give a bound of 90. A parent holds only one
		// delegate, so this replaces one set by a sibling.
		if (left != mPreviousLeft || top != mPreviousTop || right != mPreviousRight || bottom != mPreviousBottom) {
			mPreviousLeft = left;
			mPreviousTop = top;
			mPreviousRight = right;
			mPreviousBottom = bottom;
			Rect bounds = new Rect(left - mTouchAdditionLeft, top - mTouchAdditionTop, 
					right + mTouchAdditionRight, bottom + mTouchAdditionBottom); 
			((View) getParent()).setTouchDelegate(new TouchDelegate(bounds, this));
		}
	}

	/**
	 * 是否启用该按钮
	 */
	public void setCtrlEnable(boolean b){
		this.ctrlEnable = b;
		// Does not redraw the background; the enabled or disabled images are chosen on the next
		// setCheckedNotOnclick call.
		setEnabled(this.ctrlEnable);
	}

	/**
	 * 将开关强行设置到某种状态，请尽量避免使用此函数
	 * @param status
	 */
	public void setChecked(int status){
		// The argument only decides whether anything happens. The new value comes from flipping
		// the current status: 0 becomes 1 and 1 becomes 0, while 2 and 3 stay as they are.
		// Example: status 1, tap, setChecked(2) runs; 1 is not 2, so the status becomes 0, the GIF
		// plays and the view stays disabled until setCheckedNotOnclick, cancelCountDown or the
		// timer enables it again.
		if(btnStatus != status){
			if(!lock()){	//获取锁，防止多线程同步不足
				Logger.logError(TAG, "Can not lock! setChecked fail");
			}else{
				switch (btnStatus) {
				case 0:	//关
					btnStatus = 1;
					break;
				case 1:	//开
					btnStatus = 0;
					break;
				default:
					break;
				} 
				setGifImage(bg_pending);		//开始播放gif
				setEnabled(false);
				unLock();
				// If the listener calls setChecked again, the status still flips, but the listener
				// is not called a second time.
				if(!mBroadcasting){
					mBroadcasting = true;
					if (mOnCheckedChangeListener != null) {
					}  

					if(onClickListener != null){
						onClickListener.onClick(GifStatusButton.this);
					}

					mBroadcasting = false;
				}
			}
		}
	}

	/**
	 * 将开关强行设置到某种状态，<br/>
	 * 不回调onClickListener方法
	 * @param status
	 */
	public void setCheckedNotOnclick(int status){
		if(!lock()){	//获取锁，防止多线程同步不足
			Logger.logError(TAG, "Can not lock! setCheckedNotOnclick fail");
		}else{
			// With control enabled, the normal images are used and the view is re-enabled. With
			// control disabled, the disabled images are used, a pending status keeps the current
			// background, and the enabled flag is left as it is.
			if(ctrlEnable){
				switch (status) {
				case 0:	//关
					setBackgroundResource(bg_off);
					break;
				case 1:	//开
					setBackgroundResource(bg_on);
					break;
				case 2:	//等待中
					setGifImage(bg_pending);		//开始播放gif
					break;
				case 3:	//未知
					setBackgroundResource(bg_unknow);
					break;
				default:
					break;
				} 
				setEnabled(true);
			}else{
				switch (status) {
				case 0:	//关
					setBackgroundResource(bg_ctrl_disable_off);
					break;
				case 1:	//开
					setBackgroundResource(bg_ctrl_disable_on);
					break;
				case 2:	//等待中
					break;
				case 3:	//未知
					setBackgroundResource(bg_unknow);
					break;
				default:
					break;
				} 
			}
			// Stored in both branches, including values outside 0 to 3, which change no image.
			btnStatus = status;
			unLock();
		}
	}

	/**
	 * 设置关闭时的背景
	 * @param resid
	 */
	public void setOffBackgroundResource(int resid){
		bg_off = resid;
	}
	/**
	 * 设置打开时的背景
	 * @param resid
	 */
	public void setOnBackgroundResource(int resid){
		bg_on = resid;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Not passed to the superclass, so the View's own click handling never sees this listener;
		// only setChecked calls it.
		onClickListener = l;
	}

	/**
	 * 设置倒计时，并更改状态为正在倒计时
	 * @param isOnlineWan	设备是否在广域网
	 * @param timeoutSeconds 设置超时的时间，单位秒
	 */
	public void startCountDown(boolean isOnlineWan, int timeoutSeconds){
		long millis; 
		// Worked values: 5 s on WAN gives 2750 + 6000 = 8750 ms. 10 s on LAN gives 5500 + 3000 =
		// 8500 ms. 10 s on WAN gives 11500 ms, which is capped at 10000 ms.
		millis = (long) (Double.valueOf(timeoutSeconds) * 0.55 * 1000);
		if(isOnlineWan){
			millis = millis +  WAN_COUNTDOWN_TIME;
		}else{
			millis = millis +  LAN_COUNTDOWN_TIME;
		}
		if(millis > MAX_CONUTDOWN_TIME){
			millis = MAX_CONUTDOWN_TIME;
		}
		// Read before startCountDown, because its cancelCountDown turns a pending button into
		// unknown; the animation is restored below.
		boolean wasPending = btnStatus == 2;
		startCountDown(millis);
		lock();
		btnStatus = 2;	//等待中
		unLock();
		if(wasPending && ctrlEnable){
			setGifImage(bg_pending);		//开始播放gif
		}
	}

	/**
	 * 设置倒计时
	 * @param millisInFuture 	倒计时时长（毫秒）
	 */
	public void startCountDown(long millisInFuture){
		// Cancelling first keeps a single timer running, and a still-pending status is resolved
		// before the new wait starts.
		cancelCountDown();
		Logger.logDebug(TAG, "startCountDown " + millisInFuture + " ms");
		countDowning = true;
		// onTick is empty, so the 500 ms interval has no visible effect.
		actionCountDownTimer = new ActionCountDownTimer(millisInFuture, 500);	//500ms间隔
		actionCountDownTimer.start();
	}


	class ActionCountDownTimer extends CountDownTimer{

		public ActionCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() { 
			// The flag makes the body run at most once per countdown, whether the call comes from
			// the timer or from cancelCountDown.
			if(countDowning){
				countDowning = false; //在onFinish中设置为false，不在外部线程设置为false，可以避免同步不足
				if(ctrlEnable){
					if(!lock()){	//获取锁，防止多线程同步不足
						Logger.logError(TAG, "Can not lock! onFinish fail");
					}else{
						if(btnStatus == 2){	//等待中
							btnStatus = 3;	//未知
							setBackgroundResource(bg_unknow);
						} 
						setEnabled(true);
						unLock(); 
					}
				} 
			} 
		} 

		@Override
		public void onTick(long millisUntilFinished) { 

		}

	} 

	private boolean mBroadcasting;

}
