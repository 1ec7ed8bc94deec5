/*
 * Draws a round dimmer button inside this view, either as an "add" button (filled circle plus
 * bitmap) or as a percent button whose fill alpha follows a percentage, with an optional remark
 * and, outside UI version 1, a square marker. The owner sets coordinates, radius, number, percent
 * and remark, and may call animateMove or animateAlpha, which start CircleMoveTimer and
 * CircleFadeTimer instances that receive this view and tick every tickMillis. Touch handling
 * hit-tests against the button's box, reports down and up to a DimmerActionListener, blocks parent
 * interception while pressed, and schedules a CircleLongPressRunnable. onDraw reads the fields
 * these paths share: position, bounds, alphaStart and touchDown.
 */
package com.obverio.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.obverio.activity.R;
import com.obverio.application.ObveRioApplication;
import com.obverio.callback.DimmerActionListener;
import com.obverio.log.Logger;

public class CircleButton extends View {

    private final String logTag = "CircleButton";
    private Paint fillPaint;
    private Paint percentPaint;
    private Paint largePercentPaint;
    private Paint remarkPaint;
    private Paint smallRemarkPaint;
    /**
     * Square of side 2 * radii whose top-left corner is position; it is the oval for drawArc.
     * animateMove and setRadii replace it, while setCoordinate resets it in place.
     */
    RectF bounds;
    /**
     * Index reported to the listener; outside UI version 1 it also decides whether the square
     * marker is drawn.
     */
    private int no;
    /**
     * Version 1 draws a filled circle; any other value draws only text and the square, and add
     * mode then draws nothing.
     */
    private int uiVersion = 1;
    private DimmerActionListener dimmerCallBack = null;
    private boolean addBtnMode = false;
    /**
     * True only between an ACTION_DOWN inside the box and the next up, cancel or unhandled action,
     * or resetPressed.
     */
    private boolean touchDown = false;
    private int startX = 0;
    private int startY = 0;
    float radii = 60;
    /**
     * Fill alpha from 0 to 0xff, derived from alphaPercent in setAlphaPercent.
     */
    private int alphaValue = 0xff;
    private int alphaPercent = 100;
    private Bitmap addBitmap = null;
    private Bitmap addPressedBitmap = null;
    private Bitmap squareBitmap = null;
    /**
     * Timer interval; durations are divided by it to get the number of ticks.
     */
    private long tickMillis = 10;
    /**
     * Kept from animateMove so resumeMove can start a timer of the same length.
     */
    private long duration = 0;
    boolean moving = false;
    FloatPoint position = new FloatPoint();
    FloatPoint targetPosition = new FloatPoint();
    /**
     * Per-tick change in x and y, computed by animateMove.
     */
    FloatPoint stepSize = new FloatPoint();
    private CircleMoveTimer moveAnimation = null;
    /**
     * Initialized from radii's field value of 60; it is the horizontal distance from the centre to
     * the square bitmap.
     */
    private float squareRadii = radii;
    boolean alphaAnimating = false;
    /**
     * Multiplied into the drawn alpha while alphaAnimating; the percent text uses it even when not
     * animating.
     */
    float alphaStart = 1f;
    float alphaEnd = 1f;
    float alphaStep = 0.1f;
    private CircleFadeTimer alphaAnimation = null;
    private String remark = "";
    /**
     * Gap below the circle for the small remark text in UI version 1.
     */
    private int remarkY = 35;
    private float smallRemarkWidth = 0;
    private int remarkBigY = 35;
    private float bitmapHeight = 0;
    private float bitmapWidth = 0;
    private float bitmapOffsetX = 0;
    private float bitmapOffsetY = 0;
    private float percentHalfHeight = 0;
    private float squareOffsetY = 0;
    private float largeTextDescent = 0;
    private float remarkWidth = 0;

    // Long press state.
    protected View.OnLongClickListener longClickListener;
    /**
     * Cached on first use by the intercept helpers.
     */
    ViewParent parent;
    private CircleLongPressRunnable longPressTask;
    /**
     * Reset to false by postLongPress; while true, ACTION_UP leaves the pressed state and the
     * pending check alone.
     */
    boolean longPressed;

