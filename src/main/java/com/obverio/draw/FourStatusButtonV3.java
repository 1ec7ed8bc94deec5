/*
 * Status indicator that draws one of four bitmaps centred in its bounds, chosen by btnStatus
 * unless control is disabled. setCheckedNotOnclick stores a new status, enables the view only when
 * control is on and the status is neither 2 nor 3, and posts a message to timeoutHandler;
 * setCtrlEnable reapplies that rule. A touch down runs handleTap, which calls the listener kept by
 * the overridden setOnClickListener. Both paths take a plain locked flag with tryLock and clear it
 * with unlock.
 */
package com.obverio.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.obverio.R;
import com.obverio.callback.TimeoutListener;
import com.obverio.log.Logger;

public class FourStatusButtonV3 extends View {
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private View.OnClickListener clickListener = null;
    /**
     * Set only while the click listener runs, so a nested handleTap from within the listener does
     * not call it again.
     */
    private boolean clickInProgress;
    private TimeoutListener timeoutCallBack = null;
    public boolean checkedFlag = false;
    /**
     * Starts at 2, so the locked image is drawn before any status arrives.
     */
    protected int btnStatus  = 2;
    protected boolean ctrlEnabled = true;
    private Bitmap statusOnBitmap = null;
    private Bitmap statusOffBitmap = null;
    private Bitmap statusLockedBitmap = null;
    private Bitmap disabledBitmap = null;
    private int statusOnHeight = 0;
    private int statusOnWidth = 0;
    private int statusOffHeight = 0;
    private int statusOffWidth = 0;
    private int statusLockedHeight = 0;
    private int statusLockedWidth = 0;
    private int disabledHeight = 0;
    private int disabledWidth = 0;
    private long timeoutShortMs  = 3000;
    private long timeoutMediumMs = 6000;
    private long timeoutLongMs   = 10000;
    protected int viewHeight = 0;
    protected int viewWidth = 0;

    public FourStatusButtonV3(Context context) {
        this(context, null);
    }

