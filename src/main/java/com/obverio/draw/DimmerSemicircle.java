/*
 * Draws a dimmer control as an arc across the top of a large circle. A draggable knob on the arc
 * shows the level as a percentage, and two icons at its ends step it down or up. The arc spans 60
 * canvas degrees from 240, so currentAngle 0 to 60 maps linearly to percentValue 0 to 100, with
 * all geometry fixed once from the screen width. Dragging turns the knob's x into an angle through
 * updateKnobPosition, while icon taps go from angle back to coordinates through
 * updateKnobFromAngle. setMinPercent sets a floor that is drawn dashed, and setPercent restarts a
 * DimmerSemicircleAnimThread.
 */
package com.obverio.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.obverio.R;
import com.obverio.callback.DimmerActionListener;
import com.obverio.log.Logger;

public class DimmerSemicircle extends View {

	/**
	 * arcPaint draws both the background and the progress arc, with its colour switched on each
	 * draw; knobStrokePaint rings the knob, knobFillPaint fills inside the ring, textPaint draws
	 * the label and dashPaint draws the part below the minimum.
	 */
	private Paint arcPaint, knobStrokePaint, knobFillPaint, textPaint,
			dashPaint;
	/**
	 * percentValue is derived from currentAngle (0 to 100). targetPercent holds the
	 * value setPercent asks for.
	 */
	double percentValue;
	int targetPercent;
	private RectF arcBounds;
	private RectF knobBounds;
	private RectF knobFillBounds;
	private int arcDiameterPx = 0;
	private int strokeMarginPx = 0;
	private static int strokeDp = 8;
	/**
	 * Static, so each construction's initResources rewrites the stroke widths that every instance
	 * draws with.
	 */
	private static float innerStrokeWidth = 0.0f, outerStrokeWidth = 0.0f;
	private final String logTag = "DragCircle";
	private DimmerActionListener dimmerCallback = null;
	/**
	 * Arc span in degrees; percent = currentAngle * 100 / sweepRange, so 30 degrees is 50 percent.
	 */
	private float sweepRange = 60.0f;
	/**
	 * Canvas angles grow clockwise from the positive x axis, so 240 to 300 is the top of the
	 * circle, 30 degrees either side of straight up. Many formulas use startAngle - 180 = 60 as
	 * the left end's angle above the left horizontal.
	 */
	private float startAngle = 240.0f;
	/**
	 * Knob radius in pixels; the press hit test accepts a box of twice this in each direction.
	 */
	private final int knobRadius = 40;
	private int iconHalfSize = 25;
	private int knobBitmapHeight = 0;
	private int knobBitmapWidth = 0;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int diameterPx = 0;
	private double arcRadius = 0.0;
	private float centerOffset = 0.0f;
	private float arcLeft = 0.0f;
	private float arcTop = 0.0f;
	private float arcRight = 0.0f;
	private float arcBottom = 0.0f;
	private float knobX = 0.0f;
	private float knobY = 0.0f;
	private float touchDownX = 0.0f;
	private float touchDownY = 0.0f;
	/**
	 * Minimum horizontal distance in pixels between finger and knob before a touch moves the knob.
	 */
	private float touchSlop = 5.0f;
	private float minKnobX = 0.0f;
	private float maxKnobX = 0.0f;
	private float minKnobY = 0.0f;
	private float maxKnobY = 0.0f;
	/**
	 * Angle that half the knob's width covers on the circle, asin(40 / arcRadius); the drawn arc
	 * is widened by it so the knob's ends stay on the track.
	 */
	private double knobHalfAngleDeg = 0.0;
	private double iconAngleDeg = 0.0;
	private float leftIconX = 0.0f;
	private float leftIconY = 0.0f;
	private float rightIconX = 0.0f;
	private float rightIconY = 0.0f;
	private boolean knobPressed = false;
	private boolean leftIconPressed = false;
	private boolean rightIconPressed = false;
	/**
	 * 60 * 5 / 100 = 3 degrees, which is 5 percent per icon tap.
	 */
	private float angleStep = sweepRange * 5.0f / 100.0f;
	private float currentAngle = 0.0f;
	private float arcStartAngle = 0.0f;
	private float extraAngle = 0.0f;
	private Bitmap leftIconBitmap = null;
	private Bitmap leftIconPressedBitmap = null;
	private Bitmap rightIconBitmap = null;
	private Bitmap rightIconPressedBitmap = null;
	private Bitmap knobBitmap = null;
	private int minPercent = 0;

