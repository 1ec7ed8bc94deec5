/*
 * TextView-based switch that draws one of three bitmaps centred in its area: normal, pending (the
 * waiting icon), or disabled when ctrlEnable is false. A touch down while enabled puts this
 * button, and any linked button, into pending status. That also starts a TwoStatusCountDownTimer
 * that restores normal status when it finishes, and then calls the click listener. Status changes
 * are wrapped in tryLock and unlock on the locked flag. Redraws are posted through a
 * TwoStatusButtonHandler so they run on that handler's thread. Subclasses replace normalBitmap
 * after the base constructor loads the defaults.
 */
package com.obverio.draw;

import com.obverio.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obverio.log.Logger;

// 双状态按钮类，等待状态时显示"菊花"图标
public class TwoStatusButtonV3 extends TextView {
	
	/**
	 * Subclasses overwrite this so their log messages carry their own tag.
	 */
	public String logTag = "TwoStatusButtonV3";
	  
	// 控制标志状态
    protected TwoStatusButtonV3 linkageButton = null;  // 关联开关
	protected OnClickListener clickListener = null;
    /**
     * Set while fireClick runs, so a nested call from the listener does not fire a second click.
     */
    protected boolean clicking;		    // 是否在点击状态
    /**
     * When false, the disabled bitmap is drawn and touch downs are ignored.
     */
    protected boolean ctrlEnable = true;  // 控制位(是否挂起)
    /**
     * The timer's onFinish clears pending status only while this is true; cancelCountDown clears
     * it first.
     */
    protected boolean counting = false;  // 在计时等待返回
    // 按钮状态,经计时推进,和用户操作一起
    protected ButtonStatus buttonStatus = ButtonStatus.STATUS_NORMAL;	
    
    // 资源图片文件
  	protected Bitmap normalBitmap = null;
  	protected Bitmap pendingBitmap = null;
  	protected Bitmap disabledBitmap = null;

  	// 图片资源大小
  	protected int normalHeight = 0;
  	protected int normalWidth = 0;
  	protected int pendingHeight = 0;
  	protected int pendingWidth = 0;
  	protected int disabledHeight = 0;
  	protected int disabledWidth = 0;
  	/**
  	 * Filled lazily by readViewSize; onDraw uses them to centre the bitmaps.
  	 */
  	protected int viewHeight = 0;
  	protected int viewWidth = 0;
  	
  	// 计时器和等特状态
    protected TwoStatusCountDownTimer countDownTimer;
	/**
	 * The three limits work together: the pending wait is the default or the alternate time plus
	 * an extra amount, never more than the maximum; see setPendingState.
	 */
	protected long defaultTimeoutMs = 3000;  // 等待状态3秒
	protected long altTimeoutMs = 4000;		 // 备用等待4秒
	protected long maxTimeoutMs = 6000;		 // 有效最大等待6秒
	
	// 消息处理
	protected boolean locked = false;
	/**
	 * Posting to this handler lets a timer or another thread trigger invalidate on the handler's
	 * thread.
	 */
	protected Handler handler = new TwoStatusButtonHandler(this);
	protected CompoundButton.OnCheckedChangeListener checkedChangeListener;//按钮状态监听器

	/*  构造函数(3个) */
    public TwoStatusButtonV3(Context context) {
    	 // Every constructor ends in the three-argument one, so loadBitmaps always runs.
    	 this(context, null);  // 默认样式
    }
    public TwoStatusButtonV3(Context context, AttributeSet attrs) {
    	this(context, attrs, android.R.attr.checkboxStyle);
    }
    public TwoStatusButtonV3(Context context, AttributeSet attrs, int defStyleAttr) {
    	super(context, attrs, defStyleAttr);

    	loadBitmaps(context, attrs);
    }
    
    /* 开始计时 */
    public void startCountDown(long millis) {
    	
    	// Cancelling first keeps at most one timer alive. It also resets pending status to normal
    	// and re-enables the view, so callers set pending status after this call.
    	cancelCountDown(); // 首先取消当前计时器
    	
    	Logger.logDebug(logTag, "startCountDown " + millis  + " ms");
    	counting = true;
    	// Ticks every 500 ms, but the timer's onTick is empty, so only the finish at the end has
    	// an effect.
    	countDownTimer = new TwoStatusCountDownTimer(this, millis, 500);
	 	countDownTimer.start();
	 	return;
    }
  
