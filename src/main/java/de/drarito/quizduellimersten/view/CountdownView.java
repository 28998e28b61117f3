/*
 * Shows the time left until an expiration instant as two-digit days, hours, minutes and seconds.
 * setExpirationDate stores the target, and start creates a ScheduledTimer for the remaining time
 * with this view as its listener. Each timer period calls invalidate, which recomputes the
 * remaining time from the current clock and rewrites the digits. When the timer expires, the
 * optional listener is notified. start must come after setExpirationDate and before stop, since
 * stop uses the timer that start creates.
 */
package de.drarito.quizduellimersten.view;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.util.ScheduledTimer;

import java.util.Calendar;

public class CountdownView extends LinearLayout implements ScheduledTimer.ScheduledTimerListener {

	// Provides the capability to notify a client that the counter expired
	public interface OnCountdownExpiresListener {
		public void onCountdownExpires();		
	}

	private ScheduledTimer mScheduledTimer;
	/**
	 * Target instant in epoch milliseconds.
	 */
	private long mExpirationMillis;
	private TextView mTxtTitle;
	private FrameLayout mLayDays;
	private SlotTextView mTxtDaysNumber1;
	private SlotTextView mTxtDaysNumber2;
	private TextView mTxtDaysLabel;
	private FrameLayout mLayHours;
	private SlotTextView mTxtHoursNumber1;
	private SlotTextView mTxtHoursNumber2;
	private TextView mTxtHoursLabel;
	private FrameLayout mLayMinutes;
	private SlotTextView mTxtMinutesNumber1;
	private SlotTextView mTxtMinutesNumber2;
	private TextView mTxtMinutesLabel;
	private FrameLayout mLaySeconds;
	private SlotTextView mTxtSecondsNumber1;
	private SlotTextView mTxtSecondsNumber2;
	private TextView mTxtSecondsLabel;
	private OnCountdownExpiresListener mListener;

