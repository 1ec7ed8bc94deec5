/*
 * A TextView that works as a two-state action button with a countdown. Releasing a touch inside it
 * while control is enabled switches it to a pending look (pending background, no text, disabled),
 * calls the stored click listener and starts a countdown. When the countdown ends, or when
 * cancelCountDown or resetStatus runs, the normal or control-disabled look returns. The touch
 * handler, the public setters and the timer callback all share btnStatus, ctrlEnable and
 * countDowning, and they change them while holding a simple lock flag. In onLayout, the touch area
 * is enlarged on every side by margins read from layout attributes, through a TouchDelegate set on
 * the parent.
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

public class TwoStatusControlButton extends TextView {
    /**
     * NORMAL shows normal_text on bg_normal. PENDING shows bg_pending with empty text while a
     * countdown runs.
     */
    enum BTN_STATUS {
        STATUS_NORMAL, STATUS_PENDING
    }

    private final String TAG = "TwoStatusCloseButton";
    private boolean mBroadcasting;
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    private View.OnClickListener onClickListener = null;

    private final int TOUCH_ADDITION = 0;
    /**
     * Pixel margins added to each side of the rectangle handed to the parent's TouchDelegate. They
     * are filled from attributes in init.
     */
    private int mTouchAdditionBottom = 0;
    private int mTouchAdditionLeft = 0;
    private int mTouchAdditionRight = 0;
    private int mTouchAdditionTop = 0;

    /**
     * Starting at -1 means no real layout matches them, so the first onLayout always installs the
     * delegate.
     */
    private int mPreviousLeft = -1;
    private int mPreviousRight = -1;
    private int mPreviousBottom = -1;
    private int mPreviousTop = -1;
    boolean ctrlEnable = true; // true=enable, false=disable
    int normal_color, disble_color;
    /**
     * True only from startCountDown(long) until the first onFinish or cancelCountDown. onFinish
     * checks it so its restore work runs at most once per countdown.
     */
    public boolean countDowning = false;

    BTN_STATUS btnStatus = BTN_STATUS.STATUS_NORMAL;
    int bg_normal = R.drawable.selector_btn_blue;
    private int bg_pending = R.drawable.btn_blue_pressed;
    int bg_ctrl_disable = R.drawable.btn_grey_disable;
    String normal_text = "";
    private ActionCountDownTimer actionCountDownTimer;

    private long LAN_COUNTDOWN_TIME = 2000; // ms
    private long WAN_COUNTDOWN_TIME = 4000; // ms
    /**
     * Upper bound applied by startCountDown(boolean, int), however large the bitrate term gets.
     */
    private long MAX_CONUTDOWN_TIME = 10000; // ms

    public TwoStatusControlButton(Context context) {
        this(context, null);
    }

    public TwoStatusControlButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public TwoStatusControlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private boolean lock = false;

    /** Waits up to ten times 50 ms for the lock to be released, then tries to take it. */
    final boolean lock() {
        int count = 0;
        while (lock && count++ < 10) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // If the flag is still held after the waits, this returns false, and callers log an error
        // and drop their change.
        if (!lock) {
            lock = true;
            return true;
        }
        return false;
    }

    final void unLock() {
        lock = false;
    }

    public static void expandViewTouchDelegate(final View view, final int top,
                                               final int bottom, final int left, final int right) {

        ((View) view.getParent()).post(new Runnable() {

            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);

                // Example: a hit rect of (100,200,300,260) with all margins 10 becomes
                // (90,190,310,270).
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
        normal_color = context.getResources().getColor(R.color.blue);
        disble_color = context.getResources().getColor(R.color.main_text);
        normal_text = context.getString(R.string.connect);

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Logger.logDebug(TAG, "ACTION_UP");
                        if (ctrlEnable) {
                            // The X and Y values are local to this view, so this range means the
                            // finger was lifted on the button itself. setChecked then starts the
                            // countdown and calls the listener.
                            if (btnStatus != BTN_STATUS.STATUS_PENDING
                                    && event.getX() >= 0 && event.getX() < getWidth()
                                    && event.getY() >= 0 && event.getY() < getHeight())
                                setChecked(BTN_STATUS.STATUS_PENDING);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_OUTSIDE: {
                        break;
                    }
                    default:
                        break;
                }

                // Returning false lets the event continue to normal TextView handling. Only
                // ACTION_UP acts, and only while control is enabled, not already pending and
                // released inside the button.
                return false;
            }
        });


        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LargeTouchableAreaView);
        // The shared "addition" value seeds all four sides, and each per-side attribute may
        // override it. Example: addition 8px and additionTop 16px give top 16 and left, right and
        // bottom 8. getDimension returns pixels, and the cast truncates.
        mTouchAdditionTop = (int) a.getDimension(R.styleable.LargeTouchableAreaView_addition, mTouchAdditionTop);
        mTouchAdditionLeft = mTouchAdditionTop;
        mTouchAdditionRight = mTouchAdditionTop;
        mTouchAdditionBottom = mTouchAdditionTop;

        mTouchAdditionTop = (int) a.getDimension(R.styleable.LargeTouchableAreaView_additionTop, mTouchAdditionTop);
        mTouchAdditionBottom = (int) a.getDimension(R.styleable.LargeTouchableAreaView_additionBottom, mTouchAdditionBottom);
        mTouchAdditionLeft = (int) a.getDimension(R.styleable.LargeTouchableAreaView_additionLeft, mTouchAdditionLeft);
        mTouchAdditionRight = (int) a.getDimension(R.styleable.LargeTouchableAreaView_additionRight, mTouchAdditionRight);

        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Rebuilt only when the bounds change. setTouchDelegate replaces whatever delegate the
        // parent held, and layout coordinates are already relative to the parent.
        if (left != mPreviousLeft
                || top != mPreviousTop
                || right != mPreviousRight
                || bottom != mPreviousBottom) {
            mPreviousLeft = left;
            mPreviousTop = top;
            mPreviousRight = right;
            mPreviousBottom = bottom;

            View parent = (View) getParent();
            parent.setTouchDelegate(new TouchDelegate(
                    new Rect(left - mTouchAdditionLeft, top - mTouchAdditionTop,
                            right + mTouchAdditionRight, bottom + mTouchAdditionBottom), this));
        }
    }

    public void resetStatus() {
        // Same effect as cancelCountDown: the timer stops and any pending look is cleared at once.
        cancelCountDown();
    }

    public void setChecked(BTN_STATUS newStatus) {
        if (btnStatus == newStatus)
            return;
        // With isWan false and bitrate 0, this gives 0 + 2000 = 2000 ms. It also cancels any
        // running countdown before starting the new one.
        startCountDown(false, 0);

        if (!lock()) {
            Logger.logError(TAG, "Can not lock! setChecked fail");
            return;
        }

        btnStatus = BTN_STATUS.STATUS_PENDING;
        this.setBackgroundResource(bg_pending);
        this.setText("");
        // Kept disabled until onFinish or cancelCountDown calls setEnabled(true).
        this.setEnabled(false);
        unLock();

        // The flag stops a listener that calls back into setChecked from triggering a nested
        // notification.
        if (!mBroadcasting) {
            mBroadcasting = true;
            if (mOnCheckedChangeListener != null) {
            }
            // This is the only place the stored click listener is invoked.
            if (onClickListener != null) {
                onClickListener.onClick(this);
            }
            mBroadcasting = false;
        }
    }

    /**
     * Sets the look for the given status without calling the listener or touching the countdown.
     * In both cases the button ends enabled.
     */
    public void setCheckedNotOnclick(BTN_STATUS status) {
        if (!lock()) {
            Logger.logError(TAG, "Can not lock! setCheckedNotOnclick fail");
            return;
        }

        switch (status) {
            case STATUS_NORMAL: {
                this.setBackgroundResource(bg_normal);
                this.setText(normal_text);
                this.setTextColor(normal_color);
                break;
            }

            case STATUS_PENDING: {
                this.setBackgroundResource(bg_pending);
                this.setText("");
                break;
            }
        }
        this.setEnabled(true);
        this.btnStatus = status;
        unLock();
    }

    public BTN_STATUS getButtonStatus() {
        return btnStatus;
    }

    public void setNormalBackgroundResource(int resid) {
        bg_normal = resid;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.onClickListener = l;
    }

    /**
     * Background and text colour follow ctrlEnable, and the text always goes back to normal_text.
     * The touch handler reads ctrlEnable to decide whether a release does anything.
     */
    public void setCtrlEnable(boolean isCtrlEnable) {
        ctrlEnable = isCtrlEnable;
        this.setEnabled(ctrlEnable);
        if (ctrlEnable) {
            this.setBackgroundResource(bg_normal);
            this.setTextColor(normal_color);
        } else {
            this.setBackgroundResource(bg_ctrl_disable);
            this.setTextColor(disble_color);
        }
        this.setText(normal_text);
    }

    public boolean isCtrlEnable() {
        return ctrlEnable;
    }

    /**
     * Ticks arrive every 500 ms and are ignored. Only onFinish acts.
     */
    class ActionCountDownTimer extends CountDownTimer {

        public ActionCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // cancelCountDown clears countDowning before calling onFinish directly, so that call
            // returns here and the restore happens in cancelCountDown itself.
            if (!countDowning)
                return;
            countDowning = false;

            if (!lock()) {
                Logger.logError(TAG, "Can not lock! onFinish fail");
                return;
            }

            // Only a pending button is restored, to the normal or control-disabled look depending
            // on ctrlEnable. The button is re-enabled either way.
            if (btnStatus == BTN_STATUS.STATUS_PENDING) {
                if (ctrlEnable) {
                    TwoStatusControlButton.this.setBackgroundResource(bg_normal);
                    TwoStatusControlButton.this.setTextColor(normal_color);
                } else {
                    TwoStatusControlButton.this.setBackgroundResource(bg_ctrl_disable);
                    TwoStatusControlButton.this.setTextColor(disble_color);
                }
                TwoStatusControlButton.this.setText(normal_text);
                btnStatus = BTN_STATUS.STATUS_NORMAL;
            }
            TwoStatusControlButton.this.setEnabled(true);
            unLock();
        }

    }

    public void cancelCountDown() {
        // Clearing this first makes the direct onFinish call a no-op, and cancel() stops the
        // scheduled finish so it cannot fire later.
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
                TwoStatusControlButton.this.setBackgroundResource(bg_normal);
                TwoStatusControlButton.this.setTextColor(normal_color);
            } else {
                TwoStatusControlButton.this.setBackgroundResource(bg_ctrl_disable);
                TwoStatusControlButton.this.setTextColor(disble_color);
            }
            TwoStatusControlButton.this.setText(normal_text);
            btnStatus = BTN_STATUS.STATUS_NORMAL;
        }
        TwoStatusControlButton.this.setEnabled(true);
        unLock();
    }

    public void startCountDown(boolean isWan, int udp_bitrate) {
        long countdownTime;
        // Example: bitrate 6 on WAN gives 3300 + 4000 = 7300 ms. Bitrate 20 on WAN gives 15000 ms,
        // which is capped to 10000 below.
        countdownTime = (long) (udp_bitrate * 0.55 * 1000);
        if (isWan) {
            countdownTime += WAN_COUNTDOWN_TIME;
        } else {
            countdownTime += LAN_COUNTDOWN_TIME;
        }
        startCountDown(countdownTime > MAX_CONUTDOWN_TIME ? MAX_CONUTDOWN_TIME : countdownTime);

        lock();
        // Set after the timer starts because startCountDown(long) begins with cancelCountDown,
        // which resets a pending status to NORMAL.
        btnStatus = BTN_STATUS.STATUS_PENDING;
        unLock();
    }

    public void startCountDown(long Coutndowntime) {
        // Cancelling first leaves at most one live timer referenced by actionCountDownTimer.
        cancelCountDown();
        Logger.logDebug(TAG, "startCountDown " + Coutndowntime + " ms");
        countDowning = true;
        actionCountDownTimer = new ActionCountDownTimer(Coutndowntime, 500);
        actionCountDownTimer.start();
    }
}
