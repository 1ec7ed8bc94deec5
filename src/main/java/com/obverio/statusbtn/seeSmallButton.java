/*
 * An image view used as a two-state toggle that works like the larger variant but uses its own
 * pair of background drawables. A finger lift that reaches its touch listener calls setChecked,
 * which swaps the background and calls the stored click listener. Margins read from styled
 * attributes set the size of the TouchDelegate installed on the parent at each layout change. The
 * silent setter changes the state and background only when the state actually changes.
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

public class seeSmallButton extends ImageView {
	/**
	 * Guards the notification in setChecked, so a nested setChecked call from the listener updates
	 * the state but does not notify again.
	 */
	private boolean mBroadcasting;
	boolean mChecked = false;
	private View.OnClickListener onClickListener = null;
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
	/**
	 * Zero-pixel default margin, so the touch area is not enlarged unless attributes supply
	 * values.
	 */
	private final int TOUCH_ADDITION = 0;
	private int mTouchAdditionBottom = TOUCH_ADDITION;
	private int mTouchAdditionLeft = TOUCH_ADDITION;
	private int mTouchAdditionRight = TOUCH_ADDITION;
	private int mTouchAdditionTop = TOUCH_ADDITION;
	/**
	 * Starting at -1, these cached bounds make the first real layout install a delegate.
	 */
	private int mPreviousLeft = -1;
	private int mPreviousRight = -1;
	private int mPreviousBottom = -1;
	private int mPreviousTop = -1;
	
	public seeSmallButton(Context context) {
		this(context, null);
	}

	public seeSmallButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public seeSmallButton(Context context, AttributeSet attrs, int d) {
		super(context, attrs, d);
		init(context, attrs);
	}

	/**
	 * Pixel margins are added outward per side; e.g. left=8 and right=8 widen a 40 px hit rect to
	 * 56 px. Posting to the parent delays the work until after the current message, when the hit
	 * rect can be read.
	 */
	public static void expandViewTouchDelegate(final View bigView,
			final int top, final int bottom, final int left, final int right) {

		((View) bigView.getParent()).post(new Runnable() {
			@Override
			public void run() {

				Rect bounds = new Rect();
				// The view is enabled before it is measured.
				bigView.setEnabled(true);
				bigView.getHitRect(bounds);

				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;

				TouchDelegate touchDelegate = new TouchDelegate(bounds,
						bigView);

				// The delegate is set only when the parent is a View.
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
				// Each ACTION_UP reaching this listener toggles the state; the other listed
				// actions are ignored.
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
				
				// The event is not consumed here, so ImageView's normal touch handling also runs.
				return false;
			}
		});
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LargeTouchableAreaView);
        // A value at index 0 applies to all sides; indices 1 to 4 each override one side and
        // default to it. The dimension is truncated to int pixels.
        mTouchAdditionBottom = mTouchAdditionLeft = mTouchAdditionRight = mTouchAdditionTop = (int) a.getDimension(0, TOUCH_ADDITION);
        mTouchAdditionBottom = (int) a.getDimension(1, mTouchAdditionBottom);
        mTouchAdditionLeft = (int) a.getDimension(2, mTouchAdditionLeft);
        mTouchAdditionRight = (int) a.getDimension(3, mTouchAdditionRight);
        mTouchAdditionTop = (int) a.getDimension(4, mTouchAdditionTop);
        // Recycle the TypedArray once all values are read.
        a.recycle();
	}
	
	public boolean isCheck()
	{
		return mChecked;
	}
	
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Rebuilds the delegate only when the bounds move. For example, bounds 0,0,48,48 with
        // margins of 6 give a rectangle of -6,-6,54,54 in parent coordinates.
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
	 * An unchanged state is a no-op. A change updates the background and then calls the click
	 * listener unless a notification is already running.
	 */
	public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            if (mChecked)
            {
            	this.setBackgroundResource(2130837696);
            }
            else
            {
            	this.setBackgroundResource(2130837694);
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
	 * Changes the state and background without calling the click listener; unlike the larger
	 * variant, it skips the update when the state is unchanged.
	 */
	public void setCheckedNotOnclick(boolean checked)
	{
		if (mChecked != checked) {
	        mChecked = checked;
	        if (mChecked)
	        {
	        	this.setBackgroundResource(2130837696);
	        }
	        else
	        {
	        	this.setBackgroundResource(2130837694);
	        }
		}
	}
	
	/**
	 * The listener is kept locally and not passed to View, so it runs only through setChecked.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		onClickListener = l;
	}

}