	/**
	 * Converts the floor to minAngle and to an x/y shift from the arc's left end to the floor
	 * point. Example: 50 percent gives minAngle 30, angles 60 and 90, offsets (0.5 - 0)R and (1 -
	 * 0.866)R, which move the knob's lowest position from the left end to the top of the circle.
	 * Then either raises the value to the floor through setPercent or only posts to the handler.
	 */
	public void setMinPercent(int minPercent) {
		this.minPercent = minPercent;
		minAngle = this.minPercent * sweepRange / 100;
		if (minPercent <= 90) {
			double angle1Rad = Math.toRadians(startAngle - 180.0f);
			double angle2Rad = Math.toRadians(startAngle - 180.0f + minAngle);
			double x1 = Math.cos(angle1Rad);
			double x2 = Math.cos(angle2Rad);
			minKnobOffsetX = (float) ((x1 - x2) * arcRadius);
			double y1 = Math.sin(angle1Rad);
			double y2 = Math.sin(angle2Rad);
			minKnobOffsetY = (float) ((y2 - y1) * arcRadius);
		} else {
			// Measures the floor point from the right horizontal, 120 - minAngle, hence the added
			// cosines; minAngle 60 gives offset (0.5 + 0.5)R = R, the distance from the left end
			// to the right end.
			double angle1Rad = Math.toRadians(startAngle - 180.0f);
			double angle2Rad = Math.toRadians(360.0f - (startAngle + minAngle));
			double x1 = Math.cos(angle1Rad);
			double x2 = Math.cos(angle2Rad);
			minKnobOffsetX = (float) ((x1 + x2) * arcRadius);
			double y1 = Math.sin(angle1Rad);
			double y2 = Math.sin(angle2Rad);
			minKnobOffsetY = (float) ((y2 - y1) * arcRadius);
		}

		if (percentValue < this.minPercent) {
			setPercent(this.minPercent);
		} else {
			notifyHandler();
		}
	}

	/**
	 * Floor for currentAngle in degrees; both move functions clamp to it through minKnobOffsetX
	 * and minKnobOffsetY.
	 */
	private float minAngle = 0.0f;
	private float minKnobOffsetX = 0.0f;
	private float minKnobOffsetY = 0.0f;
	private int viewHeight = 0;
	private int viewWidth = 0;
	private int measuredHeight = 0;
	private Handler handler;

	private int leftIconHeight = 0, leftIconWidth = 0;
	/**
	 * Baseline offsets added to knobY: the first centres the label on the knob, the second raises
	 * it into the bitmap drawn above a pressed knob.
	 */
	private float percentTextBaseline = 0.0f;
	private float percentTextBaselineLow = 0.0f;

	/**
	 * Reads the colour attribute in the Android namespace as a resource id, falling back to two
	 * colour resources, then builds all geometry.
	 */
	public DimmerSemicircle(Context context, AttributeSet attrs) {

		super(context, attrs);
		handler = new DimmerSemicircleHandler(this);
		int i = R.color.color_process_bg;
		i = attrs
				.getAttributeResourceValue(
						"http://schemas.android.com/apk/res/android", "color",
						i);
		primaryColor = getResources().getColor(i);

		i = R.color.keey_color_process_top;
		i = attrs
				.getAttributeResourceValue(
						"http://schemas.android.com/apk/res/android", "color",
						i);
		secondaryColor = getResources().getColor(i);
		// initResources replaces secondaryColor with a package-dependent colour.
		initResources(context);
	}