	public CountdownView(Context context) {
		super(context);
		init(context);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CountdownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public long getExpirationDate() {
		return mExpirationMillis;
	}

	public void setExpirationDate(long expirationMillis) {
		mExpirationMillis = expirationMillis;
	}

	public void setOnCounterExpiresListener(OnCountdownExpiresListener listener) {
		mListener = listener;
	}

	private void init(Context context) {
		// Binds the digit and label views from counter_view; each unit has a tens SlotTextView and
		// a ones SlotTextView.
		inflate(context, R.layout.counter_view, this);
		mTxtTitle 				= (TextView)		findViewById(R.id.counter_txt_title);
		mLayDays	 			= (FrameLayout) 	findViewById(R.id.counter_lay_days);
		mTxtDaysLabel			= (TextView) 		findViewById(R.id.counter_txt_days);
		mTxtDaysNumber1			= (SlotTextView) 	findViewById(R.id.counter_txt_days_number_1);
		mTxtDaysNumber2			= (SlotTextView) 	findViewById(R.id.counter_txt_days_number_2);
		mLayHours	 			= (FrameLayout) 	findViewById(R.id.counter_lay_hours);
		mTxtHoursLabel			= (TextView) 		findViewById(R.id.counter_txt_hours);
		mTxtHoursNumber1		= (SlotTextView) 	findViewById(R.id.counter_txt_hours_number_1);
		mTxtHoursNumber2		= (SlotTextView) 	findViewById(R.id.counter_txt_hours_number_2);
		mLayMinutes	 			= (FrameLayout) 	findViewById(R.id.counter_lay_minutes);
		mTxtMinutesLabel		= (TextView) 		findViewById(R.id.counter_txt_minutes);
		mTxtMinutesNumber1		= (SlotTextView) 	findViewById(R.id.counter_txt_minutes_number_1);
		mTxtMinutesNumber2		= (SlotTextView) 	findViewById(R.id.counter_txt_minutes_number_2);
		mLaySeconds 			= (FrameLayout) 	findViewById(R.id.counter_lay_seconds);
		mTxtSecondsLabel		= (TextView) 		findViewById(R.id.counter_txt_seconds);
		mTxtSecondsNumber1		= (SlotTextView) 	findViewById(R.id.counter_txt_seconds_number_1);
		mTxtSecondsNumber2		= (SlotTextView) 	findViewById(R.id.counter_txt_seconds_number_2);
	}

	@Override
	public void onScheduledTimerExpires() {
		if (mListener != null)
			mListener.onCountdownExpires();
	}

	@Override
	public void onScheduledTimerPeriod() {
		// Each tick redraws, and the redraw recomputes the remaining time from the clock rather
		// than counting down a stored value.
		invalidate();
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// Breaks the duration into units by subtracting the larger units already counted. Example:
		// 90,061,000 ms gives 1 day, 25 − 24 = 1 hour, 1501 − 60 − 1440 = 1 minute and 90061 − 60
		// − 3600 − 86400 = 1 second.
		final long durationMillis = getDurationMillis(mExpirationMillis);
		final int days = (int) (durationMillis / DateUtils.DAY_IN_MILLIS);
		final int hours = (int) (durationMillis / DateUtils.HOUR_IN_MILLIS - days * 24);
		final int minutes = (int) (durationMillis / DateUtils.MINUTE_IN_MILLIS - hours * 60 - days * 24 * 60);
		final int seconds = (int) (durationMillis / DateUtils.SECOND_IN_MILLIS - minutes * 60 - hours * 60 * 60 - days * 24 * 60 * 60);
	    setNumbers(days, hours, minutes, seconds);
	}

	public void start(Activity parentActivity) {
		long duration = getDurationMillis(mExpirationMillis);
		// The timer is given the time left at the moment of starting; a later setExpirationDate
		// does not pass the new target to it.
		mScheduledTimer = new ScheduledTimer(parentActivity, duration, false, this);
		mScheduledTimer.start();
	}
	
	public void stop() {
		// Call only after start, because before it mScheduledTimer is null.
		mScheduledTimer.stop();
	}
	
	/**
	 * Converts the target into a duration from now. The result is clamped to zero once the target
	 * has passed and to at most 100 days minus one second, so days never exceed 99 and always fit
	 * the two day digits.
	 */
	private long getDurationMillis(long expirationDate) {
    	final Calendar calendarCurrent = Calendar.getInstance();
    	final Calendar calendarShowDate = Calendar.getInstance();
    	calendarShowDate.setTimeInMillis(expirationDate);
    	long duration = calendarShowDate.getTimeInMillis() - calendarCurrent.getTimeInMillis();
    	duration = Math.max(duration, 0); // Make sure not negative
    	duration = Math.min(duration, 24L*60*60*1000 * 100 - 1000);
    	return duration;
	}

	private void setNumbers(int days, int hours, int minutes, int seconds) {
		// Splits each value into tens and ones, for example 47 into 4 and 7.
		final int d1 = days / 10;
		final int d2 = days - d1 * 10;
		final int h1 = hours / 10;
		final int h2 = hours - h1 * 10;
		final int mi1 = minutes / 10;
		final int mi2 = minutes - mi1 * 10;
		final int s1 = seconds / 10;
		final int s2 = seconds - s1 * 10;
		mTxtDaysNumber1.setText(d1 + ""); 
		mTxtDaysNumber2.setText(d2 + "");
		mTxtHoursNumber1.setText(h1 + ""); 
		mTxtHoursNumber2.setText(h2 + "");
		mTxtMinutesNumber1.setText(mi1 + ""); 
		mTxtMinutesNumber2.setText(mi2 + "");
		mTxtSecondsNumber1.setText(s1 + ""); 
		mTxtSecondsNumber2.setText(s2 + "");
		// While at least one day is left, the days box shows and the seconds box hides; under one
		// day it is the other way round. The hours and minutes boxes are not touched here.
		mLayDays.setVisibility(days > 0 ? VISIBLE : GONE);
		mTxtDaysLabel.setVisibility(days > 0 ? VISIBLE : GONE);
		mLaySeconds.setVisibility(days > 0 ? GONE : VISIBLE);
		mTxtSecondsLabel.setVisibility(days > 0 ? GONE : VISIBLE);
	}

}
