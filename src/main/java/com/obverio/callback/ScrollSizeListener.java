/*
 * Callback contract receiving old and new scroll offsets and old and new view sizes.
 */
package com.obverio.callback;

public interface ScrollSizeListener {
	public void onScrollChanged(int left, int top, int oldLeft, int oldTop);
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
}
