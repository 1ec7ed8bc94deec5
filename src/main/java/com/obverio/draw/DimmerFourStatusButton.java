/*
 * Draws a button image that shows one of four states, selected by buttonStatus. State 0 is off,
 * with grey text; state 1 is on, with white text; state 2 shows one bitmap from frames with no
 * text; any other value is disabled. A finger down shows the pressed variant of the state's
 * bitmap. Release switches to state 2, which starts a DimmerFourStatusThread, and then calls the
 * stored click listener. frameIndex, frameDelay and holdDelay are package-private fields that
 * onDraw reads frames through, and they are left open to other classes in the package. postRedraw
 * queues an empty message on the handler.
 */
package com.obverio.draw;

import com.obverio.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.obverio.application.ObveRioApplication;

public class DimmerFourStatusButton extends View
{
	final void postRedraw()
	{
		if (handler != null)
		{
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	}

	public DimmerFourStatusButton(Context context)
	{
		super(context);
		loadResources(context);
	}

	public DimmerFourStatusButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		loadResources(context);
	}

	private View.OnClickListener clickListener = null;
	private DimmerFourStatusThread animator = null;
	@SuppressLint("HandlerLeak")
	private Handler handler = new DimmerFourStatusHandler(this);
	/**
	 * frameIndex must stay between 0 and frameCount - 1, because onDraw indexes frames with it
	 * directly in state 2.
	 */
	long frameDelay = 60L;
	long holdDelay = 6000L;
	int frameIndex = 0;
	private final int frameCount = 11;
	
	
	private boolean pressed = false;
	private float drawLeft = 0.0f;
	private float drawTop = 0.0f;
	float offset = 0.0f;

	private Paint textPaint;
	private float textHeight;
	private float textSize = 19.0f;

	private Bitmap statusOnBitmap = null;
	private Bitmap statusOnPressedBitmap = null;
	private Bitmap statusOffBitmap = null;
	private Bitmap statusOffPressedBitmap = null;

	private Bitmap statusDisabledBitmap = null;
	private Bitmap statusDisabledPressedBitmap = null;

	private Bitmap idleBitmap = null;
	private Bitmap[] frames = new Bitmap[frameCount];

	int onWidth = 0;
	private int bitmapWidth = 0;
	private int bitmapHeight = 0;
	int idleWidth = 0;
	// 0 off, 1 on, 2 in progress, other disabled
	int buttonStatus = 0;

	private String onText = "";
	private String offText = "";
	private String disabledText = "";
	private float onTextWidth = 0.0f;
	private float offTextWidth = 0.0f;
	private float disabledTextWidth = 0.0f;
	private float textBaseline = 0.0f;

