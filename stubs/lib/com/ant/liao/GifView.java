// Stand-in for the GifView library's view (com.ant.liao.GifView): the library is not available here. A View that
// plays a GIF resource with android.graphics.Movie, drawn over its background and scaled to fit; when the platform
// cannot decode it as a Movie, the still image of the resource is shown instead. Setting a background stops the GIF.
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
	private static final int FRAME_MS = 40;
	private Movie movie;
	private Bitmap still;
	private long start;
	private boolean running;
	private GifImageType imageType = GifImageType.SYNC_DECODER;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The whole GIF is decoded by setGifImage before it shows, so every type shows the same here. */
	public void setGifImageType(GifImageType type) {
		imageType = type;
	}

	/** Plays the GIF in the given raw or drawable resource. */
	public void setGifImage(int resId) {
		recycle();
		InputStream in = getResources().openRawResource(resId);
		try {
			movie = Movie.decodeStream(in);
		} catch (RuntimeException | LinkageError e) {
			movie = null; // no Movie decoder on this platform: the still image is shown
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			movie = null;
			still = BitmapFactory.decodeResource(getResources(), resId);
		}
		start = SystemClock.uptimeMillis();
		running = movie != null;
		super.setBackgroundDrawable(null);
		requestLayout();
		invalidate();
	}

	/** Stops the animation; the current frame stays. */
	public void stopThread() {
		running = false;
	}

	/** Drops the decoded image. */
	public void recycle() {
		running = false;
		movie = null;
		if (still != null) {
			still.recycle();
			still = null;
		}
		invalidate();
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		recycle();
		super.setBackgroundDrawable(background);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = movie != null ? movie.width() : (still != null ? still.getWidth() : 0);
		int h = movie != null ? movie.height() : (still != null ? still.getHeight() : 0);
		w = Math.max(w + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
		h = Math.max(h + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = movie != null ? movie.width() : (still != null ? still.getWidth() : 0);
		int h = movie != null ? movie.height() : (still != null ? still.getHeight() : 0);
		if (w <= 0 || h <= 0) {
			return;
		}
		int aw = getWidth() - getPaddingLeft() - getPaddingRight();
		int ah = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale = Math.min((float) aw / w, (float) ah / h);
		canvas.save();
		canvas.translate(getPaddingLeft() + (aw - w * scale) / 2, getPaddingTop() + (ah - h * scale) / 2);
		canvas.scale(scale, scale);
		if (movie != null) {
			int duration = movie.duration();
			// A stopped view holds the current frame; otherwise the frame follows the clock.
			if (running && duration > 0) {
				movie.setTime((int) ((SystemClock.uptimeMillis() - start) % duration));
			}
			movie.draw(canvas, 0, 0);
			if (running && duration > 0) {
				postInvalidateDelayed(FRAME_MS);
			}
		} else {
			canvas.drawBitmap(still, 0, 0, null);
		}
		canvas.restore();
	}
}
