/*
 * A ViewPager that passes a gesture on without handling it as a page swipe whenever one touch
 * event moves at least as far vertically as horizontally. Both touch methods keep the last seen
 * coordinates and compare each move only with the event before it, not with the starting point.
 * Moves that are mostly horizontal, and every other action, go to ViewPager as usual.
 */
package com.obverio.listview.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These three overrides only call through to ViewPager and add no behaviour.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    /*store x coordinate when down*/
    private float mDownX;
    /*store y coordinate when down*/
    private float mDownY;
    /*store x coordinate when moved*/
    private float mMoveX;
    /*store y coordinate when moved*/
    private float mMoveY;

    /*store x coordinate when move*/
    private float mInterceptMoveX;
    /*store y coordinate when move*/
    private float mInterceptMoveY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the base for the first move comparison.
                mInterceptMoveX = ev.getX();
                mInterceptMoveY = ev.getY();
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                float sInterceptMoveX = ev.getX();
                float sInterceptMoveY = ev.getY();
                /*get move distance*/
                float sInterceptDiffX = Math.abs(sInterceptMoveX - mInterceptMoveX);
                float sInterceptDiffY = Math.abs(sInterceptMoveY - mInterceptMoveY);
                // The stored point moves with every event, so each check measures one step, not
                // the whole drag.
                mInterceptMoveX = sInterceptMoveX;
                mInterceptMoveY = sInterceptMoveY;
                /*determine movement mode*/
                if (sInterceptDiffX <= sInterceptDiffY) {
                    // Not intercepting leaves the event with the child, such as a vertical list: a
                    // move from (100,100) to (104,110) gives dx 4 and dy 10, so it returns false,
                    // and a move of zero in both directions also returns false.
                    return false;
                }
                break;
            default:
                return super.onInterceptTouchEvent(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                /*get the coordinates of the starting point*/
                mDownX = mMoveX = ev.getX();
                // mMoveX and mMoveY start at the down point so the first move has a base to
                // compare against.
                mDownY = mMoveY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                /*get move coordinates*/
                float sMoveX = ev.getX();
                float sMoveY = ev.getY();
                /*get move distance*/
                float sDiffX = Math.abs(sMoveX - mMoveX);
                float sDiffY = Math.abs(sMoveY - mMoveY);
                /*update move coordinates*/
                mMoveX = sMoveX;
                mMoveY = sMoveY;
                /*determine movement mode*/
                if (sDiffX <= sDiffY) {
                    // Returns before super for this event, so ViewPager does not use a mostly
                    // vertical move for page scrolling.
                    return false;
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }
}
