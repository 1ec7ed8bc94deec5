/*
 * Draws a checkbox-like view as one of three bitmaps centered in it: the disabled bitmap while
 * ctrlDisabled, otherwise the checked or unchecked one. A touch down flips the checked state,
 * unless disabled, and then calls the click listener. setCheckedNotOnclick and toggle change the
 * state without calling that listener and post a message to SelectStatusHandler after each change.
 * The three bitmaps and their sizes are loaded once in the constructor.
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

import com.obverio.log.Logger;

@SuppressLint("ClickableViewAccessibility") 
public class SelectStatusButtonV3 extends View {
	private OnClickListener clickListener = null;

	private boolean checked = false;
	private boolean ctrlDisabled = false;
	protected int viewHeight = 0;
	protected int viewWidth = 0;

	private Bitmap checkedBitmap = null;
	private Bitmap uncheckedBitmap = null;
	private Bitmap disabledBitmap = null;

	private int checkedWidth = 0;
	private int checkedHeight = 0;

	private int uncheckedWidth = 0;
	private int uncheckedHeight = 0;

	private int disabledWidth = 0;
	private int disabledHeight = 0;

	private CompoundButton.OnCheckedChangeListener checkedChangeListener;

	/**
	 * True only while the click listener runs, so a listener that calls dispatchToggleClick again
	 * still toggles but is not called a second time.
	 */
	private boolean inClickDispatch;

	private Handler stateHandler  = new SelectStatusHandler(this);

	public SelectStatusButtonV3(Context context) {
		this(context, null);
	}

	public SelectStatusButtonV3(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public SelectStatusButtonV3(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		loadBitmaps(context, attrs);
	}

	private void loadBitmaps(Context context, AttributeSet attrs) {
		// drawable resource ids for checked, unchecked and disabled states
		checkedBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838595)).getBitmap();
		uncheckedBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130838596)).getBitmap();
		disabledBitmap = ((BitmapDrawable) context.getResources().getDrawable(2130837849)).getBitmap();

		checkedWidth = checkedBitmap.getWidth();
		checkedHeight = checkedBitmap.getHeight();

		uncheckedWidth = uncheckedBitmap.getWidth();
		uncheckedHeight = uncheckedBitmap.getHeight();

		disabledWidth = disabledBitmap.getWidth();
		disabledHeight = disabledBitmap.getHeight();
	}

	/**
	 * Called on touch down: toggles through setCheckedNotOnclick, then reports the click.
	 */
	private void dispatchToggleClick() {
		if (!ctrlDisabled)
			toggle();

		if (!inClickDispatch) {
			inClickDispatch = true;
			if (checkedChangeListener != null)
				;
			// When ctrlDisabled, the state does not flip and no click is reported.
			if (clickListener != null && !ctrlDisabled) {
				clickListener.onClick(this);
			}
			inClickDispatch = false;
		}
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Goes through setCheckedNotOnclick, so the click listener is not called.
	 */
	public void toggle() {
		setCheckedNotOnclick(!checked);
	}

	protected void updateSize() {
		viewHeight = this.getHeight();
		viewWidth = this.getWidth();

		if (viewHeight > 0 && viewWidth <= 0) {
			
		}
	}
	
	protected void notifyStateChanged() {
		if (stateHandler != null) {
			Message m = stateHandler.obtainMessage();
			stateHandler.sendMessage(m);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The size is read again only while the cached height is 0, so a later size change is not
		// picked up.
		if (viewHeight == 0)
			updateSize();

		if (ctrlDisabled)
			canvas.drawBitmap(disabledBitmap, ((viewWidth - disabledWidth) / 2),
					((viewHeight - disabledHeight) / 2), null);
		else {
			// For a 100-wide view and a 60-wide bitmap the x offset is (100 - 60) / 2 = 20.
			if (checked)
				canvas.drawBitmap(checkedBitmap,
						((viewWidth - checkedWidth) / 2),
						((viewHeight - checkedHeight) / 2), null);
			else {
				canvas.drawBitmap(uncheckedBitmap,
						((viewWidth - uncheckedWidth) / 2),
						((viewHeight - uncheckedHeight) / 2), null);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Logger.logDebug("SelectStatusButtonV3", "onTouchEvent, ev.getAction():" + ev.getAction()) ;

		boolean ret = true;
		switch (ev.getAction()) {
		// Only DOWN is consumed and acts; UP and every other action fall through to default and
		// return false.
		case MotionEvent.ACTION_DOWN:
			dispatchToggleClick();
			break;

		case MotionEvent.ACTION_UP:

		default:
			ret = false;
			break;
		}
		return ret;
	}

	/**
	 * Stores the state and posts an empty message through stateHandler; the click listener is not
	 * called.
	 */
	public void setCheckedNotOnclick(boolean isChecked) {
		checked = isChecked;

		notifyStateChanged();
	}
	
	/**
	 * Sets both this view's flag and the View's enabled state; onTouchEvent does not check either,
	 * so touches still arrive but dispatchToggleClick neither toggles nor reports them.
	 */
	public void setCtrlDisable(boolean isDisable) {
		ctrlDisabled = isDisable;
		setEnabled(!isDisable);
	}

	@Override
	public void setOnClickListener(android.view.View.OnClickListener l) {
		clickListener = l;
	}
}
