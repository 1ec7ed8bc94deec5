/*
 * Draws a scrolling list of NumericWheelAdapter items and turns touch into moves of that list.
 * Drags and Scroller animations both pass through doScroll. doScroll keeps currentItem and the
 * sub-item scrollingOffset in step and reports item changes through changeItem. computeScroll
 * drives the Scroller on each frame and calls justify when a move stops between items. onDraw
 * paints every row from currentItem and scrollingOffset alone, so these two fields hold the whole
 * scroll state.
 */
package com.obverio.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of items. The current item sits in the middle on a shaded band with its
 * neighbours above and below, fading toward the edges, and the label to its right. A drag moves
 * the items, a fling spins them, a tap on a neighbour turns to it, and the wheel always comes to
 * rest on an item. Every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int CENTER_COLOR = 0xFF202020;
	private static final int ITEM_COLOR = 0xFF707070;
	private static final int BAND_COLOR = 0x3033B5E5;
	private static final int JUSTIFY_DURATION = 200;

	private NumericWheelAdapter adapter;
	private String label;
	private boolean cyclic = false;
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint itemPaint;
	private Paint centerPaint;
	private Paint labelPaint;
	private Paint bandPaint;
	/**
	 * Row height, twice the centre text size; scroll offsets, taps and layout are all measured in
	 * it.
	 */
	private int itemHeight;

	/** Pixels the items stand below their rest place while a drag or a scroll is under way. */
	private int scrollingOffset = 0;
	private Scroller scroller;
	/**
	 * Scroller y already applied; computeScroll feeds only the difference to doScroll, so this is
	 * reset to 0 whenever a new scroll starts at 0.
	 */
	private int lastScrollY;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	private boolean dragging;
	private int touchSlop;
	private int minFlingVelocity;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint = new Paint(itemPaint);
		centerPaint.setTextSize(textSize * 1.2f);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(textSize * 0.8f);
		labelPaint.setColor(CENTER_COLOR);
		bandPaint = new Paint();
		bandPaint.setColor(BAND_COLOR);
		itemHeight = (int) Math.ceil(centerPaint.getTextSize() * 2);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		scroller.forceFinished(true);
		scrollingOffset = 0;
		int count = getItemsCount();
		// A shorter adapter clamps the current item to its last index, e.g. item 30 with 24 items
		// becomes 23; an empty adapter gives 0.
		if (currentItem >= count) {
			changeItem(Math.max(0, count - 1));
		}
		// The measured width depends on the adapter's longest item, so layout is redone.
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Turns straight to the item. An index out of range wraps on a cyclic wheel and is ignored on
	 * any other.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps into range, negatives included: -1 with 12 items gives ((-1 % 12) + 12) % 12 =
			// 11.
			index = ((index % count) + count) % count;
		}
		scroller.forceFinished(true);
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeItem(int index) {
		// Listeners hear only real changes; setting the same item reports nothing.
		if (index == currentItem) {
			return;
		}
		int oldValue = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, index);
		}
	}

	/**
	 * Moves the items by delta pixels (down is positive, which brings up the earlier items). Each
	 * whole item passed changes the current item; a wheel that is not cyclic stops at its ends.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// With itemHeight 48 at item 5 and offset 0, a delta of 100 gives steps 2, item 3 and a
		// remaining offset of 4.
		scrollingOffset += delta;
		// Integer division truncates toward zero, so after the subtraction below the offset keeps
		// the sign of the move and stays within one item height.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0 || pos >= count) {
			// At an end the move is cut to the steps still possible and any fling is stopped: at
			// item 1, a delta of 100 gives steps 1, item 0 and offset 0.
			pos = pos < 0 ? 0 : count - 1;
			steps = currentItem - pos;
			scrollingOffset = steps * itemHeight;
			scroller.forceFinished(true);
		}
		scrollingOffset -= steps * itemHeight;
		// No pixel offset is left beyond the first or last item, so a wheel that is not cyclic
		// cannot be dragged past its ends.
		if (!cyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		changeItem(pos);
	}

	/**
	 * Scrolls to the nearest item so the wheel rests with an item on the band.
	 */
	private void justify() {
		if (scrollingOffset == 0) {
			return;
		}
		int delta = -scrollingOffset;
		// Past half an item the wheel completes the step instead of going back: with itemHeight
		// 48, an offset of 30 scrolls 18 more onto the next item, while an offset of 10 scrolls 10
		// back.
		if (scrollingOffset > itemHeight / 2) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollingOffset;
		}
		startScrolling(delta, JUSTIFY_DURATION);
	}

	private void startScrolling(int delta, int duration) {
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				// When a fling ends between items, justify starts one more short scroll; when that
				// ends the offset is 0 and justify does nothing.
				justify();
			}
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops any running fling or justify so that the finger takes over at the
			// current offset.
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			dragging = false;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the vertical drag; this is released again
				// on up or cancel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			// A move smaller than the touch slop does not start a drag, so a slightly unsteady tap
			// still counts as a tap.
			if (!dragging && Math.abs(delta) < touchSlop) {
				break;
			}
			dragging = true;
			// Advanced by the integer delta only, so the fraction dropped by the cast carries over
			// to the next move.
			lastTouchY += delta;
			doScroll(delta);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Gives the velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityY = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (!dragging && event.getAction() == MotionEvent.ACTION_UP) {
				// A tap on a neighbour turns the wheel to it.
				int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				// rows is the tap's distance from the centre in items: on a 240 px view with
				// itemHeight 48, a tap at y 220 gives round(100 / 48) = 2, so the items scroll 96
				// px up over 400 ms and the current item goes up by 2.
				if (rows != 0) {
					startScrolling(-rows * itemHeight, JUSTIFY_DURATION * Math.abs(rows));
				} else {
					justify();
				}
			} else if (Math.abs(velocityY) > minFlingVelocity) {
				lastScrollY = 0;
				// The bounds are huge because doScroll itself stops a wheel that is not cyclic at
				// its ends.
				scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				justify();
			}
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return true;
	}

	private float getItemsWidth() {
		if (adapter == null) {
			return 0;
		}
		// Sized as that many zero characters in the centre paint.
		return centerPaint.measureText("0") * adapter.getMaximumLength();
	}

	private float getLabelWidth() {
		// The label's width plus a gap of a quarter row before it.
		return label == null ? 0 : labelPaint.measureText(label) + itemHeight / 4;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The extra itemHeight adds side margin around the items and the label.
		int width = (int) Math.ceil(getItemsWidth() + getLabelWidth()) + itemHeight
				+ getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);

		float itemsWidth = getItemsWidth();
		// Centres the block of items and label across the padded width; the items are centred
		// within their own part of it.
		float left = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - itemsWidth - getLabelWidth()) / 2f;
		float itemX = left + itemsWidth / 2f;

		// Half the height in rows plus one, so the rows cut off by the edges and the rows shifted
		// in by the offset are drawn too.
		int rows = (int) (getHeight() / 2f / itemHeight) + 1;
		for (int i = -rows; i <= rows; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			float distance = Math.abs(y - centerY) / itemHeight;
			// The row within half an item of the centre gets the larger, darker centre paint.
			Paint paint = distance < 0.5f ? centerPaint : itemPaint;
			paint.setColor(distance < 0.5f ? CENTER_COLOR : ITEM_COLOR);
			// Fades with distance down to a floor of 15%: with rows 3, a row 2 items away gets 255
			// × (1 − 2 / 3.5), about 109. setAlpha comes after setColor because these colours
			// carry full alpha, which setColor would otherwise restore.
			paint.setAlpha((int) (255 * Math.max(0.15f, 1f - distance / (rows + 0.5f))));
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Subtracting the mean of ascent and descent puts the text's vertical centre on y.
			canvas.drawText(adapter.getItem(index), itemX, y - (fm.ascent + fm.descent) / 2f, paint);
		}

		if (label != null) {
			Paint.FontMetrics fm = labelPaint.getFontMetrics();
			canvas.drawText(label, left + itemsWidth + itemHeight / 4, centerY - (fm.ascent + fm.descent) / 2f,
					labelPaint);
		}
	}
}
