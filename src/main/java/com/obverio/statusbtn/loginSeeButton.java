package com.obverio.statusbtn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obverio.R;

/**
 * Text view that switches between two backgrounds for its checked and unchecked states, and
 * extends its touch area through the parent's TouchDelegate.
 */
public class loginSeeButton extends TextView{
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    private boolean mBroadcasting;
    private boolean mChecked = false;

    private View.OnClickListener onClickListener = null;

    /**
     * Default touch extension in pixels.
     */
    private final int TOUCH_ADDITION = 0;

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


    /**
     * The one-argument constructor calls the superclass directly and skips init, so the touch
     * additions stay 0. The two- and three-argument constructors read the styled attributes.
     */
    public loginSeeButton(Context context) {
        super(context, null);
    }

    public loginSeeButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public loginSeeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray aTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.LargeTouchableAreaView);

        // Index 0 sets all four sides at once. Indices 1 to 4 then override bottom, left, right
        // and top, each falling back to the shared value.
        mTouchAdditionLeft = mTouchAdditionRight = mTouchAdditionTop = mTouchAdditionBottom = (int) aTypedArray.getDimension(0, TOUCH_ADDITION);

        mTouchAdditionBottom = (int) aTypedArray.getDimension(1, mTouchAdditionBottom);
        mTouchAdditionLeft = (int) aTypedArray.getDimension(2, mTouchAdditionLeft);
        mTouchAdditionRight = (int) aTypedArray.getDimension(3, mTouchAdditionRight);
        mTouchAdditionTop = (int) aTypedArray.getDimension(4, mTouchAdditionTop);

        aTypedArray.recycle();
    }

    /**
     * <p>Indicates the current checked state of this button.</p>
     *
     * @return true if the button is checked, false otherwise
     */
    public boolean isCheck() {
        return mChecked;
    }

    /**
     * <p>Changes the checked state of this button.</p>
     *
     * @param checked true to check the button, false to uncheck it
     */
    public void setChecked(boolean checked) {
        // Setting the same value is a no-op, so the listener fires only on a real change.
        if (mChecked != checked) {
            mChecked = checked;
            if (mChecked) {
                setBackgroundResource(R.drawable.see_pass);
            } else {
                setBackgroundResource(R.drawable.see_nopass);
            }

            // If the listener calls setChecked again, the nested call updates the state and
            // background but does not notify again.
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
    }

    /**
     * Same state change as setChecked, but never calls the listener.
     */
    public void setCheckedNotOnclick(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            if (mChecked) {
                setBackgroundResource(R.drawable.see_pass);
            } else {
                setBackgroundResource(R.drawable.see_nopass);
            }


        }
    }

    /**
     * Starting at -1 makes the first layout always install the touch delegate.
     */
    private int mPreviousLeft = -1;
    private int mPreviousRight = -1;
    private int mPreviousBottom = -1;
    private int mPreviousTop = -1;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Rebuilds the delegate only when the bounds change. The rectangle is in parent
        // coordinates, grown by each side's addition.
        if (left != mPreviousLeft || top != mPreviousTop || right != mPreviousRight || bottom != mPreviousBottom) {
            mPreviousLeft = left;
            mPreviousTop = top;
            mPreviousRight = right;
            mPreviousBottom = bottom;

            TouchDelegate touchDelegate = new TouchDelegate(new Rect(left - mTouchAdditionLeft, top - mTouchAdditionTop, right + mTouchAdditionRight, bottom
                    + mTouchAdditionBottom), this);

            // Assumes the parent is a View. Setting a delegate replaces any delegate already on
            // that parent.
            View parent = (View) getParent();

            parent.setTouchDelegate(touchDelegate);
        }
    }
}