    public FourStatusButtonV3(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public FourStatusButtonV3(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        loadBitmaps(context, attrs);
    }

    private void loadBitmaps(Context context, AttributeSet attrs){
        statusOnBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.status_on)).getBitmap();
        statusOffBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.status_off)).getBitmap();
        statusLockedBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.status_remoteonly)).getBitmap();
        disabledBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.status_none)).getBitmap();
        statusOnHeight  = statusOnBitmap.getHeight();
        statusOnWidth   = statusOnBitmap.getWidth();
        statusOffHeight = statusOffBitmap.getHeight();
        statusOffWidth  = statusOffBitmap.getWidth();
        statusLockedHeight = statusLockedBitmap.getHeight();
        statusLockedWidth = statusLockedBitmap.getWidth();
        disabledHeight = disabledBitmap.getHeight();
        disabledWidth  = disabledBitmap.getWidth();
    }

    /**
     * The lock is released before the listener runs, so tryLock here only waits for another holder
     * of the flag; a failed attempt is logged and the tap still proceeds.
     */
    private void handleTap(){
        if(tryLock()){
        }else{
            Logger.logError("FourStatusButtonV3", "Can not lock! setChecked fail");
        }
        unlock();
        if(!clickInProgress) {
            clickInProgress = true;
            if (checkedChangeListener != null) {

            }
            if (clickListener != null)
                clickListener.onClick(this);

            clickInProgress = false;
        }
    }

    private boolean locked       = false;

    /**
     * Polls the flag up to 10 times with 50 ms sleeps, blocking the calling thread for at most
     * about 500 ms. It then takes the flag if free and returns false if the flag stayed set.
     */
    protected boolean tryLock(){
        int i = 0;
        while(locked){
            if(i < 10){
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                i++;
            }else{
                break;
            }
        }
        if(!locked){
            locked = true;
            return true;
        }
        return false;
    }

    /**
     * Clears the flag regardless of who set it.
     */
    protected void unlock(){
        locked = false;
    }

    /**
     * Before the first layout, getHeight() and getWidth() are 0, so the sizes come from the layout
     * params, and the cast requires RelativeLayout.LayoutParams. Those params may hold negative
     * constants such as MATCH_PARENT, in which case onDraw calls this again on the next draw.
     */
    protected void updateSize(){
        viewHeight = this.getHeight();
        viewWidth = this.getWidth();
        if(viewHeight <= 0 || viewWidth <= 0){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.getLayoutParams();
            viewHeight = layoutParams.height;
            viewWidth = layoutParams.width;
        }
    }

    /**
     * Sends an empty message to FourStatusButtonV3Handler.
     */
    protected void notifyTimeout(){
        if(timeoutHandler != null){
            Message msg = timeoutHandler.obtainMessage();
            timeoutHandler.sendMessage(msg);
        }

    }

    private Handler timeoutHandler = new FourStatusButtonV3Handler(this);

    public int getBtnStatus(){
        return btnStatus;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(viewHeight <= 0 || viewWidth <= 0)
        {
            updateSize();
        }
        if(ctrlEnabled)
        {
            // Each bitmap is centred with integer division: a 100 x 60 view and a 40 x 40 bitmap
            // put its top-left at (30, 10). A status outside 0 to 3 draws nothing.
            switch (btnStatus)
            {
                case 1:
                    canvas.drawBitmap(statusOnBitmap, (viewWidth - statusOnWidth) /2, ((viewHeight - statusOnHeight) / 2), null);
                    break;
                case 0:
                    canvas.drawBitmap(statusOffBitmap, (viewWidth - statusOffWidth) /2, ((viewHeight - statusOffHeight) / 2), null);
                    break;
                case 2: //设备控制权锁定
                case 3:
                    canvas.drawBitmap(statusLockedBitmap, (viewWidth - statusLockedWidth) /2, ((viewHeight - statusLockedHeight) / 2), null);
                    break;
            }
        }else{
            // With control disabled, the status is ignored and the disabled image is shown.
            canvas.drawBitmap(disabledBitmap, (viewWidth - disabledWidth) /2, ((viewHeight - disabledHeight) / 2), null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        // The size is read here only while viewHeight is still 0, and onDraw retries if it stays
        // non-positive.
        if(viewHeight == 0)
        {
            updateSize();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is consumed, and only when control and the view are enabled. A disabled
        // button therefore receives no further events for that gesture.
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (ctrlEnabled && isEnabled()) {
                    handleTap();
                    result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Status 2 or 3, or disabled control, disables the view, which makes onTouchEvent ignore taps.
     * A failed tryLock is only logged, and the status is still stored and the timeout message
     * still sent.
     */
    public void setCheckedNotOnclick(int status){
        if(tryLock()) {
        }else{
            Logger.logError("FourStatusButtonV3", "Can not lock! setCheckedNotOnclick fail");
        }
        if(ctrlEnabled &&  (status != 3) && (status != 2))
        {
            this.setEnabled(true);
        }
        else{
            this.setEnabled(false);
        }
        this.btnStatus = status;
        notifyTimeout();
        unlock();
    }

    /**
     * Acts only on a change. The call to setCheckedNotOnclick reapplies the status rule, so
     * enabling control while the status is 2 or 3 still leaves the view disabled.
     */
    public void setCtrlEnable(boolean enabled){
        if(ctrlEnabled != enabled){
            ctrlEnabled = enabled;
            this.setEnabled(ctrlEnabled);
            this.setCheckedNotOnclick(this.btnStatus);
        }
    }

    /**
     * The listener is kept here instead of being passed to View, so it fires from handleTap on
     * ACTION_DOWN rather than through the framework's click handling.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener){
        clickListener = listener;
    }

    public void setTimeouCallBack(TimeoutListener timeoutCallBack) {
        this.timeoutCallBack = timeoutCallBack;
    }
}
