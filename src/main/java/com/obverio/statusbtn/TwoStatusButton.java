/*
 * Shows a text view that flips between an on and an off state, each with its own text and
 * background, and reports each flip to a click listener it stores itself. A touch listener toggles
 * the state on ACTION_UP. setChecked swaps the text and background and then notifies, while
 * setCheckedNotOnclick makes the same swap silently. Separately, onLayout installs a TouchDelegate
 * on the parent so that touches within a margin around the view still reach it; the margins are
 * read from LargeTouchableAreaView attributes in init.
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
import android.widget.TextView;

import com.obverio.R;

public class TwoStatusButton extends TextView{

	/**
	 * Drawables applied by the state swaps. Changing them through the setters below takes effect
	 * only at the next state change, not on the background already shown.
	 */
	private int bg_on = R.drawable.status_button_on; 
	private int bg_off = R.drawable.status_button_off; 
	
	private String on_text = "";
	private String off_text = "";
	
	boolean mChecked = false;
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
	/**
	 * Set while the click listener runs, so a setChecked call made from inside the listener
	 * updates the state but does not notify again.
	 */
	private boolean mBroadcasting;

	private OnClickListener onClickListener = null;
	private final int TOUCH_ADDITION = 0;
	private int mTouchAdditionBottom = 0;
	private int mTouchAdditionLeft = 0;
	private int mTouchAdditionRight = 0;
	private int mTouchAdditionTop = 0;
	/**
	 * Starting at -1 makes the first layout normally differ from these values, so the delegate
	 * gets installed.
	 */
	private int mPreviousLeft = -1;
	private int mPreviousRight = -1;
	private int mPreviousBottom = -1;
	private int mPreviousTop = -1;

	public TwoStatusButton(Context context) {
		this(context, null);
	}

	public TwoStatusButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public TwoStatusButton(Context context, AttributeSet attrs, int defStyle) {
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
				// Runs later on the parent's queue, not immediately. getHitRect gives the view's
				// bounds in the parent's coordinates, and each side is then pushed outwards; for
				// example, top 50 with a top offset of 10 becomes 40.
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
		
		on_text = context.getString(R.string.parentalcontrol_key);
		off_text = context.getString(R.string.parentalcontrol_lock);
		setText(off_text);
		setBackgroundResource(bg_off);
		
		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Toggles on every ACTION_UP this listener receives. Returning false lets the
				// view's own touch handling still run afterwards.
				case MotionEvent.ACTION_UP://抬起
					setChecked(!mChecked);
				   break;
				}
					return false;
				}

		});
		
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.LargeTouchableAreaView);

		// Attribute index 0 sets all four margins at once, and indices 1 to 4 then override
		// bottom, left, right and top, each defaulting to the shared value. With 0 at 12px and
		// only 3 at 20px, right is 20 and the rest are 12.
		mTouchAdditionBottom = mTouchAdditionLeft = mTouchAdditionRight = mTouchAdditionTop = (int) ta
				.getDimension(0, 0);

		mTouchAdditionBottom = (int) ta.getDimension(1, mTouchAdditionBottom);
		mTouchAdditionLeft = (int) ta.getDimension(2, mTouchAdditionLeft);
		mTouchAdditionRight = (int) ta.getDimension(3, mTouchAdditionRight);
		mTouchAdditionTop = (int) ta.getDimension(4, mTouchAdditionTop);

		ta.recycle();
	}

	public boolean isCheck() {
		return mChecked;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		super.onLayout(changed, left, top, right, bottom);
		// onLayout's edges are in the parent's coordinates, as TouchDelegate expects, and the
		// delegate is rebuilt only when an edge moves. Edges 100, 50, 200, 90 with all margins at
		// 10 give the rect 90, 40, 210, 100.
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

	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;

			if(mChecked){
				setText(on_text);
				setBackgroundResource(bg_on);
			}
			else{
				setText(off_text);
				setBackgroundResource(bg_off);
			}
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
	}
	
	public void setCheckedNotOnclick(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;

			if(mChecked){
				setText(on_text);
				setBackgroundResource(bg_on);
			}
			else{
				setText(off_text);
				setBackgroundResource(bg_off);
			}
		}
	}

	public void setOffBackgroundResource(int off)
	{
		bg_off = off;
	}
	
	public void setOnBackgroundResource(int on)
	{
		bg_on = on;
	}
	

	/**
	 * Keeps the listener only for setChecked to call; it is not handed to the View superclass.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		onClickListener = l;
	}

	
}
