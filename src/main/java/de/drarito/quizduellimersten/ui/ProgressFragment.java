/*
 * Base for screens with a countdown bar. Each onStart records the start time, sets the bar's
 * maximum to getProgressDuration milliseconds and runs a ScheduledTimer that ticks every 10 ms.
 * Each tick sets the bar to the remaining time and tints its progress layer by hue. Expiry clears
 * mIsRunning and tells the host activity, which must implement OnProgressFragmentListener. Pausing
 * stops the timer, and the next onStart begins again from a full bar.
 */
package de.drarito.quizduellimersten.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import de.drarito.quizduellimersten.util.ScheduledTimer;

public abstract class ProgressFragment extends BaseFragment implements ScheduledTimer.ScheduledTimerListener {

	/**
	 * Durations are in milliseconds, matching the bar maximum set in onStart.
	 */
	public static final int PROGRESS_DURATION_MINIMUM = 0;
	public static final int PROGRESS_DURATION_SHORT = 5000;
	public static final int PROGRESS_DURATION_NORMAL = 7000;
	public static final int PROGRESS_DURATION_LONG = 15000;

	private static final int PROGRESS_PERIOD_MILLIS = 10;

	protected boolean mIsRunning;

	private ClipDrawable mProgressClipDrawable;
	private OnProgressFragmentListener mListener;
	private ScheduledTimer mScheduledTimer;
	private long mStartTime;

	protected abstract ProgressBar getProgressBar();

	protected abstract int getProgressDuration();

	@Override
	public void onStart() {
		super.onStart();

		mStartTime = System.currentTimeMillis();

		// The bar's progress drawable must be a LayerDrawable with a ClipDrawable under
		// android.R.id.progress, or these casts throw.
		LayerDrawable layerDrawable = (LayerDrawable) getProgressBar().getProgressDrawable();
		mProgressClipDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);

		getProgressBar().setMax(getProgressDuration());

		mScheduledTimer = new ScheduledTimer(getActivity(), getProgressDuration(), PROGRESS_PERIOD_MILLIS, false, this);
		mScheduledTimer.start();
		onProgressStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		mScheduledTimer.stop();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Rethrowing with a message makes a host without the interface fail at attach time.
			mListener = (OnProgressFragmentListener) activity;
		} catch (ClassCastException exception) {
			throw new ClassCastException(activity.toString() + " must implement OnProgressFragmentListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onScheduledTimerPeriod() {
		long endTime = System.currentTimeMillis();
		long elapsedTime = endTime - mStartTime;

		int duration = (int) elapsedTime;
		// Remaining milliseconds: with a duration of 7000 and 2500 elapsed, the bar is set to
		// 4500.
		int progress = getProgressDuration() - duration;

		// Update progress bar.
		getProgressBar().setProgress(progress);

		// Update progress bar color.
		mProgressClipDrawable.setColorFilter(getColor(progress), PorterDuff.Mode.MULTIPLY);
	}

	@Override
	public void onScheduledTimerExpires() {
		onProgressExpires();
	}

	protected void onProgressStart() {
		mIsRunning = true;
		if (mListener != null)
			mListener.onFragmentProgressStart();
	}

	protected void onProgressExpires() {
		mIsRunning = false;
		if (mListener != null)
			mListener.onFragmentProgressExpires(this, getExtras());
	}

	private int getColor(int progress) {
		// Maps remaining time to a hue from 0 to 128: with 3500 of 7000 left the ratio is 0.5 and
		// the hue 64; a full bar gives 128 and an empty one 0.
		float color = (float) progress / (float) getProgressDuration();
		float[] hsv = {128 * color, 100, 100}; // hue shifts towards red as progress runs out
		return Color.HSVToColor(hsv);
	}

	public interface OnProgressFragmentListener {

		public void onFragmentProgressStart();

		public void onFragmentProgressExpires(ProgressFragment fragment, Bundle extras);
	}
}