    public CircleButton(Context context) {
        super(context);
        init(context);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        // XML attributes are passed to View.
        super(context, attrs);
        init(context);
    }

    /**
     * Sets up the paints, bitmaps and colors of the button.
     *
     * @param context The Context of the application.
     */
    private void init(Context context) {
        radii = 60;

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);

        percentPaint = new Paint();
        percentPaint.setAntiAlias(true);
        percentPaint.setStrokeCap(Paint.Cap.ROUND);
        percentPaint.setTextSize(28);

        // Half the text height, used to push the baseline down so the percent sits about centred;
        // if ascent were -26 and descent 7 this gives 16.5.
        Paint.FontMetrics fm = percentPaint.getFontMetrics();
        percentHalfHeight = (fm.descent - fm.ascent) / 2;

        largePercentPaint = new Paint();
        largePercentPaint.setAntiAlias(true);
        largePercentPaint.setStrokeCap(Paint.Cap.ROUND);
        largePercentPaint.setTextSize(40);
        largePercentPaint.setARGB(0xff, 0x66, 0x66, 0x66);

        fm = largePercentPaint.getFontMetrics();
        largeTextDescent = fm.descent;

        remarkPaint = new Paint();
        remarkPaint.setAntiAlias(true);
        remarkPaint.setStrokeCap(Paint.Cap.ROUND);
        remarkPaint.setTextSize(30);
        remarkPaint.setARGB(0xff, 0x66, 0x66, 0x66);

        fm = remarkPaint.getFontMetrics();
        // top is negative, so this is the line height plus half of top's magnitude; if top were
        // -32 and bottom 8 this gives 40 + 16 = 56.
        remarkBigY = (int)(fm.bottom - fm.top - fm.top / 2);

        smallRemarkPaint = new Paint();
        smallRemarkPaint.setAntiAlias(true);
        smallRemarkPaint.setStrokeCap(Paint.Cap.ROUND);
        smallRemarkPaint.setTextSize(24);

        // startX and startY are 0, so the box starts as the 120 by 120 square at the origin.
        position.setX(startX);
        position.setY(startY);
        bounds = new RectF(position.getX(), position.getY(), position.getX()
                + radii * 2, position.getY() + radii * 2);

