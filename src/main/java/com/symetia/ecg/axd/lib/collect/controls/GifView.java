/*
 * Draws an animated GIF, decoded with android.graphics.Movie from a raw resource or supplied
 * directly, scaled to the width it is given and centred. onMeasure fixes the scale and size,
 * onLayout fixes the offsets, and onDraw picks the frame from elapsed uptime. While playing and
 * visible, onDraw requests the next frame, so drawing keeps itself going. The visibility callbacks
 * maintain a flag that stops that loop while the view or screen is hidden. Pausing freezes the
 * frame time, and resuming shifts the start so playback continues from the same frame.
 */
package com.symetia.ecg.axd.lib.collect.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.symetia.ecg.axd.lib.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Embeddable view which displays animated GIF resource image.
 */
public class GifView extends View {

	private Movie movie;
	/**
	 * Uptime at which frame time 0 played. A value of 0 means not yet started; the first animated
	 * draw sets it.
	 */
	private long startTime;

	private float movieLeft;
	private float movieTop;
	private float movieScale;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Offset into the movie in ms. While playing it stays below the duration.
	 */
	private int movieTime = 0;

	private boolean visible = true;
	private volatile boolean paused = false;

	private int resourceId;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.gifViewStyle);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Forces a software layer so Movie.draw renders onto a software canvas.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}

		final TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, 0);
		// -1 marks a missing gif attribute. In that case movie stays null until setMovie or
		// setMovieResource is called.
		resourceId = attributeArray.getResourceId(R.styleable.GifView_gif, -1);
		paused = attributeArray.getBoolean(R.styleable.GifView_paused, false);
		attributeArray.recycle();

		if (resourceId != -1) {
			movie = decodeMovie(resourceId);
		}
	}

	private Movie decodeMovie(int resId) {
		InputStream stream = getResources().openRawResource(resId);
		try {
			return Movie.decodeStream(stream);
		} finally {
			try {
				stream.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void updateMovieTime() {
		long now = SystemClock.uptimeMillis();
		if (startTime == 0) {
			startTime = now;
		}
		int duration = movie.duration();
		// A zero duration is treated as 1000 ms so the modulo never divides by zero. For example,
		// 2500 ms after start with a 1000 ms movie gives frame time 500.
		if (duration == 0) {
			duration = 1000;
		}
		movieTime = (int) ((now - startTime) % duration);
	}

	public Movie getMovie() {
		return movie;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			if (!paused) {
				updateMovieTime();
				drawFrame(canvas);
				invalidateIfVisible();
			} else {
				drawFrame(canvas);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Centres the scaled movie using offsets in view pixels. drawFrame divides them by the
		// scale because it scales the canvas first.
		movieLeft = (getWidth() - viewWidth) / 2f;
		movieTop = (getHeight() - viewHeight) / 2f;

		visible = getVisibility() == VISIBLE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			int movieWidth = movie.width();
			int movieHeight = movie.height();

			int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

			// scale equals maxWidth / movieWidth. For example, a 200 px wide movie in a 600 px
			// width gives 3, and its 100 px height becomes 300. The height spec is not consulted.
			float scale = 1f / (((float) movieWidth) / maxWidth);
			movieScale = scale;

			viewWidth = maxWidth;
			viewHeight = (int) (movieHeight * scale);

			setMeasuredDimension(viewWidth, viewHeight);
		} else {
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		visible = screenState == SCREEN_STATE_ON;
		invalidateIfVisible();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		visible = visibility == VISIBLE;
		invalidateIfVisible();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == VISIBLE;
		invalidateIfVisible();
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
		requestLayout();
	}

	public void setMovieResource(int movieResId) {
		this.resourceId = movieResId;
		this.movie = decodeMovie(resourceId);
		requestLayout();
	}

	/**
	 * While playing, the next draw recomputes movieTime from startTime, so a set time only holds
	 * while paused.
	 */
	public void setMovieTime(int time) {
		movieTime = time;
		invalidate();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Backdates the start so the elapsed time equals the frozen frame time. For example,
			// paused at 400 ms and resumed at uptime 10000, the start becomes 9600 and playback
			// continues from 400.
			startTime = SystemClock.uptimeMillis() - movieTime;
		}
		invalidate();
	}

	/**
	 * <p>Does an invalidate() as long as this view is visible.
	 */
	@SuppressLint("NewApi")
	private void invalidateIfVisible() {
		if (visible) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Schedules the redraw for the next display frame instead of invalidating at once.
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	private void drawFrame(Canvas canvas) {
		movie.setTime(movieTime);
		// save and restore keep the scale from leaking into drawing that follows on the same
		// canvas.
		canvas.save();
		canvas.scale(movieScale, movieScale);
		movie.draw(canvas, movieLeft / movieScale, movieTop / movieScale);
		canvas.restore();
	}

}