	private void initResources(Context context) {

		// Chooses one of two resource sets by comparing the package name with a single value.
		if (context.getPackageName().equals("com.keey.activity")) {
			secondaryColor = context.getResources().getColor(
					R.color.keey_color_process_top);
			leftIconBitmap = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838320))).getBitmap();

			leftIconPressedBitmap = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838319))).getBitmap();

			rightIconBitmap = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838318))).getBitmap();

			rightIconPressedBitmap = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838317))).getBitmap();

			knobBitmap = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838355)))
					.getBitmap();
		} else {
			secondaryColor = context.getResources().getColor(
					R.color.obverio_color_process_top);
			leftIconBitmap = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838778))).getBitmap();

			leftIconPressedBitmap = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838777))).getBitmap();

			rightIconBitmap = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838776))).getBitmap();

			rightIconPressedBitmap = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838775))).getBitmap();

			knobBitmap = ((BitmapDrawable) (context.getResources()
					.getDrawable(2130838823)))
					.getBitmap();
		}

		leftIconHeight = leftIconBitmap.getHeight();
		leftIconWidth = leftIconBitmap.getWidth();
		knobBitmapHeight = knobBitmap.getHeight();
		knobBitmapWidth = knobBitmap.getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// A 1080-pixel-wide screen gives diameter (1080 - 290) * 2 = 1580 and radius 790, so the
		// circle is far wider than the view, which shows only its top arc.
		diameterPx = (screenWidth - 290) * 2;
		arcRadius = diameterPx / 2;
		float trueDiameter = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX, diameterPx, dm);
		Log.d(logTag, "xdpi:" + dm.xdpi + ", ydpi:" + dm.ydpi
				+ ", widthPixelsL:" + dm.widthPixels + ", heightPixels:"
				+ dm.heightPixels);
		// The PX unit returns its value unchanged, so this is diameterPx rounded up.
		arcDiameterPx = (int) Math.ceil(trueDiameter);
		strokeMarginPx = (int) Math.ceil(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, strokeDp, dm));
		// At density 2, 8dp is 16 px, giving an outer stroke of 5.6 px and an inner stroke of 3.2
		// px.
		outerStrokeWidth = 0.35f * strokeMarginPx;
		innerStrokeWidth = 0.2f * strokeMarginPx;
		knobHalfAngleDeg = Math.toDegrees(Math.asin((double) knobRadius
				/ arcRadius));
		// Starts the drawn arc half a knob early so that at 0 percent the knob's centre sits
		// exactly at startAngle.
		arcStartAngle = (float) (startAngle - knobHalfAngleDeg);
		arcPaint = new Paint();
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setAntiAlias(true);
		arcPaint.setStrokeWidth(outerStrokeWidth);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setAlpha(127);
		arcPaint.setColor(primaryColor);

		knobStrokePaint = new Paint();
		knobStrokePaint.setStyle(Paint.Style.STROKE);
		knobStrokePaint.setAntiAlias(true);
		knobStrokePaint.setStrokeWidth(innerStrokeWidth);
		knobStrokePaint.setStrokeCap(Paint.Cap.ROUND);
		knobStrokePaint.setColor(primaryColor);

		knobStrokePaint.setTextSize(26);
		knobStrokePaint.setTypeface(Typeface.DEFAULT);
		knobStrokePaint.setAlpha(255);
		knobStrokePaint.setColor(secondaryColor);

		knobFillPaint = new Paint();
		knobFillPaint.setAntiAlias(true);
		knobFillPaint.setColor(Color.WHITE);
		knobFillPaint.setStyle(Paint.Style.FILL);

		textPaint = new Paint();
		textPaint.setColor(secondaryColor);
		textPaint.setTextSize(26);
		textPaint.setTypeface(Typeface.DEFAULT);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float textHeight = (fm.descent - fm.ascent);
		// centers the text vertically on the knob
		float interval = -50;
		percentTextBaseline = -fm.ascent - textHeight / 2;
		// Integer terms round separately: the text's centre sits 50 px plus about 9/16 of the
		// bubble bitmap's height above knobY, inside the band where that bitmap is drawn.
		percentTextBaselineLow = interval - knobBitmapHeight * 1 / 8
				- knobBitmapHeight * 7 / 16 - fm.ascent - textHeight / 2;
		dashPaint = new Paint();
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setStrokeWidth(0.3f * strokeMarginPx);
		dashPaint.setStrokeCap(Paint.Cap.SQUARE);
		dashPaint.setAlpha(127);
		dashPaint.setColor(primaryColor);
		float intervals[] = { 4, 15 };
		float phase = 2;
		PathEffect dashEffect = new DashPathEffect(intervals, phase);
		dashPaint.setPathEffect(dashEffect);

		// The arc box is inset by half a stroke margin and pushed down by the knob radius, the
		// bubble bitmap and 10 px, so both fit above the arc's top.
		centerOffset = (float) (strokeMarginPx / 2.0);
		arcLeft = centerOffset;
		arcRight = centerOffset + arcDiameterPx;
		arcTop = centerOffset + knobRadius + knobBitmapHeight + 10;
		arcBottom = centerOffset + knobRadius + knobBitmapHeight + 10
				+ arcDiameterPx;
		arcBounds = new RectF(arcLeft, arcTop, arcRight, arcBottom);
		percentValue = 0;
		// The arc ends are 60 degrees above each horizontal: x = c + R/2 on the left and c + 1.5R
		// on the right, and both y values are arcTop + R - 0.866R.
		minKnobX = (float) (centerOffset + (arcRadius - Math.cos(Math
				.toRadians(startAngle - 180.0f)) * arcRadius));
		maxKnobX = (float) (centerOffset
				+ arcRadius
				+ Math.cos(Math.toRadians(360.0f - (startAngle + sweepRange)))
				* arcRadius);
		minKnobY = (float) (arcTop + (arcRadius - Math.sin(Math
				.toRadians(startAngle - 180.0f)) * arcRadius));
		maxKnobY = (float) (arcTop + (arcRadius - Math.sin(Math
				.toRadians(360.0f - (startAngle + sweepRange))) * arcRadius));
		knobX = minKnobX;
		knobY = minKnobY;
		knobBounds = new RectF();
		knobFillBounds = new RectF();
		iconHalfSize = leftIconWidth / 2;
		iconAngleDeg = Math
				.toDegrees(Math.asin((double) iconHalfSize / arcRadius));
		knobHalfAngleDeg = Math.toDegrees(Math.asin((double) knobRadius
				/ arcRadius));
		// The left icon sits one icon half-width of arc beyond the drawn arc's left end; the right
		// icon mirrors it about the circle's centre x.
		leftIconY = (float) (arcTop + (arcRadius - Math.sin(Math
				.toRadians(arcStartAngle - 180.0f - iconAngleDeg)) * arcRadius));
		leftIconX = (float) (arcLeft + (arcRadius - Math.cos(Math
				.toRadians(arcStartAngle - 180.0f - iconAngleDeg)) * arcRadius));
		rightIconY = leftIconY;
		rightIconX = (float) (arcLeft + arcRadius + Math.cos(Math
				.toRadians(arcStartAngle - 180.0f - iconAngleDeg)) * arcRadius);
		// The view is 120 px taller than the icons' centre line.
		measuredHeight = (int) (leftIconY + 120.0f);

		// The knob starts at the left end, so the angle and percent both start at 0.
		updateKnobPosition();
		syncPercentFromAngle();

	}

	/**
	 * Turns a dragged knobX into currentAngle and places knobY back on the circle, clamping to
	 * both ends and to the floor, then rebuilds the knob rectangles.
	 */
	private void updateKnobPosition() {
		if (knobX <= arcRadius) {
			// min keeps the acos argument valid left of the circle. Example: knobX = c + R/2 gives
			// acos(0.5) = 60, minus 60, which is 0 degrees; a point further left goes negative and
			// is raised to 0.
			double angle1Deg = Math.acos(Math.min(1.0, (arcRadius - (knobX - centerOffset)) / arcRadius));
			currentAngle = (float) Math.toDegrees(angle1Deg)
					- (startAngle - 180);
			if (currentAngle <= 0) {
				currentAngle = 0.0f;
			}

			// Y 坐标的值
			double sign1Deg = Math.sin(angle1Deg);
			knobY = (float) (arcTop + (arcRadius - arcRadius * sign1Deg));
			if (knobX < minKnobX) {
				knobX = minKnobX;
				knobY = minKnobY;
			}

		} else {
			// Measures from straight up and adds 30. Example: knobX = c + 1.25R gives asin(0.25) =
			// 14.5, plus 30, which is 44.5 degrees, or about 74 percent.
			double angle2Deg = Math.asin(Math.min(1.0, (knobX - centerOffset - arcRadius) / arcRadius));
			currentAngle = (float) Math.toDegrees(angle2Deg);
			currentAngle += 90 - (startAngle - 180);
			if (currentAngle >= sweepRange) {
				currentAngle = sweepRange;
			}
			// Y的坐标值
			double cos2Deg = Math.cos(angle2Deg);
			knobY = (float) (arcTop + (arcRadius - arcRadius * cos2Deg));
			if (knobX > maxKnobX) {
				knobX = maxKnobX;
				knobY = maxKnobY;
			}
		}
		if (currentAngle < minAngle) {
			currentAngle = minAngle;
		}
		// Stops the knob left of the floor point that setMinPercent computed.
		if (knobX < minKnobX + minKnobOffsetX) {
			knobX = minKnobX + minKnobOffsetX;
			knobY = minKnobY - minKnobOffsetY;
		}
		knobBounds.set(knobX - knobRadius, knobY - knobRadius, knobX
				+ knobRadius, knobY + knobRadius);
		// Inset by half the ring's stroke so the white fill sits inside it.
		knobFillBounds.set(knobX - knobRadius + innerStrokeWidth / 2, knobY
				- knobRadius + innerStrokeWidth / 2, knobX + knobRadius
				- innerStrokeWidth / 2, knobY + knobRadius - innerStrokeWidth
				/ 2);

	}

	/**
	 * Keeps the fraction, so 59.9 degrees gives 99.83.
	 */
	private void syncPercentFromAngle() {
		percentValue = currentAngle * 100.0f / sweepRange;
	}

	/**
	 * Inverse of syncPercentFromAngle: 50 percent gives 30 degrees.
	 */
	final void syncAngleFromPercent() {
		currentAngle = (float) (percentValue * sweepRange / 100);
	}

	final void notifyHandler() {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	}

	/**
	 * Places the knob from currentAngle. Up to 30 degrees it measures 60 + angle from the left
	 * horizontal; past that it measures angle - 30 from straight up. Example: 45 degrees gives 15,
	 * x = c + R + 0.259R and y = arcTop + R - 0.966R.
	 */
	final void updateKnobFromAngle() {
		if (currentAngle + startAngle <= 270) {
			double angleDeg = (double) (currentAngle + (startAngle - 180));
			double angleRad = Math.toRadians(angleDeg);
			double sin = Math.sin(angleRad);
			knobY = (float) (arcTop + (arcRadius - arcRadius * sin));
			double cos = Math.cos(angleRad);
			knobX = (float) (centerOffset + arcRadius - arcRadius * cos);
			if (knobX < minKnobX) {
				knobX = minKnobX;
				knobY = minKnobY;
			}
		} else {
			double angleDeg = (double) (currentAngle + startAngle - 270);
			double angleRad = Math.toRadians(angleDeg);
			double cos = Math.cos(angleRad);
			knobY = (float) (arcTop + (arcRadius - arcRadius * cos));
			double sin = Math.sin(angleRad);
			knobX = (float) (centerOffset + arcRadius + arcRadius * sin);
			if (knobX > maxKnobX) {
				knobX = maxKnobX;
				knobY = maxKnobY;
			}
		}
		if (knobX < minKnobX + minKnobOffsetX) {
			knobX = minKnobX + minKnobOffsetX;
			knobY = minKnobY - minKnobOffsetY;
		}
		knobBounds.set(knobX - knobRadius, knobY - knobRadius, knobX
				+ knobRadius, knobY + knobRadius);
		knobFillBounds.set(knobX - knobRadius + innerStrokeWidth / 2, knobY
				- knobRadius + innerStrokeWidth / 2, knobX + knobRadius
				- innerStrokeWidth / 2, knobY + knobRadius - innerStrokeWidth
				/ 2);
	}

	/**
	 * Cancels any running animation thread before starting a new one bound to this view, so only
	 * one runs at a time.
	 */
	private void restartTimeout() {
		if (timeoutThread != null) {
			timeoutThread.cancel();
		}
		timeoutThread = new DimmerSemicircleAnimThread(this);
		timeoutThread.start();
	}

	public int getPercent() {
		// Rounded, as the drawn label is.
		return (int) (percentValue + 0.5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewWidth == 0) {
			viewHeight = getHeight();
			viewWidth = getWidth();
		}
		arcPaint.setColor(primaryColor);
		// The background track runs from the floor to past the right end by both knob half-angles.
		canvas.drawArc(arcBounds, arcStartAngle + minAngle, (float) (sweepRange
				+ knobHalfAngleDeg * 2 - minAngle), false, arcPaint);
		arcPaint.setColor(secondaryColor);
		// The progress arc ends a knob half-angle beyond the floor plus currentAngle, that is, at
		// the knob centre.
		canvas.drawArc(arcBounds, arcStartAngle + minAngle,
				(float) (currentAngle + knobHalfAngleDeg - minAngle), false,
				arcPaint);
		// Dashed over the span below the floor; a floor of 0 gives a zero sweep.
		canvas.drawArc(arcBounds, arcStartAngle, minAngle, false, dashPaint);

		canvas.drawArc(knobBounds, 0.0f, 360.0f, false, knobStrokePaint);
		canvas.drawArc(knobFillBounds, 0.0f, 360.0f, false, knobFillPaint);

		if (knobPressed) {
			// The bubble bitmap is centred on the knob, with its lower edge 10 px above the knob's
			// top.
			canvas.drawBitmap(knobBitmap, knobX - knobBitmapWidth / 2, knobY
					- knobRadius - knobBitmapHeight - 10, null);
		}
		// Recomputed on every draw, so the label follows any angle change made outside the touch
		// path.
		syncPercentFromAngle();

		int percentRound = (int) (percentValue + 0.5);
		String percentText = percentRound + "%";
		float percentPixels = textPaint.measureText(percentText);
		canvas.drawText(percentText, knobX - percentPixels / 2, knobY
				+ percentTextBaseline, textPaint);
		if (knobPressed) {
			canvas.drawText(percentText, knobX - percentPixels / 2, knobY
					+ percentTextBaselineLow, textPaint);
		}
		if (leftIconBitmap != null) {
			if (leftIconPressed) {
				canvas.drawBitmap(leftIconPressedBitmap, leftIconX
						- iconHalfSize, leftIconY - iconHalfSize, null);
			} else {
				canvas.drawBitmap(leftIconBitmap,
						leftIconX - iconHalfSize, leftIconY - iconHalfSize,
						null);
			}
		}
		if (rightIconBitmap != null) {
			if (rightIconPressed) {
				canvas.drawBitmap(rightIconPressedBitmap, rightIconX
						- iconHalfSize, rightIconY - iconHalfSize, null);
			} else {
				canvas.drawBitmap(rightIconBitmap, rightIconX - iconHalfSize,
						rightIconY - iconHalfSize, null);
			}
		}
	}

	@Override
	final protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(arcDiameterPx + strokeMarginPx, measuredHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		float touchX = ev.getX();
		float touchY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = touchX;
			touchDownY = touchY;
			knobPressed = false;
			leftIconPressed = false;
			rightIconPressed = false;
			if (dimmerCallback != null) {
				dimmerCallback.ActionDown();
			}
			// The knob is tested first, within 80 px either way; an icon needs its half-width
			// horizontally and twice that vertically.
			if (Math.abs(touchDownX - knobX) <= knobRadius * 2
					&& Math.abs(touchDownY - knobY) <= knobRadius * 2) {
				knobPressed = true;
			} else if (Math.abs(touchDownX - leftIconX) <= iconHalfSize
					&& Math.abs(touchDownY - leftIconY) <= iconHalfSize * 2) {
				leftIconPressed = true;
				invalidate();

			} else if (Math.abs(touchDownX - rightIconX) <= iconHalfSize
					&& Math.abs(touchDownY - rightIconY) <= iconHalfSize * 2) {
				rightIconPressed = true;
				invalidate();
			}
			if (knobPressed || leftIconPressed || rightIconPressed) {
				if (dimmerCallback != null) {
					dimmerCallback.DragBtnActionDown();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
			Logger.logDebug(logTag, "ev.getAction() is MotionEvent.ACTION_CANCEL:3");
			knobPressed = false;
			leftIconPressed = false;
			rightIconPressed = false;
			invalidate();
			if (dimmerCallback != null) {
				dimmerCallback.ActionUp();
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.d(logTag, "ev.getAction() is MotionEvent.ACTION_CANCEL");
			// Icon taps apply here on release, clamped to floor and full range, and each moves the
			// value by 3 degrees, that is, 5 percent.
			if (leftIconPressed) {
				currentAngle -= angleStep;
				if (currentAngle < minAngle) {
					currentAngle = minAngle;
				}
				updateKnobFromAngle();
			} else if (rightIconPressed) {
				currentAngle += angleStep;
				if (currentAngle > sweepRange) {
					currentAngle = sweepRange;
				}
				updateKnobFromAngle();
			}
			// Sends the final rounded percent only when the gesture began on the knob or an icon.
			if (dimmerCallback != null
					&& (knobPressed || leftIconPressed || rightIconPressed)) {
				syncPercentFromAngle();
				int percentint = (int) (percentValue + 0.5);
				dimmerCallback
						.ActionUpPercent(-1, percentint);
			}
			knobPressed = false;
			leftIconPressed = false;
			rightIconPressed = false;
			invalidate();
			if (dimmerCallback != null) {
				dimmerCallback.ActionUp();
			}
			break;
		default:
			knobPressed = false;
			leftIconPressed = false;
			rightIconPressed = false;
			invalidate();
			break;
		}
		// Also runs on ACTION_DOWN, so a press landing 5 px or more beside the knob's centre jumps
		// it to the finger. Release clears knobPressed first, so it never moves the knob.
		handled = knobPressed;
		if (handled && Math.abs(touchX - knobX) >= touchSlop) {
			knobX = touchX;
			updateKnobPosition();
			syncPercentFromAngle();
			invalidate();
			if (dimmerCallback != null) {
				int percentRound = (int) (percentValue + 0.5);
				dimmerCallback.percentChange(percentRound);
			}
		}
		// Always consumes the event, so later actions of every gesture arrive here.
		return true;
	}

	public void setDimmerCallBack(DimmerActionListener dimmerCallback) {
		this.dimmerCallback = dimmerCallback;
	}

	long refreshIntervalMs = 50;
	double dragRatio = 0.35;
	private DimmerSemicircleAnimThread timeoutThread = null;
	private int primaryColor;
	private int secondaryColor;

	/**
	 * Values below the floor are raised to it before the animation thread restarts.
	 */
	public void setPercent(int targetPercent) {
		this.targetPercent = targetPercent;
		if (this.targetPercent < minPercent) {
			this.targetPercent = minPercent;
		}
		restartTimeout();
	}
}
