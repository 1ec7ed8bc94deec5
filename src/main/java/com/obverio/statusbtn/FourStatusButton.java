/*
 * A four-state toggle drawn as a TextView, with states 0 off, 1 on, 2 pending and 3 unknown, each
 * with its own background and label. A tap released inside the view calls setChecked, which flips
 * off and on, shows the pending look, disables the view and notifies the stored click listener.
 * The owner then either reports the real state through setCheckedNotOnclick or starts a countdown
 * with startCountDown. If the countdown ends while the button is still pending, the state becomes
 * unknown and the timeout listener is told. A boolean flag taken by lock and released by unLock
 * guards each state change, and onLayout widens the touch area through the parent's TouchDelegate.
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

import com.obverio.callback.TimeoutListener;
import com.obverio.log.Logger;
import com.obverio.R;

public class FourStatusButton extends TextView{
	private final String TAG = "FourStatusButton";
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;  
    private boolean mBroadcasting;  
    /**
     * Kept here instead of being passed to the View, so it is invoked only from setChecked and not
     * by the framework's own click handling.
     */
    private OnClickListener onClickListener = null;
    
    //超时回调
    TimeoutListener TimeouCallBack = null;
    
	private final int TOUCH_ADDITION = 0;
    /**
     * Extra touch margins in pixels, read from the LargeTouchableAreaView attributes; onLayout
     * adds them around the view's bounds.
     */
    private int mTouchAdditionBottom = 0;
    private int mTouchAdditionLeft = 0;
    private int mTouchAdditionRight = 0;
    private int mTouchAdditionTop = 0;
    
    /**
     * Last laid-out bounds; the starting value of -1 makes the first layout install the touch
     * delegate.
     */
    private int mPreviousLeft = -1;
    private int mPreviousRight = -1;
    private int mPreviousBottom = -1;
    private int mPreviousTop = -1;
    
	/**
	 * True while a timer is running; onFinish acts only if it is still set, so clearing it stops a
	 * late expiry from changing state.
	 */
	public boolean countDowning = false;	                             //执行倒计时
	private ActionCountDownTimer actionCountDownTimer;
	
	// Button status: 0 off, 1 on, 2 pending, 3 unknown
	protected int btnStatus = 2;
	// Drawable resource ids
	protected int bg_on = 2130838664;
	protected int bg_off = 2130838663;
	protected int bg_pending = 2130837870;
	protected int bg_unknow = 2130838668;
	
	protected int bg_ctrl_disable_on = 2130837860;
	protected int bg_ctrl_disable_off = 2130837859;
	
	protected int normal_color;
	protected int uncontrol_color;
	protected boolean ctrlEnable = true;
	/**
	 * Base timeouts in ms; startCountDown(boolean, int) adds a delay based on strength and caps
	 * the sum at MAX_CONUTDOWN_TIME.
	 */
	private long LAN_COUNTDOWN_TIME = 3000;
	private long WAN_COUNTDOWN_TIME = 6000;
	private long MAX_CONUTDOWN_TIME = 10000;

	
	public FourStatusButton(Context context){
		this(context, null);
	}
	
	public FourStatusButton(Context context, AttributeSet attrs){
		this(context, attrs, android.R.attr.checkboxStyle);
	}
	
	public FourStatusButton(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	private String on_text = "";
	private String off_text = "";

	/**
	 * Posting to the parent defers the work until after layout, so getHitRect returns real bounds
	 * in the parent's coordinates. The view is enabled first, and then each side of its rect is
	 * pushed out by its own margin.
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

	private void init(Context context, AttributeSet attrs){
		normal_color = context.getResources().getColor(R.color.color_white_translucent_selected);
		uncontrol_color = context.getResources().getColor(R.color.translucent_white);
		on_text = context.getString(2131362693);
		off_text = context.getString(2131362691);
		
		this.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
	            case MotionEvent.ACTION_UP:
	            	Logger.logDebug(TAG, "ACTION_UP");
	            	// Ignored while pending, so repeat taps don't toggle again before a reply
	            	// arrives, and when released outside the button.
	            	if(ctrlEnable && btnStatus != 2
	            			&& event.getX() >= 0 && event.getX() < getWidth()
	            			&& event.getY() >= 0 && event.getY() < getHeight()){
	            		setChecked(2);
	            	}
	            	break;
	            default:
	                break;
	            }
				// Returning false lets the TextView still process the touch in its usual way.
				return false;
			}
			
		});
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LargeTouchableAreaView);
        // Index 0 sets all four margins, and indexes 1 to 4 override bottom, left, right and top
        // separately. With index 0 at 10px and index 3 at 30px, right becomes 30 and the others
        // 10; the float from getDimension is truncated.
        mTouchAdditionBottom = mTouchAdditionLeft = mTouchAdditionRight = mTouchAdditionTop = (int) typedArray.getDimension(0, 0);
        mTouchAdditionBottom = (int) typedArray.getDimension(1, mTouchAdditionBottom);
        mTouchAdditionLeft = (int) typedArray.getDimension(2, mTouchAdditionLeft);
        mTouchAdditionRight = (int) typedArray.getDimension(3, mTouchAdditionRight);
        mTouchAdditionTop = (int) typedArray.getDimension(4, mTouchAdditionTop);
        typedArray.recycle();
	}
	
	/**
	 * Because countDowning is cleared first, the direct onFinish call leaves state alone. A
	 * pending button is then set to unknown here without calling the timeout listener.
	 */
	public void cancelCountDown(){
		countDowning = false;
		if(actionCountDownTimer != null){
			actionCountDownTimer.onFinish();
			actionCountDownTimer.cancel();
			actionCountDownTimer = null;
		}
		if(ctrlEnable){
			if(!lock()){
				Logger.logError(TAG, "Can not lock! cancelCountDown fail");
				return;
			}
			if(btnStatus == 2){
				btnStatus = 3;
				this.setBackgroundResource(bg_unknow);
				this.setText("");
			}
			setEnabled(true);
			unLock();
		}
	}
	
	public int getBtnStatus() {
		return btnStatus;
	}
	
	public boolean isCtrlEnable() {
		return ctrlEnable;
	}

	private boolean lock = false;
	/**
	 * Polls the flag up to ten times at 50 ms, about half a second, then claims it only if it is
	 * free. Callers that get false must not touch state, and each true must be matched by unLock.
	 */
	protected boolean lock(){
		int i = 0;
		while(lock){
			if(i++ < 10){
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				break;
			}
		}
		if(lock == false){
			lock = true;
			return true;
		}else{
			return false;
		}
	}
	protected void unLock(){
		lock = false;
	}
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilding only when the bounds change avoids replacing the delegate on every layout
        // pass. Left and top are in the parent's coordinates, so with left 100 and a left margin
        // of 20 the touch rect starts at 80.
        if (left != mPreviousLeft
		        || top != mPreviousTop
		        || right != mPreviousRight
		        || bottom != mPreviousBottom){

	        mPreviousLeft = left;
	        mPreviousTop = top;
	        mPreviousRight = right;
	        mPreviousBottom = bottom;
	        Rect rect = new Rect(left - mTouchAdditionLeft, top - mTouchAdditionTop, right + mTouchAdditionRight, bottom + mTouchAdditionBottom);
	        ((View) this.getParent()).setTouchDelegate( new TouchDelegate( rect , this));
        }
    }
    
    /**
     * The argument is only compared with the current state: off becomes on, on becomes off, and
     * pending or unknown stay as they are. The listener reads the target state through
     * getBtnStatus. mBroadcasting keeps a listener that calls setChecked again from being notified
     * recursively.
     */
    public void setChecked(int status){
       if(btnStatus == status){
            return;
        }
        
        if(!lock()){
			Logger.logError(TAG, "Can not lock! setChecked fail");
			return;
		}
        
        if(btnStatus == 0){
        	btnStatus = 1;
        }else if(btnStatus == 1){
        	btnStatus = 0;
        }
        this.setBackgroundResource(bg_pending);
        this.setText("");
        this.setEnabled(false);
        
        unLock();
           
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
     * Shows a state reported from outside without notifying the listener, then stores it. With
     * control enabled, pending also starts the LAN countdown and the view is re-enabled. With
     * control disabled, pending keeps its current background and the enabled state is left alone.
     */
    public void setCheckedNotOnclick(int btnStatus){
    	if(!lock()){
			Logger.logError(TAG, "Can not lock! setCheckedNotOnclick fail");
			return;
		}
    	if(ctrlEnable){
    		this.setTextColor(normal_color);
    		switch(btnStatus){
        	case 0:
        		this.setBackgroundResource(bg_off);
        		this.setText(off_text);
        		break;
        	case 1:
        		this.setBackgroundResource(bg_on);
        		this.setText(on_text);
        		break;
        	case 2:
        		this.setBackgroundResource(bg_pending);
        		this.setText("");
        		startCountDown(LAN_COUNTDOWN_TIME);
        		break;
        	case 3:
        		this.setBackgroundResource(bg_unknow);
        		this.setText("");
        		break;
        	}
        	this.setEnabled(true);
    	}else{
    		this.setTextColor(uncontrol_color);
    		switch(btnStatus){
        	case 0:
        		this.setBackgroundResource(bg_ctrl_disable_off);
        		this.setText(off_text);
        		break;
        	case 1:
        		this.setBackgroundResource(bg_ctrl_disable_on);
        		this.setText(on_text);
        		break;
        	case 2:
        		this.setText("");
        		break;
        	case 3:
        		this.setBackgroundResource(bg_unknow);
        		this.setText("");
        		break;
        	}
    	}
    	
    	
        this.btnStatus = btnStatus;
        unLock();
    }
    
    /**
     * Redraws the current state so the text colour and backgrounds match the new mode.
     */
    public void setCtrlEnable(boolean enable){
    	if(ctrlEnable != enable){
    		ctrlEnable = enable;
    		this.setEnabled(ctrlEnable == true ? true:false);
    		setCheckedNotOnclick(btnStatus);
    	}
    }
    
    public void setOffBackgroundResource(int bg_off) {
		this.bg_off = bg_off;
	}
    
    public void setOnBackgroundResource(int bg_on) {
		this.bg_on = bg_on;
	}
    
    @Override
    public void setOnClickListener(OnClickListener onClickListener){
    	this.onClickListener = onClickListener;
    }
    
    /**
	 * 超时时告诉上面的层
	 * @param timeouCallBack
	 */
    public void setTimeouCallBack(TimeoutListener timeouCallBack) {
		TimeouCallBack = timeouCallBack;
	}
    
    /**
     * Any running timer is cancelled first so that only one can expire; the ticks every 500 ms do
     * nothing.
     */
    public void startCountDown(long time){
    	if(actionCountDownTimer != null){
    		actionCountDownTimer.cancel();
    		actionCountDownTimer = null;
    	}
    	Logger.logDebug(TAG, "startCountDown " + time + " ms");
    	countDowning = true;
    	actionCountDownTimer = new ActionCountDownTimer(time , 500);
    	actionCountDownTimer.start();
    }
    
    /**
     * The timeout is 550 ms per unit of strength plus the LAN or WAN base, capped. Strength 4 on
     * LAN gives 2200 + 3000 = 5200 ms; strength 8 on WAN gives 4400 + 6000 = 10400, cut to 10000.
     * The state is set to pending after the timer starts.
     */
    public void startCountDown(boolean isWan, int strength){
    	long delay = (long) (0.55*strength*1000);
    	long realtime = 0;
    	if(isWan){
    		realtime = delay + WAN_COUNTDOWN_TIME;
    	}else{
    		realtime = delay + LAN_COUNTDOWN_TIME ;
    	}
    	if(realtime > MAX_CONUTDOWN_TIME){
    		realtime = MAX_CONUTDOWN_TIME;
    	}
    	startCountDown(realtime);
    	
    	lock();
    	btnStatus = 2;
    	unLock();
    }
    
    class ActionCountDownTimer extends CountDownTimer{
        public ActionCountDownTimer(long millisInFuture, long countDownInterval) {
           super(millisInFuture, countDownInterval);
       }

       /**
        * On expiry with control enabled, a still-pending button becomes unknown and the timeout
        * listener is told; the view is re-enabled in both cases.
        */
       @Override
       public void onFinish() {
    	   if(countDowning){
    		   countDowning = false;
      	     if(ctrlEnable){
        		 if(!lock()){
        			 Logger.logError(TAG, "Can not lock! onFinish fail");
        			 return;
        		 }
        		 if(btnStatus == 2){
        			btnStatus = 3;
     				setBackgroundResource(bg_unknow);
     				setText("");
     				if(TimeouCallBack != null){
     					TimeouCallBack.timeout();
     				}
        		 }
        		 setEnabled(true);
            	 unLock();
            }
    	   }
       }
       @Override
       public void onTick(long millisUntilFinished) {
       }
   }
    
}
