/*
 * Implements a text button that, when tapped, enters a pending state for a timed interval and then
 * reverts by itself. A touch listener gives press feedback. A release inside the bounds notifies a
 * linked partner button, enters pending through setChecked and calls the stored click listener.
 * Pending is timed by ActionCountDownTimer, whose onFinish, like cancelCountDown, restores the
 * normal or dimmed look depending on ctrlEnable and re-enables the view. State changes go through
 * the lock/unLock flag pair, and onLayout enlarges the hit area with a TouchDelegate on the
 * parent, using margins read from styled attributes.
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

import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;
import com.obverio.R;

public class TwoStatusRightButton extends TextView{

    /**
     * Pending means a countdown is running and the view is disabled, so taps are ignored; normal
     * means the button reacts to taps.
     */
    enum BTN_STATUS {
        STATUS_NORMAL,
        STATUS_PENDING;
    }

    private final String TAG = "TwoStatusRightButton";
    /**
     * Partner button that is told to run countDownCtrlDisable when this one commits a tap; null
     * means there is no partner.
     */
    TwoStatusLeftButton closeButton = null;

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    private boolean mBroadcasting;

    /**
     * Holds the listener that setOnClickListener stores instead of passing it to the superclass,
     * so clicks reach it only through broadcastOnClick.
     */
    private View.OnClickListener onClickListener = null;

    /**
     * Default touch extension in pixels.
     */
    private final int TOUCH_ADDITION = 0;

    /**
     * Extra touch margins in pixels for each side, filled by init from styled attributes and
     * applied in onLayout.
     */
    private int mTouchAdditionBottom = 0;
    private int mTouchAdditionLeft = 0;
    private int mTouchAdditionRight = 0;
    private int mTouchAdditionTop = 0;

    /**
     * Helper method which gives a view a larger touch area by setting a
     * TouchDelegate on its parent. The work is posted to the parent view.
     *
     * @param view       the view whose touch area is extended
     * @param top        amount of touch extension on the top side in pixels
     * @param bottom     amount of touch extension on the bottom side in pixels
     * @param left       amount of touch extension on the left side in pixels
     * @param right      amount of touch extension on the right side in pixels
     */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom,
                                               final int left, final int right) {

        ((View) view.getParent()).post(new Runnable() {
            // Runs after the parent's queued work, so getHitRect returns laid-out bounds in the
            // parent's coordinates. The view is also enabled here.
            public void run() {

                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);

                // Grows the rectangle outward. With a hit rect of 0,0,100,40 and 10 on every side,
                // it becomes -10,-10,110,50.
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

    /**
     * Text colors for the pressed, normal and control-disabled looks, resolved once in init.
     */
    int click_color;
    int normal_color;
    int disble_color;

    /**
     * ctrlEnable is an external switch kept apart from the view's enabled flag. countDowning stays
     * true while a countdown from startCountDown is still due to finish.
     */
    boolean ctrlEnable = true;
    public boolean  countDowning = false;

    public TwoStatusRightButton(Context context) {
        this(context, null);
    }

    public TwoStatusRightButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public TwoStatusRightButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        disble_color = context.getResources().getColor(R.color.gray);
        normal_color = context.getResources().getColor(R.color.zeroCfg_text);
        // The pressed color depends on the running application's package name, so the same layout
        // gets a different accent per package.
        if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity"))
            click_color = context.getResources().getColor(R.color.keey_yellow_key);
        else
            click_color = context.getResources().getColor(R.color.log_color);
        normal_text = context.getString(R.string.on);

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Enabled is false while pending, because setChecked disables the view, so touches
                // are ignored until the countdown ends or is cancelled.
                if(Enabled){
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Press feedback only; nothing is committed on down.
                            if(ctrlEnable && btnStatus != BTN_STATUS.STATUS_PENDING){
                                setBackgroundResource(bg_click);
                                setTextColor(click_color);
                            }
                            break;
                        // Falls through; only a release inside the button commits the click, and
                        // one outside it restores the normal look.
                        case MotionEvent.ACTION_UP:

                        case MotionEvent.ACTION_OUTSIDE:
                            Logger.logDebug(TAG, "event.getAction(): " + event.getAction());
                            // Event coordinates are relative to this view, so only a release
                            // within 0..width and 0..height counts as inside.
                            boolean inside = event.getX() >= 0 && event.getX() < getWidth()
                                    && event.getY() >= 0 && event.getY() < getHeight();
                            // The partner is disabled before this button enters pending, and the
                            // listener runs after the pending look is set.
                            if(ctrlEnable && btnStatus != BTN_STATUS.STATUS_PENDING && inside){
                                if (null != closeButton) {
                                    closeButton.countDownCtrlDisable();
                                }
                                setChecked(BTN_STATUS.STATUS_PENDING);
                                broadcastOnClick();
                            } else if(ctrlEnable && btnStatus != BTN_STATUS.STATUS_PENDING){
                                setAlpha(1f);
                                setBackgroundResource(bg_normal);
                                setTextColor(normal_color);
                            }
                            break;
                        // A cancelled gesture always restores the normal look, even when
                        // ctrlEnable is false.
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
                }

                // Returning false leaves the event unconsumed, so the TextView's own touch
                // handling still runs.
                return false;
            }
        });
        TypedArray aTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.LargeTouchableAreaView);

        // Index 0 sets all four sides, then indices 1 to 4 override bottom, left, right and top.
        // Example: 10 at index 0 and 20 at index 2 gives left 20 and the other sides 10. The cast
        // truncates dimensions to whole pixels.
        mTouchAdditionLeft = mTouchAdditionRight = mTouchAdditionTop = mTouchAdditionBottom = (int) aTypedArray
                .getDimension(0, TOUCH_ADDITION);

        mTouchAdditionBottom = (int) aTypedArray.getDimension(1, mTouchAdditionBottom);
        mTouchAdditionLeft = (int) aTypedArray.getDimension(2, mTouchAdditionLeft);
        mTouchAdditionRight = (int) aTypedArray.getDimension(3, mTouchAdditionRight);
        mTouchAdditionTop = (int) aTypedArray.getDimension(4, mTouchAdditionTop);

        aTypedArray.recycle();
    }

    /**
     * Use the lock object to lock the data
     */
    private boolean lock = false;

    /**
     * Polls while the flag is held, up to 10 times with 50 ms sleeps (about 500 ms), blocking the
     * calling thread, then takes the flag if it is free. It returns false if the flag is still
     * held, and callers then log and skip their change.
     */
    final boolean lock() {
        boolean bRtn = false;
        int iCount = 0;
        while( lock && iCount < 10 ) {
            iCount++;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if ( !lock ){
            lock = true;
            bRtn = true;
        }
        return bRtn;
    }

    /**
     * Must follow each successful lock; otherwise later lock calls wait the full 500 ms and fail.
     */
    final void unLock() {
        lock =  false;
    }

    public void broadcastOnClick(){
        // mBroadcasting stops a listener that triggers another broadcast from re-entering.
        if (!mBroadcasting) {
            // The logic in this function is only for listeners, not for overrides
            mBroadcasting = true;
            if (mOnCheckedChangeListener != null) {
            }
            if (onClickListener != null) {
                onClickListener.onClick(this);
            }
            mBroadcasting = false;
        }
    }

    public void setCloseButton(TwoStatusLeftButton styledButton) {
        this.closeButton = styledButton;
    }

    /**
     * Updates both ctrlEnable and the view's enabled flag. The disabled look only dims the view
     * and grays the text, leaving the background as it was, and the text is reset to normal_text
     * either way.
     */
    public void setCtrlEnable(boolean ctrlEnable) {
        this.ctrlEnable = ctrlEnable;
        setEnabled(this.ctrlEnable);
        if(this.ctrlEnable){
            setAlpha(1f);
            setBackgroundResource(bg_normal);
            setTextColor(normal_color);
        } else {
            setAlpha(linkageAlpha);
            setTextColor(disble_color);
        }
        setText(normal_text);

    }

    /**
     * Drawables for the normal, pressed and pending backgrounds; the normal and pending ones can
     * be replaced through the setters below.
     */
    int bg_normal = R.drawable.blue_btn;
    int bg_click = R.drawable.orange_btn;
    private int bg_pending = R.drawable.wi_link_2g;
    private int bg_ctrl_disable_on = R.drawable.orange_btn;

    /**
     * Alpha for the dimmed look used when control is disabled or countDownCtrlDisable runs.
     */
    float linkageAlpha = 0.6f;

    String normal_text = "";

    /**
     * Base countdown times in ms for LAN and WAN, and the cap applied to the computed total.
     */
    private long LAN_COUNTDOWN_TIME = 2000;
    private long WAN_COUNTDOWN_TIME = 4000;
    private long MAX_CONUTDOWN_TIME = 10000;
    private ActionCountDownTimer actionCountDownTimer;

    public void startCountDown(boolean isWAN, int numberOfClient) {
        // Adds 550 ms per client to the base. Example: WAN with 12 clients gives 6600 + 4000 =
        // 10600, capped to 10000; LAN with 0 clients gives 2000.
        long interval = (long) (numberOfClient * 0.55 * 1000);

        if (isWAN) {
            interval += WAN_COUNTDOWN_TIME;
        } else {
            interval += LAN_COUNTDOWN_TIME;
        }

        if (interval > MAX_CONUTDOWN_TIME)
            this.startCountDown(MAX_CONUTDOWN_TIME);
        else
            this.startCountDown(interval);

        // Status is set after the timer starts because startCountDown(long) cancels any earlier
        // countdown, which would turn a pending status back to normal.
        this.lock();
        btnStatus = BTN_STATUS.STATUS_PENDING;
        this.unLock();
    }
    /**
     * A new countdown always replaces the old one; cancelCountDown first restores the normal look
     * if the button is pending.
     */
    public void startCountDown(long millisInFuture) {
        cancelCountDown();

        Logger.logDebug(TAG, "startCountDown " + millisInFuture + " ms");

        countDowning = true;
        // Ticks every 500 ms, but onTick does nothing, so only the finish matters.
        actionCountDownTimer = new ActionCountDownTimer(this, millisInFuture, 500);
        actionCountDownTimer.start();
    }

    public void cancelCountDown(){
        // Cleared before the timer's onFinish is called, so that call skips its reset and the
        // reset below runs instead.
        countDowning = false;
        if(actionCountDownTimer != null){
            actionCountDownTimer.onFinish();
            actionCountDownTimer.cancel();
            actionCountDownTimer = null;
        }
        // The look is reset only when pending, but the view is re-enabled in every case where the
        // lock is taken.
        if ( lock() ) {
            if (btnStatus == BTN_STATUS.STATUS_PENDING) {
                if (ctrlEnable) {
                    setAlpha(1f);
                    setBackgroundResource(bg_normal);
                    setTextColor(normal_color);
                }
                else {
                    setAlpha(linkageAlpha);
                    setTextColor(disble_color);
                }
                setText(normal_text);

                btnStatus = BTN_STATUS.STATUS_NORMAL;
                setFocusable(false);

                setFocusableInTouchMode(false);
            }
            setEnabled(true);
            unLock();
        } else {
            Logger.logError("TwoStatusRightButton", "Can not lock! cancelCountDown fail");
        }
    }

    /**
     * Whatever status is passed, the button starts the 2000 ms LAN countdown, goes pending with
     * the pending background and no text, and disables itself.
     */
    public void setChecked(BTN_STATUS checked) {
        startCountDown(false, 0);
        if ( lock() ) {
            btnStatus = BTN_STATUS.STATUS_PENDING;
            setAlpha(1f);
            setBackgroundResource(bg_pending);
            setText("");
            setEnabled(false);
            unLock();
        } else {
            Logger.logError("TwoStatusRightButton", "Can not lock! setChecked fail");
        }
    }

    /**
     * Like setChecked, but it keeps the current background and text and dims the button to
     * linkageAlpha instead.
     */
    public void countDownCtrlDisable(){
        startCountDown(false, 0);
        if ( lock() ) {
            btnStatus = BTN_STATUS.STATUS_PENDING;
            setAlpha(linkageAlpha);
            setEnabled(false);
            unLock();
        } else {
            Logger.logError("TwoStatusRightButton", "Can not lock! setChecked fail");
        }
    }

    public void setNormalBackgroundResource(int backgroundResource){
        bg_normal = backgroundResource;
    }

    public void setPendingBackgroundResource(int backgroundResource){
        bg_pending = backgroundResource;
    }

    BTN_STATUS btnStatus = BTN_STATUS.STATUS_NORMAL;

    /**
     * Sets the look and status directly, without starting a countdown or calling the listener, and
     * always leaves the view enabled, even when pending. The pending branch leaves the text color
     * unchanged.
     */
    public void setCheckedNotOnclick(BTN_STATUS checked){
        if ( lock() ) {
            switch (checked) {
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
            }
            setEnabled(true);
            btnStatus = checked;
            unLock();
        } else {
            Logger.logError("TwoStatusRightButton", "Can not lock! setCheckedNotOnclick fail");
        }
    }

    /**
     * Mirrors the last value passed to setEnabled so the touch listener can check it.
     */
    boolean Enabled = true;

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        Enabled = enabled;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        onClickListener = l;
    }

    /**
     * The -1 starting values make sure the first layout installs a delegate.
     */
    private int mPreviousLeft = -1;
    private int mPreviousRight = -1;
    private int mPreviousBottom = -1;
    private int mPreviousTop = -1;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Rebuilds the delegate only when the bounds change; the bounds are in parent coordinates,
        // as TouchDelegate expects.
        if (left != mPreviousLeft || top != mPreviousTop || right != mPreviousRight
                || bottom != mPreviousBottom) {
            mPreviousLeft = left;
            mPreviousTop = top;
            mPreviousRight = right;
            mPreviousBottom = bottom;

            TouchDelegate touchDelegate = new TouchDelegate(new Rect(left - mTouchAdditionLeft,
                    top - mTouchAdditionTop, right + mTouchAdditionRight, bottom
                    + mTouchAdditionBottom), this);

            View parent = (View) getParent();

            // Replaces any delegate the parent already had, so only the last child to set one gets
            // an enlarged area.
            parent.setTouchDelegate(touchDelegate);
        }
    }

    public BTN_STATUS getButtonStatus() {
        return btnStatus;
    }

    public boolean isCtrlEnable() {
        return ctrlEnable;
    }

    /**
     * Static nested class that reaches the button's state through an explicit reference.
     */
    static class ActionCountDownTimer extends CountDownTimer {
        final TwoStatusRightButton button;

        public ActionCountDownTimer(TwoStatusRightButton button, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.button = button;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // countDowning stops this reset from running after cancelCountDown has already cleared
            // it.
            if(button.countDowning){
                button.countDowning = false;
                if ( button.lock() ) {
                    if (button.btnStatus == BTN_STATUS.STATUS_PENDING) {
                        if (button.ctrlEnable) {
                            button.setAlpha(1f);
                            button.setBackgroundResource(button.bg_normal);
                            button.setTextColor(button.normal_color);
                        }
                        else {
                            button.setAlpha(button.linkageAlpha);
                            button.setTextColor(button.disble_color);
                        }
                        button.setText(button.normal_text);

                        // Focus is turned off when returning to normal, as in cancelCountDown.
                        button.btnStatus = BTN_STATUS.STATUS_NORMAL;
                        button.setFocusable(false);
                        button.setFocusableInTouchMode(false);
                    }
                    button.setEnabled(true);
                    button.unLock();
                } else {
                    Logger.logError("TwoStatusRightButton", "Can not lock! onFinish fail");
                }
            }

        }


    }

    /**
     * Ends any countdown and returns a pending button to normal at once.
     */
    public void resetStatus() {
        cancelCountDown();
    }
}
