/*
 * Implements a list row whose content slides left to reveal a button panel, with the scroll offset
 * clamped between zero and a width set by type. The owner forwards touches to onRequireTouchEvent,
 * which drags the row. On release the row either snaps fully open or back to closed through the
 * Scroller, which computeScroll advances frame by frame. The SliderViewType given at construction
 * picks both the inflated layout and that width.
 */
package com.obverio.listview.slideview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.obverio.R;

/**
 * 侧滑按钮控件
 */
public class SliderView extends LinearLayout {
	public static final String TAG = "SliderView";
	/**
	 * A move scrolls only if its horizontal distance is at least twice the vertical one: dx 10
	 * with dy 4 scrolls, but dx 10 with dy 6 does not.
	 */
	private static final int TAN = 2;
	/**
	 * Updated after every event, so each move delta is measured from the previous event.
	 */
	private int mLastX = 0;
	private int mLastY = 0;

	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private LinearLayout mViewContent;
	public RelativeLayout button;
	public TextView unbundlingText;
	private Context mContext;
    private SliderViewType mSliderViewType;
    /**
     * Maximum scroll offset, meaning how far the row opens; it is set in dp from getLayoutHeight
     * and then converted to pixels in initView.
     */
    private int mHolderWidth;
    boolean isSliding = false;

	/**
	 * With no type, initView returns before inflating, so content, button and unbundlingText stay
	 * null.
	 */
	public SliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SliderView(Context context, SliderViewType sliderViewType) {
		super(context);
        this.mSliderViewType = sliderViewType;
		initView();
	}

    private int getLayoutHeight(){
        int height = 0;
        switch (mSliderViewType) {
            case SLIDER_VIEW_TYPE_SON_IR:
                height = 100;
                break;
            case SLIDER_VIEW_TYPE_SON_SCAN_DEVICE:
                height = 80;
                break;
            case SLIDER_VIEW_TYPE_PANEL_SETTING_INFO:
                height = 80;
                break;
            case SLIDER_VIEW_TYPE_USER_AUTHORIZE:
                height = 120;
                break;
            case SLIDER_VIEW_TYPE_TIMER:
                height = 120;
                break;
            default:
                break;
        }
        return  height;
    }

	private int getLayoutResourceID(){
		int layoutResourceID = 0;
		switch (mSliderViewType){
			case SLIDER_VIEW_TYPE_SON_IR:
				layoutResourceID = R.layout.listview_item_son_ir_slide_view;
				break;
			case SLIDER_VIEW_TYPE_SON_SCAN_DEVICE:
				layoutResourceID = R.layout.listview_item_son_scan_slide_view;
				break;
			case SLIDER_VIEW_TYPE_PANEL_SETTING_INFO:
				layoutResourceID = R.layout.listview_item_panel_slide_view;
				break;
			case SLIDER_VIEW_TYPE_USER_AUTHORIZE:
				layoutResourceID = R.layout.listview_item_authorization_management_slide_view;
				break;
			case SLIDER_VIEW_TYPE_TIMER:
				layoutResourceID = R.layout.listview_item_timer_slide_view;
				break;
			default:
				break;
		}
		return layoutResourceID;
	}

	private void initView() {
		mContext = getContext();
		mScroller = new Scroller(mContext);
		setOrientation(LinearLayout.HORIZONTAL);
		if (mSliderViewType == null) {
			return;
		}
		int resource = getLayoutResourceID();
		mHolderWidth = getLayoutHeight();

		// Inflates the layout as children of this row; the lookups below expect ids content,
		// button and unbundling_text in it.
		View.inflate(mContext, resource, this);
		mViewContent = (LinearLayout) findViewById(R.id.content);
		button = (RelativeLayout) findViewById(R.id.button);
		unbundlingText = (TextView) findViewById(R.id.unbundling_text);
		// Converts dp to pixels, so 80 dp at density 2 gives 160 px.
		mHolderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHolderWidth, getResources().getDisplayMetrics()));
	}

	private void smoothScrollTo(int destX, int destY) {
		// 缓慢滚动到指定位置
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// The duration is 3 ms per pixel, so closing from 160 px takes 480 ms; invalidate starts
		// the computeScroll loop.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	
	public boolean isSliding(){
		return isSliding;
	}
	
	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops any snap in progress so the finger takes over from the current offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			if (null != mOnSlideListener) {
				mOnSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
			}
			break;

		case MotionEvent.ACTION_MOVE: {
			int dx = x - mLastX;
			int dy = y - mLastY;

			// 只有当横向滑的量大于竖直方向滑的量的时候，才能触发滚动
			if (Math.abs(dx) >= Math.abs(dy) * TAN) {
				int newScrollX = scrollX - dx;
				if (dx != 0) {
					// Clamps to the range 0 to mHolderWidth so the row never opens rightward or
					// past the button panel.
					if (newScrollX < 0) {
						newScrollX = 0;
					} else if (newScrollX > mHolderWidth) {
						newScrollX = mHolderWidth;
					}
					scrollTo(newScrollX, 0);
				}
				isSliding = true;
			}
			break;
		}
		
		case MotionEvent.ACTION_UP: {
			int newScrollX = scrollX;
			int dScrollX = 0;
			boolean isOpenOrClose = false; //true表示由一边全部到另一边
			// Snaps open only past three quarters of the width: at 160 px, an offset of 130 opens
			// and an offset of 110 closes.
			if (newScrollX - mHolderWidth * 0.75 > 0) {
				// 如果已经超过四分之三，就滚动到打开状态
				dScrollX = mHolderWidth;
				isOpenOrClose = dScrollX != 0;
			} 
			
			smoothScrollTo(dScrollX, 0);

			if (null != mOnSlideListener) {
				mOnSlideListener.onSlide(this, isOpenOrClose?OnSlideListener.SLIDE_STATUS_ON:OnSlideListener.SLIDE_STATUS_OFF);
			}
			// Clears isSliding 100 ms later on this thread's looper, so it stays true briefly
			// after release.
			Handler handler = new Handler(); 
			handler.postDelayed(new Runnable() { 
			    public void run() { 
			    	isSliding = false;
			    } 
			}, 100);
			break;
		}

		default:
			break;
		}
		
		mLastX = x;
		mLastY = y;
	}

	public void setButtonText(CharSequence text) {
		unbundlingText.setText(text);
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener listener) {
		mOnSlideListener = listener;
	}

	/**
	 * Animates back to closed only when the row is fully or partly open.
	 */
	public void shrink() {
		if (0 != getScrollX()) {
			smoothScrollTo(0, 0);
		}
	}

	public interface OnSlideListener {
		public static final int SLIDE_STATUS_OFF = 0;
		public static final int SLIDE_STATUS_START_SCROLL = 1;
		public static final int SLIDE_STATUS_ON = 2;

		/**
		 * @param view
		 *            current SlideView
		 * @param status
		 *            SLIDE_STATUS_ON, SLIDE_STATUS_OFF or SLIDE_STATUS_START_SCROLL
		 */
		public void onSlide(View view, int status);
	}
}
