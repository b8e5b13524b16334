/*
 * Swaps width and height at each layout step so that the SeekBar underneath lays out its track
 * along this view's height. It then rotates the canvas so the track draws upright. Touches are
 * handled here rather than by SeekBar: the finger's y becomes progress, and the one stored
 * listener is called in start, change, stop order.
 */
package com.alteria.oxonf.light_pro;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned upright: the bottom is 0 and the top is the max. It is drawn rotated, so its
 * width and height are swapped for the SeekBar underneath. Only drags report to the listener;
 * progress set from code does not.
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passing h as the width makes SeekBar size its track to the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures with the specs swapped, so SeekBar measures a wide bar, then swaps the result
		// back so the view itself takes a tall box.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		// Together the two steps map track x to screen y as height minus x, so the track starts at
		// the bottom and ends at the top.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		// The listener is not handed on to SeekBar, so SeekBar's own notifications never reach it;
		// only onTouchEvent calls it.
		listener = l;
	}

	// -------------------------------------------------------------------
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch unconsumed while the bar is disabled.
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
		// A press sets no progress; only moves do, so a tap without a move leaves progress as it
		// was.
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (listener != null)
				listener.onStartTrackingTouch(this);
			break;
		// With max 100 and height 400, y 100 gives 100 - 25 = 75; a y above the top or below the
		// bottom gives a value out of range, which setProgress clamps.
		case MotionEvent.ACTION_MOVE:
			// The top edge is the max and the bottom edge 0.
			setProgressAndThumb(getMax() - (int) (getMax() * event.getY() / getHeight()));
			if (listener != null)
				listener.onProgressChanged(this, getProgress(), true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (listener != null)
				listener.onStopTrackingTouch(this);
			break;
		}
		// Every action is consumed while enabled, so the bar keeps receiving the rest of the
		// gesture.
		return true;
	}

	// -------------------------------------------------------------------
	public synchronized void setProgressAndThumb(int progress) {
		setProgress(progress);
		// SeekBar places the thumb by its unrotated size; this places it along the height.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}// eop
