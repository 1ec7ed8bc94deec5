/*
 * Draws a circular dimmer control. It has a track ring, a progress arc that runs clockwise from
 * twelve o'clock, a small ring-shaped thumb outside the track, a large centred percent with a "%"
 * sign, a label for the current mode and, in normal mode, a shortcut bitmap. All geometry is fixed
 * once in initialize from the screen width, not from the measured size. A drag that starts inside
 * the ring band turns each touch point into a clockwise angle, then into a percent, and reports it
 * to the DimmerActionListener. setPercent and setMinPercent clamp the value and hand off to a
 * DimmerCircleThread or to postRedraw.
 */
package com.obverio.draw;

import com.obverio.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.obverio.callback.DimmerActionListener;
import com.obverio.log.Logger;

public class DimmerCircle extends View
{

	/**
	 * Log tag passed to Logger when the shortcut is released.
	 */
	private final String TAG = "DragCircle";

	/**
	 * Screen width in pixels, read in initialize. Both the arc layout and onMeasure are derived
	 * from it.
	 */
	private int viewWidth = 0;

	// the redraw thread
	private DimmerCircleThread animator = null;

	// the layout objects
	private Paint backgroundArcPaint;
	private Paint progressPaint;
	private Paint thumbPaint;
	private Paint percentTextPaint;
	private Paint percentSignPaint;
	private Paint labelPaint;

	private RectF arcBounds;
	private RectF thumbBounds;

	/**
	 * Static, so every instance shares the value written by whichever instance ran initialize most
	 * recently.
	 */
	private static float strokeWidth = 0.0f;
	
	private final int trackColor;
	private final int progressColor;
	private final int percentColor;
	private final int labelColor;

	// the draw variables
	private int arcSize = 0;
	private int arcRadius = 0;
	private int thumbHalfSize = 4;
	private int thumbRadius = 0;
	private float thumbStrokeWidth = 3.0f;
	private static int dipWidth = 24;

	private float arcLeft = 0.0f;
	private float arcTop = 0.0f;
	private float arcRight = 0.0f;
	private float arcBottom = 0.0f;

	private float centerX = 0.0f;
	private float centerY = 0.0f;

	// the ring variables
	private double radius = 0;
	/**
	 * Squared inner and outer radii of the touchable band, so isInRing can compare squared
	 * distances without a square root.
	 */
	private double minRadiusSquared = 0;
	private double maxRadiusSquared = 0;
	/**
	 * Last touch point that moved the thumb. The touchSlop check in onTouchEvent measures new
	 * events against it.
	 */
	private float touchX = 0.0f;
	private float touchY = 0.0f;
	private float downX = 0.0f;
	private float downY = 0.0f;
	/**
	 * Minimum movement in pixels, on either axis, before a drag event changes the angle.
	 */
	private float touchSlop = 2.0f;
	private boolean dragging = false;

	// the percent variables
	int percent = 0;// 0~100
	/**
	 * Target percent saved by setPercent after it is clamped to minPercent.
	 */
	int pendingPercent;
	private int minPercent = 0;

	// the angle variables
	private float maxAngle = 360.0f;
	/**
	 * Angle in degrees, measured clockwise from twelve o'clock, where 0 is empty and 360 is full.
	 * Both field initialisers evaluate to 0 because percent and minPercent start at 0.
	 */
	private float angle = (percent * 360) / 100;
	private float minAngle = (minPercent * 360) / 100;

	// the label variables
	private float percentTextBaseline = 0.0f;

	private String normalText = "";
	private float normalTextX = 0.0f;

	private float labelBaseline = 0.0f;

	private String minPercentText = "";
	private float minPercentTextX = 0.0f;

	private String turnOnText = "";
	private float turnOnTextX = 0.0f;

	private String timerText = "";
	private float timerTextX = 0.0f;

	/**
	 * True while a DOWN landed on the shortcut bitmap and has not been released. onDraw uses it to
	 * choose between the two shortcut bitmaps.
	 */
	private boolean shortcutPressed = false;
	private Bitmap shortcutBitmap = null;
	private Bitmap shortcutPressedBitmap = null;

	private int shortcutHeight = 0;
	private int shortcutWidth = 0;
	
	private float shortcutCenterX = 0.0f;
	private float shortcutY = 0.0f;
	private float shortcutLeft = 0.0f;
	private float shortcutTop = 0.0f;

