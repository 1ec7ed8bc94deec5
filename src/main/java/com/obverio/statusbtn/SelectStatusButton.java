/*
 * Shows a two-state selectable image whose background switches between a selected and an
 * unselected image. A release of a touch toggles the state and reports it to the click listener,
 * while setCheckedNotOnclick changes the state silently. Like GifStatusButton, it enlarges its
 * touch area on every layout change through a TouchDelegate on the parent, sized from styled
 * attribute margins.
 */
package com.obverio.statusbtn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.obverio.log.Logger;
import com.obverio.R;

public class SelectStatusButton extends ImageView {
	private final String TAG = "SelectStatusButtonV2";
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
	private OnClickListener onClickListener = null;
	private final int TOUCH_ADDITION = 0;
	private int mTouchAdditionBottom 	= TOUCH_ADDITION;
	private int mTouchAdditionLeft 		= TOUCH_ADDITION;
	private int mTouchAdditionRight 	= TOUCH_ADDITION;
	private int mTouchAdditionTop 		= TOUCH_ADDITION;
	private int mPreviousLeft 	= -1;
	private int mPreviousRight	= -1;
	private int mPreviousBottom	= -1;
	private int mPreviousTop 	= -1;
	/**
	 * Starts unchecked without drawing bg_unselected, so setChecked(false) or
	 * setCheckedNotOnclick(false) changes nothing visible until the state has been true once.
	 */
	boolean mChecked = false;
	private int bg_selected = R.drawable.wlgif_s_pic_checked;
	private int bg_unselected = R.drawable.wlgif_s_pic_unchecked;

	public SelectStatusButton(Context context) {
		this(context, null);
	}

	public SelectStatusButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public SelectStatusButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Posts to the parent so the hit rect is measured after layout, widens it on each side,
	 * enables the view and replaces the parent's delegate.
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

	@SuppressLint("ClickableViewAccessibility")
	private void init(Context context, AttributeSet attrs) {
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:{
					Logger.logDebug(TAG, "ACTION_UP");
					// No position check is made, so a release outside the view also toggles the
					// state; returning false lets normal touch handling continue.
					setChecked(!mChecked);
				}
				break;

				}
				return false;
			}
		});
		// Index 0 sets all four margins, and indexes 1 to 4 override bottom, left, right and top.
		// The float result is truncated to int.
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
	
	public boolean isCheck(){
		return mChecked;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The rectangle is rebuilt only when the position changes, using coordinates relative to
		// the parent; the -1 start values make the first real layout install it.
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
	 * 将开关强行设置到相反状态
	 */
	public void reverseStatus(){
		setChecked(!mChecked);
	}

	/**
	 * 将开关强行设置到某种状态
	 * @param status
	 */
	public void setChecked(boolean status){
		// Setting the current value again does nothing: no redraw and no callback.
		if(mChecked != status){
			mChecked = status;
			if(mChecked){
				setBackgroundResource(bg_selected);
			}else{
				setBackgroundResource(bg_unselected);
			}
			
			// A listener that calls setChecked again changes the state but does not trigger the
			// listener a second time.
			if(!mBroadcasting){
				mBroadcasting = true;
				if (mOnCheckedChangeListener != null) {
				}  
				if(onClickListener != null){
					onClickListener.onClick(SelectStatusButton.this);
				}
				mBroadcasting = false;
			}
		}
	}

	/**
	 * 将开关强行设置到某种状态
	 * 不执行onclick监听事件
	 * @param status
	 */
	public void setCheckedNotOnclick(boolean status){
		if(mChecked != status){
			mChecked = status;
			if(mChecked){
				setBackgroundResource(bg_selected);
			}else{
				setBackgroundResource(bg_unselected);
			}
		}
	}

	

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Stored here instead of being passed to the superclass, so only setChecked and the touch
		// path call this listener.
		onClickListener = l;
	}

	/**
	 * 设置选中时的背景
	 * @param resid
	 */
	public void setSelectedBackground(int resid){
		// The image is redrawn at once only if it matches the current state; otherwise it shows on
		// the next change.
		bg_selected = resid;
		if(mChecked){
			setBackgroundResource(this.bg_selected);
		}
	}
	/**
	 * 设置未选中时时的背景
	 * @param resid
	 */
	public void setUnselectedBackground(int resid){
		bg_unselected = resid;
		if(!mChecked){
			setBackgroundResource(this.bg_unselected);
		}
	}

	private boolean mBroadcasting;

}
