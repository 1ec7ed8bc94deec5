/*
 * Cycles a view through a frames array, stretching frames[frameIndex] over the whole view. The
 * constructors load fourteen default frames and start a GifLoadingThread built with this view;
 * attaching to a window stops that thread and starts a fresh one, and detaching stops it and
 * leaves a new unstarted one in its place. setBitmap swaps in a new set of frames, posts a message
 * through GifLoadingHandler and starts the current thread. frameDuration, set by setViewInternal,
 * is package-private like frameIndex.
 */
package com.obverio.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws frames[frameIndex] stretched to fill the view. frameIndex and frameDuration are
 * package-private, so other classes in com.obverio.draw can change them.
 */
public class GifLoadingView extends View {
	private Context context = null;
	/**
	 * Field initializers run before the constructor body, so this thread already exists when
	 * loadFrames starts it.
	 */
	private GifLoadingThread frameAnimator = new GifLoadingThread(this);
	long frameDuration = 71;
	int frameIndex = 0;
	Bitmap[] frames;

	/**
	 * loadFrames only raises these, so with 120x120 frames they stay 180x186; setBitmap starts
	 * again from 0.
	 */
	private int frameWidth = 180;
	private int frameHeight = 186;

	// drawable resource ids of the default animation frames
	private int[] frameResIds = { 2130837519, 2130837525, 2130837526,
			2130837527, 2130837528, 2130837529, 2130837530, 2130837531,
			2130837532, 2130837520, 2130837521, 2130837522, 2130837523,
			2130837524 };

	private int viewHeight = 0;
	private int viewWidth = 0;

	// Handler used to notify UI thread changes of internal variable
	@SuppressLint("HandlerLeak")
	private Handler frameHandler = new GifLoadingHandler(this);

	public GifLoadingView(Context context) {
		super(context);
		this.context = context;
		loadFrames(context);
	}

	public GifLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadFrames(context);
	}

	public GifLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		loadFrames(context);
	}

	private void loadFrames(Context context) {
		frames = new Bitmap[frameResIds.length];

		for (int i = 0; i < frameResIds.length; i++) {
			frames[i] = ((BitmapDrawable) this.context
					.getResources().getDrawable(frameResIds[i])).getBitmap();
			if (frameWidth < frames[i].getWidth())
				frameWidth = frames[i].getWidth();
			if (frameHeight < frames[i].getHeight())
				frameHeight = frames[i].getHeight();
		}
		frameAnimator.start();
	}

	final void notifyFrameChanged() {
		if (frameHandler != null) {
			Message m = frameHandler.obtainMessage();
			frameHandler.sendMessage(m);
		}
	}

	public void startAnimation() {
		frameAnimator.stopRunning();
		// A stopped thread cannot start again, so a later setBitmap starts this new one.
		frameAnimator = new GifLoadingThread(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor has already started a thread, and stopping it first keeps a single
		// thread running after attach.
		frameAnimator.stopRunning();
		frameAnimator = new GifLoadingThread(this);
		frameAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		frameAnimator.stopRunning();
		// The new thread is not started, so a later attach or setBitmap can start it.
		frameAnimator = new GifLoadingThread(this);
		super.onDetachedFromWindow();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Skips drawing when frameIndex is outside the current array, for example after
		// setBackgroundResource leaves a single frame. The animator changes frameIndex on its own
		// thread, so it is read once.
		int index = frameIndex;
		if (frames != null && frames.length > index) {
			viewHeight = this.getHeight();
			viewWidth = this.getWidth();
			// The frame is stretched over the current view size, so frameWidth and frameHeight do
			// not affect drawing.
			canvas.drawBitmap(frames[index], null, new Rect(0, 0,
					viewWidth, viewHeight), null);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Index 0 keeps the one-frame array in range; the animator is neither stopped nor
		// restarted, and no redraw is requested.
		frameIndex = 0;
		frames = new Bitmap[1];
		frames[0] = ((BitmapDrawable) this.context.getResources().getDrawable(
				resid)).getBitmap();
		frameWidth = frames[0].getWidth();
		frameHeight = frames[0].getHeight();
	}

	public void setBitmap(int[] frames) {
		frameWidth = 0;
		frameHeight = 0;

		// A null or empty array keeps the previous frames and starts nothing, but the sizes are
		// still left at 0.
		if (frames != null && frames.length > 0) {
			this.frames = new Bitmap[frames.length];

			for (int i = 0; i < frames.length; i++) {
				this.frames[i] = ((BitmapDrawable) this.context.getResources()
						.getDrawable(frames[i])).getBitmap();
				if (frameWidth < this.frames[i].getWidth())
					frameWidth = this.frames[i].getWidth();
				if (frameHeight < this.frames[i].getHeight())
					frameHeight = this.frames[i].getHeight();
			}

			// Measuring outside onMeasure lasts only until the next layout pass, when onMeasure
			// sets the size from the specs again.
			setMeasuredDimension(frameWidth, frameHeight);
			notifyFrameChanged();
			// Thread.start throws IllegalThreadStateException if this thread was already started,
			// so a second call needs startAnimation or a detach first.
			frameAnimator.start();
		}
	}

	public void setBitmap(Bitmap[] frames) {
		frameWidth = 0;
		frameHeight = 0;

		this.frames = frames;

		// A null array is stored as is, and onDraw then draws nothing; a null element would throw
		// on getWidth.
		if (this.frames != null) {
			for (int i = 0; i < this.frames.length; i++) {
				if (frameWidth < this.frames[i].getWidth())
					frameWidth = this.frames[i].getWidth();
				if (frameHeight < this.frames[i].getHeight())
					frameHeight = this.frames[i].getHeight();
			}

			setMeasuredDimension(frameWidth, frameHeight);
			notifyFrameChanged();
			frameAnimator.start();
		}
	}

	/**
	 * Sets the package-private frameDuration, which is 71 by default.
	 */
	public void setViewInternal(long duration) {
		frameDuration = duration;
	}
}