	private final String percentSign = "%";
	private float percentSignWidth = 0.0f;
	private float percentSignBaseline = 0.0f;

	// the rotate variables
	private double previousAngle = 0.0f;
	/**
	 * Quadrant and angle from the previous drag step. updateAngleFromTouch compares against them
	 * to decide the rotation direction.
	 */
	private int previousQuadrant = 1;
	private double previousMoveAngle = 0.0f;
	private RotateDirection direction = RotateDirection.NO_DIRECTION;

	// the callback object
	private DimmerActionListener dimmerCallback = null;
	private ViewParent parentView;
	
	public DimmerCircle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		int trackColorId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
				"color", R.color.pc_progress_bar_without_progress);
		trackColor = getResources().getColor(trackColorId);

		int progressColorId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
				"color", R.color.pc_progress_bar_progress);
		progressColor = getResources().getColor(progressColorId);

		int percentColorId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
				"color", R.color.pc_seek_bar_percent_text);
		percentColor = getResources().getColor(percentColorId);

		int labelColorId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
				"color", R.color.pc_seek_bar_label_text);
		labelColor = getResources().getColor(labelColorId);

		initialize(context);
	}

	/**
	 * Maps an angle measured clockwise from the top into quadrants 1 to 4, where quadrant 1 is 0
	 * to 90. Anything outside 0 to 270, including 360 and negative values, falls into quadrant 4.
	 */
	private int quadrantOf(float degree)
	{
		int result = 1;
		if (degree >= 0 && degree < 90)
		{
			result = 1;
		} else if (degree >= 90 && degree < 180)
		{
			result = 2;
		} else if (degree >= 180 && degree < 270)
		{
			result = 3;
		} else
		{
			result = 4;
		}
		return result;
	}

	/**
	 * Screen y grows downwards, so quadrant 1 is right of and above the centre, 2 is right and
	 * below, 3 is left and below, and 4 is the rest. This matches quadrantOf's clockwise
	 * numbering. A point straight above the centre counts as 1, and a point straight to the left
	 * counts as 4.
	 */
	private int quadrantOfTouch(float x, float y)
	{
		int result = 1;
		if (x >= centerX && y < centerY)
		{
			result = 1;
		} else if (x >= centerX && y >= centerY)
		{
			result = 2;
		} else if (x <= centerX && y > centerY)
		{
			result = 3;
		} else
		{
			result = 4;
		}
		return result;
	}
	
	/**
	 * The parent is looked up lazily and cached. Disallowing intercept stops a scrolling parent
	 * from taking over move events while the thumb is being dragged.
	 */
	private void disallowParentIntercept()
	{
		if (parentView == null)
		{
			parentView = getParent();
		}
		if (parentView != null)
		{
			parentView.requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * Layout worked through for a screen 1080 px wide at density 3. arcSize is 720 and arcRadius
	 * 360. The thumb is 24 dip, or 72 px, so strokeWidth is 64.8. The bounds are left 180, right
	 * 900, top 115.2 and bottom 835.2, giving a centre of (540, 475.2). The touch band then runs
	 * from 262.8 px to 424.8 px from that centre.
	 */
	private void initialize(Context context)
	{
		// screen px
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		viewWidth = displayMetrics.widthPixels;

		// arc width
		arcSize = ((viewWidth * 2) / 3);
		arcRadius = (arcSize / 2);
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, arcSize, displayMetrics);
		float thumbHalfSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dipWidth, displayMetrics);
		thumbRadius = (int) Math.ceil(thumbHalfSizePx);

		strokeWidth = (float) (0.9 * thumbRadius);
		arcLeft = (arcSize / 4);
		arcRight = (arcLeft + arcSize);
		arcTop = ((arcSize / 4) - strokeWidth);
		arcBottom = (arcTop + arcSize);
		arcBounds = new RectF(arcLeft, arcTop, arcRight, arcBottom);

		centerX = ((arcBounds.left + arcBounds.right) / 2.0f);
		centerY = ((arcBounds.top + arcBounds.bottom) / 2.0f);
		radius = ((arcBounds.right - arcBounds.left) / 2.0f);
		minRadiusSquared = Math.pow((radius - (3 * strokeWidth / 2.0f)), 2);
		maxRadiusSquared = Math.pow((radius + strokeWidth), 2);

		thumbBounds = new RectF();

		// arc bottom paint
		backgroundArcPaint = new Paint();
		backgroundArcPaint.setStyle(Paint.Style.STROKE);
		backgroundArcPaint.setAntiAlias(true);
		backgroundArcPaint.setStrokeWidth(strokeWidth);
		backgroundArcPaint.setStrokeCap(Paint.Cap.ROUND);
		backgroundArcPaint.setColor(trackColor);

		// arc paint
		progressPaint = new Paint();
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(progressColor);

		// thumb paint
		thumbPaint = new Paint();
		thumbPaint.setStyle(Paint.Style.STROKE);
		thumbPaint.setAntiAlias(true);
		thumbPaint.setStrokeWidth(thumbStrokeWidth);
		thumbPaint.setStrokeCap(Paint.Cap.ROUND);
		thumbPaint.setColor(progressColor);

		// percent paint
		percentTextPaint = new Paint();
		percentTextPaint.setAntiAlias(true);
		percentTextPaint.setColor(percentColor);
		percentTextPaint.setTextSize(120);
		percentTextPaint.setTypeface(Typeface.DEFAULT);
		// Label line height is bottom minus top of the font metrics. The label sits two line
		// heights below the centre, and the shortcut starts half a line below the label.
		percentTextBaseline = centerY + percentTextPaint.getFontMetrics().descent;

		// percent signal paint
		percentSignPaint = new Paint();
		percentSignPaint.setAntiAlias(true);
		percentSignPaint.setColor(percentColor);
		percentSignPaint.setTextSize(50);
		percentSignBaseline = centerY + percentSignPaint.getFontMetrics().descent;
		percentSignWidth = percentSignPaint.measureText(percentSign);

		// label paint
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(labelColor);
		labelPaint.setTextSize(26);
		labelPaint.setTypeface(Typeface.DEFAULT);

		normalText = context.getResources().getString(R.string.pc_seek_bar_label_normal_mode);

		// label base line
		float labelLineSpacing = labelPaint.getFontMetrics().bottom - labelPaint.getFontMetrics().top;
		labelBaseline = centerY + 2 * labelLineSpacing + labelPaint.getFontMetrics().descent;
		float textWidth = labelPaint.measureText(normalText);
		normalTextX = (centerX - textWidth / 2);

		minPercentText = context.getResources().getString(R.string.pc_seek_bar_label_min_percent_mode);
		textWidth = labelPaint.measureText(minPercentText);
		minPercentTextX = (centerX - textWidth / 2);

		turnOnText = context.getResources().getString(R.string.pc_seek_bar_label_turn_on_mode);
		textWidth = labelPaint.measureText(turnOnText);
		turnOnTextX = (centerX - textWidth / 2);

		timerText = context.getResources().getString(R.string.pc_seek_bar_label_timer_mode);
		textWidth = labelPaint.measureText(timerText);
		timerTextX = (centerX - textWidth / 2);

		// bitmap
		shortcutBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.add_shortcuts_4)).getBitmap();
		shortcutPressedBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.add_shortcuts_5))
				.getBitmap();
		
		shortcutHeight = shortcutBitmap.getHeight();
		shortcutWidth = shortcutBitmap.getWidth();

		shortcutLeft = centerX - shortcutWidth / 2;
		shortcutTop = labelBaseline + labelLineSpacing / 2;
		
		shortcutCenterX = centerX;
		// shortcutY is the bitmap's vertical centre. onTouchEvent uses it with shortcutCenterX for
		// its hit test.
		shortcutY = shortcutTop + shortcutHeight / 2;

		// sync angle with percent
		syncAngleWithPercent();

		// update thumb position
		updateThumbPosition(angle);
	}

	/**
	 * Converts the touch point into a clockwise angle from twelve o'clock and stores it in angle.
	 * atan of |dx/dy| is the angle from the vertical axis, and each quadrant folds it into the
	 * full circle. For example, with centre (540, 475.2) and touch (640, 575.2), atan gives 45 and
	 * quadrant 2 gives 180 - 45 = 135. The result is NaN only when both differences are zero. A
	 * zero dy alone gives an infinite ratio, which is 90 degrees.
	 */
	private void updateAngleFromTouch(boolean down)
	{
		float resultAngle = 360.0f;
		double result = Math.atan(Math.abs((this.touchX - this.centerX) / (this.touchY - this.centerY)));
		int quadrant = 1;
		if (!Double.isNaN(result))
		{
			quadrant = quadrantOfTouch(this.touchX, this.touchY);
			switch (quadrant)
			{
			case 1:
				resultAngle = (float) Math.toDegrees(result);
				break;
			case 2:
				resultAngle = 180.0f - (float) Math.toDegrees(result);
				break;
			case 3:
				resultAngle = 180.0f + (float) Math.toDegrees(result);
				break;
			default:
				resultAngle = 360.0f - (float) Math.toDegrees(result);
				break;
			}
		} else if (this.touchX == this.centerX)
		{
			if (this.touchY > this.centerY)
			{
				quadrant = 3;
				resultAngle = 180.0f;
			} else
			{
				quadrant = 4;
				resultAngle = 360.0f;
			}
		} else if (this.touchY == this.centerY)
		{
			if (this.touchX > centerX)
			{
				quadrant = 2;
				resultAngle = 90.0f;
			} else
			{
				quadrant = 4;
				resultAngle = 270.0f;
			}
		} else
		{
			resultAngle = 0.0f;
			quadrant = 1;
		}

		// On DOWN, only the starting angle is recorded. On a move, the direction comes from how
		// the quadrant or angle changed since the last step. Once the value is at or below the
		// minimum and turning counter-clockwise, the direction stays counter-clockwise.
		if (down == true)
		{
			previousAngle = resultAngle;
		} else
		{
			// min percent
			if (percent <= this.minPercent && direction == RotateDirection.COUNTERCLOCKWISE)
			{
				direction = RotateDirection.COUNTERCLOCKWISE;
			}// the same quadrant
			else if (previousQuadrant == quadrant)
			{
				if (resultAngle > previousMoveAngle)
				{
					direction = RotateDirection.CLOCKWISE;
				} else
				{
					direction = RotateDirection.COUNTERCLOCKWISE;
				}
			}// 4th quadrant -> 1st quadrant
			else if (quadrant == 1 && previousQuadrant == 4)
			{
				direction = RotateDirection.CLOCKWISE;
			}// 1st quadrant -> 4th quadrant
			else if (quadrant == 4 && previousQuadrant == 1)
			{
				direction = RotateDirection.COUNTERCLOCKWISE;
			}// other quadrant
			else
			{
				if (quadrant > previousQuadrant)
				{
					direction = RotateDirection.CLOCKWISE;
				} else
				{
					direction = RotateDirection.COUNTERCLOCKWISE;
				}
			}
		}
		
		// fix the rotate angle
		if (direction == RotateDirection.CLOCKWISE)
		{
			// when percent >= 75, stay at the full circle
			if (resultAngle >= 0.0f && resultAngle <= previousAngle && percent >= 75)
			{
				resultAngle = 360.0f;
			}
		} else if (direction == RotateDirection.COUNTERCLOCKWISE)
		{
			if (resultAngle >= 0.0f && resultAngle <= previousAngle && percent == 100)
			{
				resultAngle = 360.0f;
			} 
			else if (((resultAngle == 0.0f) || (resultAngle >= 270.0f && resultAngle <= 360.0f))
					&& (percent <= 25 || percent <= minPercent))
			{
				// stay at the min percent
				resultAngle = this.minAngle;
			}
		}

		// clamp to the min angle
		if (resultAngle <= this.minAngle)
		{
			this.angle = this.minAngle;
		} 
		else
		{
			this.angle = resultAngle;
		}

		// update the thumb position
		updateThumbPosition(this.angle);

		// These values are saved after clamping, so the next step compares against the angle that
		// was actually applied.
		previousQuadrant = quadrant;
		previousMoveAngle = this.angle;
	}

	/**
	 * Both bounds are inclusive. Comparing squared distance against squared radii gives the same
	 * answer as comparing distances.
	 */
	private boolean isInRing(float centerX, float centerY, float x, float y,
			double minRadiusSquared, double maxRadiusSquared)
	{
		double radius = Math.pow((x - centerX), 2) + Math.pow((y - centerY), 2);
		if (radius < minRadiusSquared || radius > maxRadiusSquared)
		{
			return false;
		}
		return true;
	}

	private void allowParentIntercept()
	{
		if (parentView == null)
		{
			parentView = getParent();
		}
		if (parentView != null)
		{
			parentView.requestDisallowInterceptTouchEvent(false);
		}
	}

	/**
	 * Places thumbBounds, a square with sides of 2 * thumbHalfSize, just outside the track. ceil
	 * makes any angle within one degree below an axis snap to that axis case; for example, 89.3 is
	 * drawn at exactly 90.
	 */
	private void updateThumbPosition(float angle)
	{
		switch ((int) Math.ceil(angle))
		{
		case 0:
		case 360:
			thumbBounds.set(arcBounds.left + arcRadius - thumbHalfSize, arcBounds.top - strokeWidth / 2.0f - thumbHalfSize * 6,
					arcBounds.left + arcRadius + thumbHalfSize, arcBounds.top - strokeWidth / 2.0f - thumbHalfSize * 4);
			break;
		case 90:
			thumbBounds.set(arcBounds.right + strokeWidth / 2.0f + thumbHalfSize * 4, centerY - thumbHalfSize,
					arcBounds.right + strokeWidth / 2.0f + thumbHalfSize * 6, centerY + thumbHalfSize);
			break;
		case 180:
			thumbBounds.set(arcBounds.left + arcRadius - thumbHalfSize, arcBounds.bottom + strokeWidth / 2.0f + thumbHalfSize * 4,
					arcBounds.left + arcRadius + thumbHalfSize, arcBounds.bottom + strokeWidth / 2.0f + thumbHalfSize * 6);
			break;
		case 270:
			thumbBounds.set(arcBounds.left - strokeWidth / 2.0f - thumbHalfSize * 6, arcBounds.top + arcRadius - thumbHalfSize,
					arcBounds.left - strokeWidth / 2.0f - thumbHalfSize * 4, arcBounds.top + arcRadius + thumbHalfSize);
			break;
		default:
			// theta is reduced into (0, 90] and measured from the start of its quadrant. In
			// quadrants 2 and 4 the sine and cosine offsets swap axes. For example, 135 gives
			// theta 45 in quadrant 2, with x = centerX + cos * L and y = centerY + sin * L.
			double theta = angle;
			while (theta > 90)
			{
				theta -= 90;
			}
			// the x length of thumb
			float thumbXLength = (float) Math.sin(Math.toRadians(theta)) * (arcRadius + strokeWidth / 2.0f + thumbHalfSize * 6);
			// the y length of thumb
			float thumbYLength = (float) Math.cos(Math.toRadians(theta)) * (arcRadius + strokeWidth / 2.0f + thumbHalfSize * 6);
			switch (quadrantOf(angle))
			{
			case 1:					
				thumbBounds.set(centerX + thumbXLength - thumbHalfSize, centerY - thumbYLength - thumbHalfSize,
						centerX + thumbXLength + thumbHalfSize, centerY - thumbYLength + thumbHalfSize);
				break;
			case 2:
				thumbBounds.set(centerX + thumbYLength - thumbHalfSize, centerY + thumbXLength - thumbHalfSize,
						centerX + thumbYLength + thumbHalfSize, centerY + thumbXLength + thumbHalfSize);
				break;
			case 3:
				thumbBounds.set(centerX - thumbXLength - thumbHalfSize, centerY + thumbYLength - thumbHalfSize,
						centerX - thumbXLength + thumbHalfSize, centerY + thumbYLength + thumbHalfSize);
				break;
			default:
				thumbBounds.set(centerX - thumbYLength - thumbHalfSize, centerY - thumbXLength - thumbHalfSize,
						centerX - thumbYLength + thumbHalfSize, centerY - thumbXLength + thumbHalfSize);
				break;
			}
			
			break;
		}
	}

	/**
	 * Truncates rather than rounds. For example, an angle of 179.9 gives 49.97, which becomes 49.
	 */
	private void updatePercentFromAngle()
	{
		this.percent = (int) (100 * angle / maxAngle);
	}

	/**
	 * Inverse of updatePercentFromAngle. For example, 50% becomes 180 degrees, and the thumb moves
	 * to match.
	 */
	final void syncAngleWithPercent()
	{
		this.angle = (this.percent * maxAngle / 100);
		updateThumbPosition(this.angle);
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new DimmerCircleHandler(this);

	/**
	 * Queues an empty message on messageHandler. Each message is only a signal and carries no
	 * data.
	 */
	final void postRedraw()
	{
		if (this.messageHandler != null)
		{
			Message msg = this.messageHandler.obtainMessage();
			this.messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Asks any previous thread to stop before it is replaced, so two threads are not left driving
	 * the same view.
	 */
	private void startTimer()
	{
		if (this.animator != null)
		{
			this.animator.stopRunning();
		}
		this.animator = new DimmerCircleThread(this);
		this.animator.start();
	}

	public int getPercent()
	{
		// percent is an int, so adding 0.5 and truncating returns the same value.
		return (int) (percent + 0.5);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Canvas arcs start at three o'clock, so 270 is twelve o'clock, and angle - 90 converts
		// this view's top-based angle into canvas terms. In min-percent mode the colours are
		// inverted. The part from the top to the thumb is drawn last in the track colour, so it
		// covers any overlap with the first arc.
		if (displayStyle == DisplayMode.DISPLAY_MIN_PERCENT)
		{
			this.backgroundArcPaint.setColor(progressColor);
			canvas.drawArc(arcBounds, (angle - 90.0f), (360.0f - angle) + 90f, false, backgroundArcPaint);
			
			this.progressPaint.setColor(this.trackColor);
			canvas.drawArc(arcBounds, 270, angle, false, progressPaint);
			this.thumbPaint.setColor(this.trackColor);
			canvas.drawArc(thumbBounds, 0.0f, 360.0f, false, thumbPaint);

			// The number and the sign are measured separately and centred as one run. For example,
			// with a number 130 wide and a sign 30 wide, the run is 160 wide: the number starts at
			// centerX - 80 and the sign at centerX + 50.
			String text = "" + (int) (percent + 0.5);
			float number = percentTextPaint.measureText(text);
			float baseLineLength = number + percentSignWidth;
			
			canvas.drawText(text, (centerX - baseLineLength / 2), percentTextBaseline, percentTextPaint);
			canvas.drawText(this.percentSign, (number - baseLineLength / 2) + centerX, percentSignBaseline, percentSignPaint);
			canvas.drawText(this.minPercentText, minPercentTextX, labelBaseline, labelPaint);
		} 
		else
		{
			// Paint colours are set again on every draw because the same Paint objects change
			// colour between modes. The track colour covers 0 to minAngle, the progress colour
			// covers the rest, and percentColor covers minAngle up to the thumb.
			this.backgroundArcPaint.setColor(trackColor);
			canvas.drawArc(this.arcBounds, 270.0f, this.minAngle, false, this.backgroundArcPaint);
			
			this.progressPaint.setColor(progressColor);
			canvas.drawArc(this.arcBounds, 270.0f + this.minAngle, (360.0f - this.minAngle), false, this.progressPaint);

			if (this.percent >= this.minPercent)
			{
				this.progressPaint.setColor(percentColor);
				canvas.drawArc(this.arcBounds, 270.0f + this.minAngle, (this.angle - this.minAngle), false, this.progressPaint);
			}
			this.thumbPaint.setColor(percentColor);
			canvas.drawArc(this.thumbBounds, 0.0f, 360.0f, false, this.thumbPaint);

			String text = "" + (int) (this.percent + 0.5);
			float number = this.percentTextPaint.measureText(text);
			float baseLineLength = number + this.percentSignWidth;
			canvas.drawText(text, (this.centerX - baseLineLength / 2), this.percentTextBaseline, this.percentTextPaint);
			canvas.drawText(this.percentSign, (number - baseLineLength / 2) + this.centerX, this.percentSignBaseline,
					this.percentSignPaint);

			if (displayStyle == DisplayMode.DISPLAY_TURN_ON_PERCENT)
			{
				canvas.drawText(turnOnText, turnOnTextX, labelBaseline, labelPaint);
			} 
			else if (displayStyle == DisplayMode.DISPLAY_NORMAL)
			{
				canvas.drawText(normalText, normalTextX, labelBaseline, labelPaint);
				if (shortcutPressed)
				{
					canvas.drawBitmap(shortcutPressedBitmap, shortcutLeft, shortcutTop, null);
				} 
				else
				{
					canvas.drawBitmap(shortcutBitmap, shortcutLeft, shortcutTop, null);
				}
			} 
			else if (displayStyle == DisplayMode.DISPLAY_BRIGHT_PERCENT)
			{
				canvas.drawText(normalText, normalTextX, labelBaseline, labelPaint);
			}
			else if (displayStyle == DisplayMode.DISPLAY_TIMER_PERCENT)
			{
				canvas.drawText(timerText, timerTextX, labelBaseline, labelPaint);
			}
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Ignores the measure specs. The width is the screen width and the height is that width
		// minus two strokes; for example, 1080 - 129.6 gives 950.
		this.setMeasuredDimension(viewWidth, (int) (viewWidth - strokeWidth * 2));
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float tmpx = event.getX();
		float tmpy = event.getY();
		// Always returns true so the view gets the whole gesture. CANCEL is treated like UP, so it
		// also reports the final percent, but it adds no shortcut.
		switch (event.getAction())
		{
		// DOWN clears the previous gesture's drag, press and direction state before hit testing.
		case MotionEvent.ACTION_DOWN:
			downX = tmpx;
			downY = tmpy;
			dragging = false;
			shortcutPressed = false;
			previousQuadrant = 1;
			previousMoveAngle = 0.0f;

			direction = RotateDirection.NO_DIRECTION;
			if (this.dimmerCallback != null)
			{
				this.dimmerCallback.ActionDown();
			}
			// inside proper ring
			if (isInRing(centerX, centerY, downX, downY, minRadiusSquared, maxRadiusSquared))
			{
				dragging = true;
				
				disallowParentIntercept();
				if (this.dimmerCallback != null)
				{
				}
			} 
			// check the "Add to Shortcuts" area
			else
			{
				// The hit area extends a full bitmap width and height from the shortcut's centre,
				// so it covers twice the bitmap's size. For example, a 60 by 60 bitmap accepts
				// touches within ±60 px.
				if(Math.abs(this.downX - this.shortcutCenterX) <= this.shortcutWidth
						&& Math.abs(this.downY - this.shortcutY) <= this.shortcutHeight)
				{
					this.shortcutPressed = true;
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			allowParentIntercept();

			if (this.shortcutPressed && event.getAction() == MotionEvent.ACTION_UP)
			{
				if (this.dimmerCallback != null)
				{
					this.dimmerCallback.AddShortCut((int) (percent + 0.5));
				}
				Logger.logDebug(TAG, "add shortcut btn up");
			}

			if (this.dimmerCallback != null)
			{
				if (dragging)
				{
					// percent is recomputed from the final angle before it is reported. -1 is
					// passed as the first argument of ActionUpPercent.
					updatePercentFromAngle();
					this.dimmerCallback.ActionUpPercent(-1, (int) (percent + 0.5));
				}
			}

			dragging = false;
			this.shortcutPressed = false;
			invalidate();
			
			if (this.dimmerCallback != null)
			{
				this.dimmerCallback.ActionUp();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		// Any other action, such as a secondary pointer event, ends the drag and the shortcut
		// press.
		default:
			dragging = false;
			this.shortcutPressed = false; 
			invalidate();
			break;
		}

		// update percent and the angle
		if (dragging && (Math.abs(tmpx - touchX) >= touchSlop || Math.abs(tmpy - touchY) >= touchSlop))
		{
			this.touchX = tmpx;
			this.touchY = tmpy;

			updateAngleFromTouch((event.getAction() == MotionEvent.ACTION_DOWN) ? true : false);

			updatePercentFromAngle();

			this.invalidate();
			if (this.dimmerCallback != null)
			{
				this.dimmerCallback.percentChange((int) (this.percent + 0.5));
			}
		}
		return true;
	}

	public void setDimmerCallBack(DimmerActionListener listener)
	{
		this.dimmerCallback = listener;
	}

	private DisplayMode displayStyle = DisplayMode.DISPLAY_NORMAL;

	public void setDisplayStyle(DisplayMode displayStyle)
	{
		this.displayStyle = displayStyle;
		postRedraw();
	}

	/**
	 * For example, a minimum of 20 gives minAngle 72. If the current percent is below the new
	 * minimum, it is raised through setPercent; otherwise only a redraw is requested.
	 */
	public void setMinPercent(int minPercent)
	{
		this.minPercent = minPercent;
		this.minAngle = (this.minPercent * this.maxAngle / 100);

		if (this.percent < this.minPercent)
		{
			this.setPercent(this.minPercent);
		} else
		{
			postRedraw();
		}
	}

	/**
	 * Only the lower bound is applied here. For example, with a minimum of 20, setPercent(5)
	 * stores 20. The view itself then changes through the thread that startTimer creates.
	 */
	public void setPercent(int percent)
	{
		this.pendingPercent = percent;
		if (this.pendingPercent < this.minPercent)
		{
			this.pendingPercent = this.minPercent;
		}
		startTimer();
	}

	long refreshDelay = 50L;
	double dragRatio = 0.35;
}
