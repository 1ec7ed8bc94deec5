/*
 * Plays a frames array drawn unscaled from the top-left corner, and measures the view to the
 * largest frame. No frames are loaded at construction, so a SequenceViewThread built with this
 * view first starts in setBitmap, and attaching restarts it only when frames exist. Detaching
 * stops the thread and leaves a new unstarted one. setBitmap also posts a message through
 * SequenceViewHandler, and frameDuration, 40 by default, is set by setViewInternal.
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
import android.view.View;

public class SequenceView extends View {
	private Context context = null;
	private SequenceViewThread frameAnimator = new SequenceViewThread(this);
	long frameDuration = 40;
	int frameIndex = 0;
	Bitmap[] frames;
	/**
	 * onMeasure reports 180x186 until frames are set, even though nothing is drawn yet.
	 */
	private int frameWidth = 180;
	private int frameHeight = 186;
	
	// Handler used to notify UI thread changes of internal variable
	@SuppressLint("HandlerLeak")
	private Handler frameHandler = new SequenceViewHandler(this);
	
	public SequenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		initFrames(context);
	}
	
	private void initFrames(Context context) {
	}
	
	final void notifyFrameChanged() {
		if(frameHandler != null) {
			Message m = frameHandler.obtainMessage();
			frameHandler.sendMessage(m);
		}
	}
	
	public void startAnimation() {
		frameAnimator.stopRunning();
		// A stopped thread cannot start again, so a later setBitmap starts this new one.
		frameAnimator = new SequenceViewThread(this);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Before any frames exist, the thread created at field init stays unstarted so the first
		// setBitmap can start it.
		if(frames != null) {
			frameAnimator.stopRunning();
			frameAnimator = new SequenceViewThread(this);
			frameAnimator.start();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		frameAnimator.stopRunning();
		frameAnimator = new SequenceViewThread(this);
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The animator changes frameIndex on its own thread, so it is read once.
		int index = frameIndex;
		if(frames != null && frames.length > index) {
			// Drawn at its own size; a frame smaller than the view leaves the rest of the view
			// blank.
			canvas.drawBitmap(frames[index], 0, 0, null);
		}
	}
	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored, so the size comes only from the frames, or 180x186
		// before any are set.
		setMeasuredDimension(frameWidth, frameHeight);
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		// The new size takes effect at the next measure pass, and the animator is neither stopped
		// nor restarted.
		frameIndex = 0;
		frames = new Bitmap[1];
		frames[0] = ((BitmapDrawable)this.context.getResources().getDrawable(resid)).getBitmap();
		frameWidth = frames[0].getWidth();
		frameHeight = frames[0].getHeight();
	}
	
	public void setBitmap(int[] frames) {
		frameWidth = 0;
		frameHeight = 0;
		
		// A null or empty array keeps the previous frames but leaves the sizes at 0, so onMeasure
		// then reports 0x0.
		if(frames != null && frames.length > 0) {
			this.frames = new Bitmap[frames.length ];

			for(int  i = 0; i < frames.length; i++) {
				this.frames[i] = ((BitmapDrawable)this.context.getResources().getDrawable(frames[i])).getBitmap();
				if(frameWidth < this.frames[i].getWidth())
					frameWidth = this.frames[i].getWidth();
				if(frameHeight < this.frames[i].getHeight())
					frameHeight = this.frames[i].getHeight();
			}
			
			setMeasuredDimension(frameWidth, frameHeight);
			
			notifyFrameChanged();
			// Thread.start throws IllegalThreadStateException on a thread already started, so a
			// repeated call needs startAnimation or a detach before it.
			frameAnimator.start();
		}
	}
	
	public void setBitmap(Bitmap[] frames) {
		frameWidth = 0;
		frameHeight = 0;
		
		this.frames = frames;
		
		// A null array is stored and then skipped, which leaves no frames and 0x0 sizes.
		if(this.frames != null) {
			for(int  i = 0; i < this.frames.length; i++) {
				if(frameWidth < this.frames[i].getWidth())
					frameWidth = this.frames[i].getWidth();
				if(frameHeight < this.frames[i].getHeight())
					frameHeight = this.frames[i].getHeight();
			}
			
			setMeasuredDimension(frameWidth, frameHeight);
			
			notifyFrameChanged();
			frameAnimator.start();
		}
	}
	
	/**
	 * Sets the package-private frameDuration, which is 40 by default.
	 */
	public void setViewInternal(long interval) {
		frameDuration = interval;
	}
}
