/*
 * An image view that behaves as a two-state toggle: each finger lift that reaches its touch
 * listener flips the checked state, swaps between two background drawables and calls the stored
 * click listener. init reads per-side touch margins from styled attributes. onLayout then uses
 * them to install a TouchDelegate on the parent, so touches inside the enlarged rectangle are
 * routed to this view. The static helper applies the same kind of enlargement to any view from a
 * runnable posted to its parent.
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
import android.widget.ImageView;

import com.obverio.R;

public class seeLargeButton extends ImageView {
	/**
	 * Set while setChecked notifies the listener, so a setChecked call made from inside that
	 * listener changes the state and background without notifying again.
	 */
	private boolean mBroadcasting;
	boolean mChecked = false;
	private View.OnClickListener onClickListener = null;
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
	/**
	 * Default margin of 0 px: with no attributes set, the delegate rectangle equals the view's own
	 * bounds.
	 */
	private final int TOUCH_ADDITION = 0;
	private int mTouchAdditionBottom = TOUCH_ADDITION;
	private int mTouchAdditionLeft = TOUCH_ADDITION;
	private int mTouchAdditionRight = TOUCH_ADDITION;
	private int mTouchAdditionTop = TOUCH_ADDITION;
	/**
	 * The -1 start values make the first layout with real bounds install a delegate.
	 */
	private int mPreviousLeft = -1;
	private int mPreviousRight = -1;
	private int mPreviousBottom = -1;
	private int mPreviousTop = -1;
	
	public seeLargeButton(Context context) {
		this(context, null);
	}

	public seeLargeButton(Context context, AttributeSet attrs) {
		// Uses the platform checkbox style as the default style attribute.
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public seeLargeButton(Context context, AttributeSet attrs, int d) {
		super(context, attrs, d);
		init(context, attrs);
	}

	/**
	 * Grows the view's hit area by the given pixel amounts on each side, e.g. top=20 moves the top
	 * edge 20 px upward. The work is posted so it runs after the current message, when the view's
	 * hit rect can be read.
	 */
	public static void expandViewTouchDelegate(final View bigView,
			final int top, final int bottom, final int left, final int right) {

		((View) bigView.getParent()).post(new Runnable() {
			@Override
			public void run() {

				Rect bounds = new Rect();
				bigView.setEnabled(true);
				// The hit rect is in the parent's coordinates, which is what TouchDelegate
				// expects.
				bigView.getHitRect(bounds);

				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;

				TouchDelegate touchDelegate = new TouchDelegate(bounds,
						bigView);

				if (View.class.isInstance(bigView.getParent())) {
					((View) bigView.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});
	}
	
	private void init(Context context, AttributeSet attrs) {
		setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction())
				{
				case MotionEvent.ACTION_UP:
					setChecked(!mChecked);
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_OUTSIDE:
					break;
				}
				
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LargeTouchableAreaView);
        // Index 0 sets all four sides; indices 1 to 4 override single sides and fall back to it.
        // For example, 10 at index 0 and 4 at index 2 gives left 4 and the other sides 10. The
        // float is truncated, so 10.7 becomes 10.
        mTouchAdditionBottom = mTouchAdditionLeft = mTouchAdditionRight = mTouchAdditionTop = (int) a.getDimension(0, TOUCH_ADDITION);
        mTouchAdditionBottom = (int) a.getDimension(1, mTouchAdditionBottom);
        mTouchAdditionLeft = (int) a.getDimension(2, mTouchAdditionLeft);
        mTouchAdditionRight = (int) a.getDimension(3, mTouchAdditionRight);
        mTouchAdditionTop = (int) a.getDimension(4, mTouchAdditionTop);
        // The TypedArray must be recycled after its last read.
        a.recycle();
	}
	
	public boolean isCheck()
	{
		return mChecked;
	}
	
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // For bounds 100,50,180,90 with margins of 10, the delegate rectangle is 90,40,190,100.
        // setTouchDelegate replaces any delegate the parent already holds.
        if (left != mPreviousLeft || top != mPreviousTop || right != mPreviousRight || bottom != mPreviousBottom) {
            mPreviousLeft = left;
            mPreviousTop = top;
            mPreviousRight = right;
            mPreviousBottom = bottom;
            ((View) this.getParent()).setTouchDelegate(new TouchDelegate(
            		new Rect(left - mTouchAdditionLeft, top - mTouchAdditionTop, right + mTouchAdditionRight, bottom + mTouchAdditionBottom), this));
        }
    }
	
	/**
	 * Does nothing when the state is unchanged; otherwise it updates the background and notifies
	 * the click listener.
	 */
	public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            if (mChecked)
            {
            	this.setBackgroundResource(2130837695);
            }
            else
            {
            	this.setBackgroundResource(2130837693);
            }
            if(!mBroadcasting)
            {
            	mBroadcasting = true;
            	if(mOnCheckedChangeListener != null)
            	{
            	}
            	if (onClickListener != null) {
					onClickListener.onClick(this);
				}
            	mBroadcasting = false;
            }
        }
    }
	
	/**
	 * Unlike setChecked, this always resets the background, even when the state is unchanged, and
	 * never calls the click listener.
	 */
	public void setCheckedNotOnclick(boolean checked)
	{
		mChecked = checked;
        if (mChecked)
        {
        	this.setBackgroundResource(2130837695);
        }
        else
        {
        	this.setBackgroundResource(2130837693);
        }
	}
	
	/**
	 * super is not called, so View's own click handling never sees this listener; only setChecked
	 * invokes it.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		onClickListener = l;
	}

}