        // The cast requires each of these resources to resolve to a BitmapDrawable.
        addBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ic_dimmer_add)).getBitmap();
        addPressedBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ic_dimmer_add_pressed)).getBitmap();
        squareBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ic_dimmer_square)).getBitmap();
        bitmapHeight = addBitmap.getHeight();
        bitmapWidth = addBitmap.getWidth();
        // These offsets centre the add bitmap in the 2 * radii box. setRadii recomputes them
        // when the radius changes.
        bitmapOffsetX = radii - bitmapWidth / 2;
        bitmapOffsetY = radii - bitmapHeight / 2;
        // Integer division on the int height truncates toward zero: a height of 10 gives -2,
        // lifting the square above the centre line.
        squareOffsetY = -squareBitmap.getHeight() / 4;


        // The circle colours are chosen by the running package name.
        if (ObveRioApplication.getInstance().getPackageName()
                .equals("com.keey.activity")) {
            fillPaint.setColor(getResources().getColor(R.color.circle_backgound_keey));
            percentPaint.setColor(getResources().getColor(R.color.circle_foregound_keey));
            smallRemarkPaint.setColor(getResources().getColor(R.color.circle_foregound_keey));
        } else {
            fillPaint.setColor(getResources().getColor(R.color.circle_backgound));
            percentPaint.setColor(getResources().getColor(R.color.circle_foregound));
            smallRemarkPaint.setColor(getResources().getColor(R.color.circle_foregound));
        }
    }

    /**
     * Stops the parent view from intercepting touch events.
     */
    private void disallowParentIntercept() {
        // getParent can be null before attachment, so the lookup is retried on the next call until
        // it succeeds.
        if (null == parent)
            parent = getParent();
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Allow the parent view to resume intercepting touch events.
     */
    private void allowParentIntercept() {
        if (null == parent)
            parent = getParent();
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(false);
    }

    /**
     * Removes a pending long press check.
     */
    private void removeLongPressCheck() {
        if (longPressTask != null) {
            removeCallbacks(longPressTask);
        }
    }

    /**
     * Begins the process of checking for a longpress. If the user performs this
     * action, the long press task will be called.
     *
     * @param elapsedSinceActionDown The amount of time which has elapsed
     *                               since the action_down event.
     */
    private void postLongPress(int elapsedSinceActionDown) {
        // The delay is the system long-press timeout minus the time already spent; the only caller
        // passes 0, so the full timeout applies.
        longPressed = false;
        if (longPressTask == null) {
            longPressTask = new CircleLongPressRunnable(this);
        }
        longPressTask.saveAttachCount();
        postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout()
                - elapsedSinceActionDown);
    }

    /**
     * View keeps this protected; CircleLongPressRunnable, a separate class, reads it through here.
     */
    @Override
    protected int getWindowAttachCount() {
        return super.getWindowAttachCount();
    }

    /**
     * Clears only the drawn pressed look; it neither calls setPressed(false) nor removes a pending
     * long-press check.
     */
    public void resetPressed() {
        touchDown = false;
        this.invalidate();
    }

    public void animateAlpha(float startAlpha, float endAlpha,
                             long durationMills) {
        alphaStart = startAlpha;
        alphaEnd = endAlpha;
        // duration / tickMillis is long division, so 1 to 0 over 500 ms at 10 ms gives 50 ticks
        // and a step of -0.02.
        alphaStep = (endAlpha - startAlpha) / (durationMills / tickMillis);

        // Runs after the new start and end are stored and before the flag is set, because it
        // clears alphaAnimating and finishes any previous timer.
        stopAlphaAnimation();

        alphaAnimating = true;

        alphaAnimation = new CircleFadeTimer(this, durationMills, tickMillis);
        alphaAnimation.start();
        invalidate();
    }

    public void animateMove(FloatPoint srcPt, FloatPoint dstPt, long duration) {
        this.duration = duration;
        position.copyFrom(srcPt);
        targetPosition.copyFrom(dstPt);
        // Example: moving x from 0 to 300 over 300 ms gives 30 ticks of 10 each.
        stepSize.setX((dstPt.getX() - srcPt.getX()) / (duration / tickMillis));
        stepSize.setY((dstPt.getY() - srcPt.getY()) / (duration / tickMillis));
        bounds = new RectF(position.getX(), position.getY(), position.getX()
                + radii * 2, position.getY() + radii * 2);
        // The previous timer's onFinish runs here, after the new source and target have been
        // stored.
        stopMove();
        moving = true;
        moveAnimation = new CircleMoveTimer(this, duration, tickMillis);
        moveAnimation.start();
        invalidate();
    }

    public boolean isAddBtnMode() {
        return addBtnMode;
    }

    public void stopMove() {
        moving = false;
        if (null != moveAnimation) {
            // onFinish is invoked directly before cancel, so finishing work runs even when a move
            // is stopped early.
            moveAnimation.onFinish();
            moveAnimation.cancel();
            moveAnimation = null;
        }
    }

    /**
     * This starts a new timer for the full stored duration from the current position. The previous
     * timer is cancelled here.
     */
    public void resumeMove() {
        // Unlike stopMove, the old timer is cancelled without onFinish, and stepSize is not
        // recomputed.
        if (null != moveAnimation) {
            moveAnimation.cancel();
            moveAnimation = null;
        }
        moving = true;
        moveAnimation = new CircleMoveTimer(this, duration, tickMillis);
        moveAnimation.start();
    }

    public void stopAlphaAnimation() {
        alphaAnimating = false;
        if (null != alphaAnimation) {
            alphaAnimation.onFinish();
            alphaAnimation.cancel();
            alphaAnimation = null;
        }
    }

    public int getAlphaPercent() {
        return alphaPercent;
    }

    public int getNo() {
        return no;
    }

    public float getRadii() {
        return radii;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int alpha = 0xff;
        if (addBtnMode) {
            if (uiVersion == 1) {
                if (alphaAnimating) {
                    // Add mode ignores alphaValue; only the fade factor changes its alpha.
                    alpha = (int)(0xff * alphaStart);
                }
                fillPaint.setAlpha(alpha);
                // With a fill paint, a 0 to 360 arc fills the whole oval in bounds.
                canvas.drawArc(bounds, 0, 360, false, fillPaint);
                if (touchDown)
                    canvas.drawBitmap(addPressedBitmap,
                            position.getX() + bitmapOffsetX, position.getY()
                                    + bitmapOffsetY, null);
                else
                    canvas.drawBitmap(addBitmap, position.getX() + bitmapOffsetX,
                            position.getY() + bitmapOffsetY, null);
            }
        } else {
            if (uiVersion == 1) {
                // Example: at 50% alphaValue is 127; with alphaStart 0.5 that becomes 63, and a
                // press halves it to 31.
                alpha = alphaValue;
                if (alphaAnimating) {
                    alpha = (int)(alpha * alphaStart);
                }
                if (touchDown)
                    alpha /= 2;
                fillPaint.setAlpha(alpha);
                canvas.drawArc(bounds, 0, 360, false, fillPaint);
                percentPaint.setAlpha((int)(alphaStart * 255));
                if (alphaPercent > 0) {
                    // alphaPercent is already an int, so adding 0.5 and truncating gives back the
                    // same value for non-negative percents, e.g. 50 becomes "50%".
                    String percentText = (int)(alphaPercent + 0.5) + "%";
                    float pwidth = percentPaint.measureText(percentText);
                    canvas.drawText(percentText, position.getX() + radii - pwidth
                                    / 2, position.getY() + radii + percentHalfHeight,
                            percentPaint);
                }
                // Drawn below the circle and centred using smallRemarkWidth, which setRemark
                // measures.
                if (alphaPercent > 0 && null != remark && remark.length() > 0) {
                    canvas.drawText(remark, position.getX() + radii
                                    - smallRemarkWidth / 2, position.getY() + radii
                                    * 2 + remarkY, smallRemarkPaint);
                }
            } else {
                // No circle is drawn in this branch; pressing dims the text to alpha 0x80 instead.
                if (alphaPercent > 0) {
                    String percentText = (int)(alphaPercent + 0.5) + "%";
                    float pwidth = largePercentPaint.measureText(percentText);
                    if (touchDown) {
                        largePercentPaint.setAlpha(0x80);
                    } else {
                        largePercentPaint.setAlpha(0xff);
                    }
                    // The baseline sits at the centre plus the font descent.
                    canvas.drawText(percentText, position.getX() + radii - pwidth
                                    / 2, position.getY() + radii + largeTextDescent,
                            largePercentPaint);
                }
                if (alphaPercent > 0 && null != remark && remark.length() > 0) {
                    if (touchDown) {
                        remarkPaint.setAlpha(0x80);
                    } else {
                        remarkPaint.setAlpha(0xff);
                    }
                    canvas.drawText(remark, position.getX() + radii - remarkWidth
                            / 2, position.getY() + radii + remarkBigY,
                            remarkPaint);
                }
                // Every fourth point gets no square after it.
                if (alphaPercent > 0 && ((no + 1) % 4) != 0)
                    canvas.drawBitmap(squareBitmap, position.getX() + radii
                            + squareRadii, position.getY() + radii
                            + squareOffsetY, null);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // View's own handling runs first, but its result is ignored; this method returns true only
        // for a hit ACTION_DOWN, so a down outside the box does not claim the gesture.
        super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (null != this.dimmerCallBack)
                    this.dimmerCallBack.ActionDown();
                // The hit test uses the square box, so its corners outside the circle still count
                // as hits.
                touchDown = false;
                if (x - this.position.getX() >= 0
                        && x - this.position.getX() <= radii * 2
                        && y - this.position.getY() >= 0
                        && y - this.position.getY() <= radii * 2) {
                    touchDown = true;
                    disallowParentIntercept();
                    this.invalidate();
                    // The percent callbacks fire only for a lit button or a version 1 add button.
                    if (null != this.dimmerCallBack
                            && (this.alphaPercent > 0 || (this.uiVersion == 1 && this.addBtnMode))) {
                        this.dimmerCallBack.ActionDownPercent(this.no,
                                this.alphaPercent, this.addBtnMode);
                    }
                    setPressed(true);
                    postLongPress(0);
                    return true;
                }
                break;
            // There is no break, so a cancel removes the check even after a long press and then
            // runs the up handling.
            case MotionEvent.ACTION_CANCEL:
                removeLongPressCheck();
            case MotionEvent.ACTION_UP:
                // Once a long press has fired, the pressed state stays set and the check is left
                // in place.
                if (!longPressed) {
                    setPressed(false);
                    removeLongPressCheck();
                }
                Logger.logDebug(logTag, this.alphaPercent + "% ACTION_UP/ACTION_CANCEL:"
                        + event.getAction());
                allowParentIntercept();
                // Guards the percent callback so an up without a hit down reports nothing.
                if (touchDown) {
                    touchDown = false;
                    this.invalidate();
                    if (null != this.dimmerCallBack
                            && (this.alphaPercent > 0 || (this.uiVersion == 1 && this.addBtnMode))) {
                        this.dimmerCallBack.ActionUpPercent(this.no,
                                this.alphaPercent, this.addBtnMode);
                    }
                }

                // Called on every up or cancel, matching ActionDown, which is called on every down
                // whether or not it hit.
                if (null != this.dimmerCallBack)
                    this.dimmerCallBack.ActionUp();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                Logger.logDebug(logTag, this.alphaPercent + "% " + event.getAction());
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.logDebug(logTag, this.alphaPercent + "% ACTION_MOVE");
                break;
            // Any other action clears the pressed look without notifying the listener.
            default:
                Logger.logDebug(logTag, this.alphaPercent + "% "
                        + event.getAction());
                touchDown = false;
                this.invalidate();
                break;
        }
        return false;
    }

    public void setAddBtnMode(boolean addBtnMode) {
        this.addBtnMode = addBtnMode;
        this.invalidate();
    }

    public void setAlphaPercent(int percent) {
        alphaPercent = percent;
        // Percents from 1 to 9 get a floor of 0x19; otherwise integer math gives 50 to 127, 100 to
        // 255 and 0 to 0.
        if (percent < 10 && percent > 0)
            this.alphaValue = 0x19;
        else
            this.alphaValue = percent * 0xff / 100;
        this.invalidate();
    }

    /**
     * Takes effect on the next redraw; no invalidate is requested here.
     */
    public void setCircleButtonUIVersion(int version) {
        this.uiVersion = version;
    }

    public void setCoordinate(FloatPoint point) {
        position.copyFrom(point);
        // Updates the existing RectF in place, so radii must already be set for the size to be
        // right.
        bounds.set(position.getX(), position.getY(), position.getX() + radii
                * 2, position.getY() + radii * 2);
        this.invalidate();
    }

    public void setDimmerCallBack(DimmerActionListener dimmerCallBack) {
        this.dimmerCallBack = dimmerCallBack;
    }

    public void setNo(int no) {
        this.no = no;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // The listener is kept in this class's field rather than handed to View.
        this.longClickListener = listener;
    }

    public void setRadii(float radii) {
        this.radii = radii;
        // The add bitmap stays centred in the new box; squareRadii is not changed.
        bitmapOffsetX = this.radii - bitmapWidth / 2;
        bitmapOffsetY = this.radii - bitmapHeight / 2;
        bounds = new RectF(position.getX(), position.getY(), position.getX()
                + this.radii * 2, position.getY() + this.radii * 2);
        this.invalidate();
    }

    public void setRemark(String remark) {
        this.remark = remark;
        // With a null remark the old widths are kept, and onDraw skips the remark through its null
        // check.
        if (null != remark) {
            this.smallRemarkWidth = smallRemarkPaint.measureText(this.remark);
            this.remarkWidth = remarkPaint.measureText(this.remark);
        }
    }

    /**
     * Takes effect on the next redraw; no invalidate is requested.
     */
    public void setSquareRadii(float squareRadii) {
        this.squareRadii = squareRadii;
    }

}