	/**
	 * The on-state bitmaps depend on the application's package name. All other bitmaps are fixed.
	 * onWidth, bitmapWidth and bitmapHeight come from the on and disabled bitmaps and are used to
	 * centre and place the text.
	 */
	private void loadResources(Context context)
	{
		onText = context.getString(R.string.txt_on);
		offText = context.getString(R.string.txt_off);
		disabledText = context.getString(R.string.txt_disable);
		
		if(ObveRioApplication.getInstance().getPackageName().equals("com.keey.activity"))
		{
			statusOnBitmap = ((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.keey_btn_status_tap_on_normal)).getBitmap();
			statusOnPressedBitmap = ((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.keey_btn_status_tap_on_selected)).getBitmap();
		}
		else
		{
			statusOnBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.btn_status_tap_off)).getBitmap();
			statusOnPressedBitmap = ((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.btn_status_tap_off_pressed)).getBitmap();
		}
		statusOffBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.btn_status_garage_down))
				.getBitmap();
		statusOffPressedBitmap = ((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.btn_status_garage_down_pressed)).getBitmap();
		statusDisabledBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.btn_status_disabled))
				.getBitmap();
		statusDisabledPressedBitmap = ((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.btn_status_disabled_pressed)).getBitmap();
		idleBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.btn_status_idle)).getBitmap();
		onWidth = statusOnBitmap.getWidth();
		
		bitmapWidth = statusDisabledBitmap.getWidth();
		bitmapHeight = statusDisabledBitmap.getHeight();
		idleWidth = idleBitmap.getWidth();

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setARGB(255, 141, 155, 136);
		textPaint.setTextSize(38);

		// The final text size is 19 dp scaled by density; for example, density 3 gives 57 px. The
		// baseline is one text height plus two thirds of the bitmap height, using integer
		// division; for example, a bitmap 180 high gives textHeight + 120.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		float scale = displayMetrics.density;
		textPaint.setTextSize(textSize * scale);
		FontMetrics fontMetrics = textPaint.getFontMetrics();
		textHeight = fontMetrics.descent - fontMetrics.ascent;
		textBaseline = textHeight + bitmapHeight * 12 / 18;
		onTextWidth = textPaint.measureText(onText);
		offTextWidth = textPaint.measureText(offText);
		disabledTextWidth = textPaint.measureText(disabledText);

		// onDraw indexes frames by frameIndex, so the playback order is this array order, not the
		// numbering in the resource names.
		frames[0] = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.btn_status_garage_up_01))
				.getBitmap();
		frames[1] = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.btn_status_garage_up_04))
				.getBitmap();
		frames[2] = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.btn_status_garage_up_05))
				.getBitmap();
		frames[3] = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.btn_status_garage_up_06))
				.getBitmap();
		frames[4] = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.btn_status_garage_up_07))
				.getBitmap();
		frames[5] = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.btn_status_garage_up_08))
				.getBitmap();
		frames[6] = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.btn_status_garage_up_09))
				.getBitmap();
		frames[7] = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.btn_status_garage_up_10))
				.getBitmap();
		frames[8] = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.btn_status_garage_up_11))
				.getBitmap();
		frames[9] = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.btn_status_garage_up_02))
				.getBitmap();
		frames[10] = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.btn_status_garage_up_03))
				.getBitmap();
	}

	/**
	 * Each call resets the previous thread's counter and then starts a new thread.
	 */
	private void startTimer()
	{
		if (animator != null)
		{
			animator.resetCounter();
		}

		animator = new DimmerFourStatusThread(this);
		animator.start();
	}

	public int getButtonStatus()
	{
		return buttonStatus;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		switch (buttonStatus)
		{
		case 0:
			if (pressed)
			{
				canvas.drawBitmap(statusOffPressedBitmap, drawLeft, drawTop, null);
			} 
			else
			{
				canvas.drawBitmap(statusOffBitmap, drawLeft, drawTop, null);
			}
			// Colour is set again in each branch because one Paint is shared by all states. Text
			// is centred on the bitmap's width: off uses bitmapWidth, while on and disabled use
			// onWidth.
			textPaint.setARGB(255, 141, 155, 136);
			canvas.drawText(offText, drawLeft + bitmapWidth / 2 - offTextWidth / 2, drawTop + textBaseline,
					textPaint);
			break;
		case 1:
			if (pressed)
			{
				canvas.drawBitmap(statusOnPressedBitmap, drawLeft, drawTop, null);
			} 
			else
			{
				canvas.drawBitmap(statusOnBitmap, drawLeft, drawTop, null);
			}
			textPaint.setARGB(255, 255, 255, 255);
			canvas.drawText(onText, drawLeft + onWidth / 2 - onTextWidth / 2, drawTop + textBaseline, textPaint);
			break;
		case 2:
			canvas.drawBitmap(frames[frameIndex], drawLeft, drawTop, null);
			break;

		default:
			if (pressed)
			{
				canvas.drawBitmap(statusDisabledPressedBitmap, drawLeft, drawTop, null);
			} 
			else
			{
				canvas.drawBitmap(statusDisabledBitmap, drawLeft, drawTop, null);
			}
			textPaint.setARGB(255, 141, 155, 136);
			canvas.drawText(disabledText, drawLeft + onWidth / 2 - disabledTextWidth / 2, drawTop + textBaseline,
					textPaint);
			break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every action except DOWN, MOVE and CANCEL counts as a release. It fires the
		// click and returns true without calling super.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			invalidate();
			break;
		default:
			pressed = false;
			// The button only moves into state 2 if it is not already there, so a repeated release
			// does not restart the thread. The listener still fires on every release.
			if (this.buttonStatus != 2)
			{
				this.setButtonStatus(2);
			}

			if (this.clickListener != null)
			{
				this.clickListener.onClick(this);
			}
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Any status other than 2 only redraws. Status 2 starts a new thread on every call.
	 */
	public void setButtonStatus(int buttonStatus)
	{
		this.pressed = false;
		this.buttonStatus = buttonStatus;
		if (this.buttonStatus == 2)
		{
			this.startTimer();
		}
		this.invalidate();
	}

	/**
	 * The listener is kept in this class instead of being passed to View, so it fires only from
	 * this class's onTouchEvent.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener)
	{
		clickListener = listener;
	}
}