   // 由构造函数调用，装载资源
   protected void loadBitmaps(Context context, AttributeSet attrs) {
	   
	   // Width and height of each bitmap are cached below for centring in onDraw.
	   normalBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.wiki_btn_2stun)).getBitmap();
	   pendingBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.wiki_btn_2stban)).getBitmap();
	   disabledBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.wiki_btn_2stdis)).getBitmap();
	   
	   // UI上按钮图标的大小,由资源图片的资源大小来定
	   normalHeight = normalBitmap.getHeight();
	   normalWidth = normalBitmap.getWidth();
	   pendingHeight = pendingBitmap.getHeight();
	   pendingWidth = pendingBitmap.getWidth();
	   disabledHeight = disabledBitmap.getHeight();
	   disabledWidth = disabledBitmap.getWidth();
 
   }
   
   

  
   public void setPendingState(boolean isAlternativeTimeout, int timeoutScaleRatio) {

	   // 启动定时器。计时结束后，清除等待状态
	   boolean useAltTimeout = isAlternativeTimeout;
	   // Truncated to whole milliseconds; for example a ratio of 2 adds 1100 ms.
	   long additionalTimeoutMs = (long)(timeoutScaleRatio * 0.55 * 1000);
	   	   
	   long timeoutMs = 0;
	   if(useAltTimeout)
		   timeoutMs = altTimeoutMs + additionalTimeoutMs;
	   else
		   timeoutMs = defaultTimeoutMs + additionalTimeoutMs;
	   
	   // Worked example: default base with ratio 2 gives 3000 + 1100 = 4100 ms. Ratio 6 gives 3000
	   // + 3300 = 6300 ms, which is capped to 6000.
	   if(timeoutMs > maxTimeoutMs) timeoutMs = maxTimeoutMs;
	   this.startCountDown(timeoutMs);
	   
	   // Pending status is set only after startCountDown, because the cancel inside it would
	   // otherwise reset it to normal.
	   tryLock();
       this.buttonStatus = ButtonStatus.STATUS_PENDING;
	   unlock();
	   
       postRedraw();
   }
   

   
   // 尝试改变状态要加锁：计时状态改变; 本次点击;后仿通知状态改变
   // 主要防止多有改变状态调用重叠
   // true 代表已成功加锁, 可以改变状态
   // false 可能加锁不成功(由于次数超限或已加锁)
   protected boolean tryLock() {
	   
	   // While locked is set, waits in 50 ms steps for up to about 11 checks, about half a second,
	   // blocking the calling thread. It returns true only if it is the one that set the flag, and
	   // false leaves locked untouched.
	   boolean ret = false;
	   int repeat = 0;
	   while(locked) {
		   if(repeat++  >= 10) {
			   break;
		   }
		   	
	       try {
		        Thread.sleep(50);
		   } catch (InterruptedException e) {
		        e.printStackTrace();
		   }	
	   }
	   
	   if(!locked) {
		   locked = true;
		   ret = true;
	   }
	   
	   return ret;
   }
   
   /**
    * Must follow every tryLock that returned true, or all later tryLock calls fail after their
    * wait.
    */
   protected void unlock() {
	   locked = false;
   }
   
   // 停止计时，定时器停止，清除等待状态
   public void cancelCountDown() {
	   
	   	// Cleared before the timer is touched, so the timer's onFinish skips its own reset; this
	   	// method does the reset itself below.
	   	counting = false;
	   	if (countDownTimer != null) {
	   		countDownTimer.onFinish();
	   		// Cancelling stops any further callbacks from the old timer.
	   		countDownTimer.cancel();
	   		countDownTimer = null;
	   	}
	   	
	   	// If the lock cannot be taken, the status stays as it is and the view is not re-enabled.
	   	if(!tryLock()) {
	   		Logger.logError(logTag, "Can not lock! cancelCountDown fail");
	   		return;
	   	} else {
	   		
	   		if(buttonStatus == ButtonStatus.STATUS_PENDING) {
   				this.buttonStatus = ButtonStatus.STATUS_NORMAL;
   				postRedraw();
   			}
	   		setEnabled(true);
	   		unlock();
	   	}
	   
   		return;
   }
   

   /**
    * Used on a linked button. It enters pending status with the default timeout and is also
    * disabled until the timer or cancelCountDown re-enables it.
    */
   public void setCheckedPending() {

	   setPendingState(false, 0);
	   if(!tryLock()) {
		   Logger.logError(logTag, "Can not lock! setChecked fail");
	   } else {
		   buttonStatus = ButtonStatus.STATUS_PENDING;
		   this.setEnabled(false);
		   unlock();
		   postRedraw();
	   }
   }

    // 点击图标，切换开关状态
    protected void performLinkedClick() {
    	
    	// 自身置为等待
		this.setPendingState(false, 0);
		
		// 关联按钮置为等待
		if(this.linkageButton != null) {
			// The linked button is disabled while pending, not just shown as pending.
			linkageButton.setCheckedPending();
		}
    	
        // The listener is called only after both buttons are already pending.
        fireClick();
    }
    
   /**
    * A click listener that calls fireClick again during its own callback is ignored, because
    * clicking is still true.
    */
   public void fireClick() {
        if (!clicking) {
	        clicking = true;
	        if (checkedChangeListener != null) {
	        }
	        if (clickListener != null) {
	        	clickListener.onClick(this);
	        }
	        clicking = false;
        }
    }
    
    // 由不同构造来的读取窗口尺寸的时序不同
    protected void readViewSize() {
    	// getHeight and getWidth return 0 before layout. The fallback reads the layout params and
    	// expects them to be RelativeLayout.LayoutParams. If those hold a negative size constant,
    	// the sizes stay non-positive and onDraw tries again on the next draw.
    	viewHeight = this.getHeight();
 	   	viewWidth = this.getWidth();
 	   
	   	// 倒楣，还有getHeight方法得不到看板尺寸的,只能用下方法
	   	if(viewHeight <= 0 || viewWidth <= 0) {
	   		
	   		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
	   		viewHeight = lp.height;
	   		viewWidth = lp.width;
	   	}
    }
    
    public ButtonStatus getButtonStatus() {
    	return buttonStatus;
    }
    
    /**
     * Sending a message instead of calling invalidate directly lets timers and other threads
     * request a redraw.
     */
    protected void postRedraw() {
    	if(handler != null) {
    		Message msg = handler.obtainMessage();
		    handler.sendMessage(msg);
    	}
    }
    
    // 窗口刷新
    @Override
    protected void onDraw(Canvas canvas) {
    	// 防止组件尺寸无定义
    	if(viewHeight <= 0 || viewWidth <= 0) readViewSize();
    
    	// 可控时按状态显示, 等待时显示菊花
    	if(ctrlEnable) {
    		// Integer centring; for example a view width of 120 and a bitmap width of 80 give a
    		// left edge of 20. Any non-normal status shows the pending bitmap.
    		if(buttonStatus == ButtonStatus.STATUS_NORMAL)  {
    			canvas.drawBitmap(normalBitmap, (viewWidth - normalWidth) / 2, (viewHeight - normalHeight) / 2, null);
    		} else {
    			canvas.drawBitmap(pendingBitmap, (viewWidth - pendingWidth) / 2, (viewHeight - pendingHeight) / 2, null);
    		}
    	} else {
    	// 显不可用状态
    		canvas.drawBitmap(disabledBitmap, (viewWidth - disabledWidth) / 2, (viewHeight - disabledHeight) / 2, null);
    	}
    }

    
    // 初次显示看板，读取自定义组件尺寸
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    
        // Reads the size only while viewHeight is still 0; later measures keep the first values.
        if(viewHeight == 0) readViewSize();
    }
    
    /**
     * The click fires on touch down, not on release. With ctrlEnable false the down is not
     * consumed, so the rest of the gesture is not delivered here.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean rez = false;

        switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 暂且只防区第一点,单点操作
	        	if(ctrlEnable) {
	        		this.performLinkedClick();
	        		rez = true;
	        	}
	        	break;

			default: 
				rez = false;
		}
        return rez;
    }
    
    // 设置状态, 不触发点击回调
    public void setCheckedNotOnclick(ButtonStatus notifyStatus) {
    	
    	// Leaves any running timer alone. A later finish can still reset a pending status set here
    	// back to normal.
    	if(!this.tryLock()) {
	    	Logger.logError(logTag, "Can not lock! setCheckedNotOnclick fail");
	    	return;
    	}
    	
    	setEnabled(true);
        this.buttonStatus = notifyStatus;
        
    	unlock();
    	postRedraw();
    }
    
    /**
     * Also changes the View's enabled state, and the redraw switches to or from the disabled
     * bitmap.
     */
    public void setCtrlEnable(boolean enable) {
    	this.ctrlEnable = enable;
    	this.setEnabled(ctrlEnable);
    	postRedraw();
    }

    /**
     * The link is one-way; to link two buttons in both directions, call this on each.
     */
    public void setLinkageButton(TwoStatusButtonV3 btn) {
    	linkageButton = btn;
    }
    
    /**
     * Stores the listener in this class's own field without calling super, so only fireClick calls
     * it and the View's own click handling never sees it.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }
}
