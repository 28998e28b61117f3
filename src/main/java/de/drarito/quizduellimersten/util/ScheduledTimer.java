package de.drarito.quizduellimersten.util;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

/**
 * Timer, der nach durationMillis abläuft und bis dahin alle periodMillis tickt. Alle Zeiten in
 * Millisekunden. Die Callbacks laufen über einen Handler auf dem UI Thread der Activity. Eine
 * Dauer von 0 oder weniger läuft sofort nach start() ab; ein gestoppter Timer meldet nichts mehr.
 */
public class ScheduledTimer {

    /**
     * Tick interval of the form without a period: once per second.
     */
    public static final long DEFAULT_PERIOD_MILLIS = 1000;

    private final Handler mHandler;
    private final long mDurationMillis;
    private final long mPeriodMillis;
    private final ScheduledTimerListener mListener;

    private long mEndTime;
    private long mNextTick;
    private boolean mIsRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mIsRunning) {
                return;
            }
            if (SystemClock.uptimeMillis() >= mEndTime) {
                mIsRunning = false;
                mListener.onScheduledTimerExpires();
            } else {
                mListener.onScheduledTimerPeriod();
                // The listener may have stopped the timer.
                if (mIsRunning) {
                    mNextTick += mPeriodMillis;
                    mHandler.postAtTime(this, Math.min(mNextTick, mEndTime));
                }
            }
        }
    };

    /**
     * @param isDaemon kept from the thread based timer; this timer has no thread of its own, so it
     *                 has no effect
     */
    public ScheduledTimer(Activity activity, long durationMillis, boolean isDaemon, ScheduledTimerListener listener) {
        this(activity, durationMillis, DEFAULT_PERIOD_MILLIS, isDaemon, listener);
    }

    public ScheduledTimer(Activity activity, long durationMillis, long periodMillis, boolean isDaemon, ScheduledTimerListener listener) {
        mHandler = new Handler(activity.getMainLooper());
        mDurationMillis = durationMillis;
        mPeriodMillis = periodMillis > 0 ? periodMillis : DEFAULT_PERIOD_MILLIS;
        mListener = listener;
    }

    public void start() {
        long now = SystemClock.uptimeMillis();
        mEndTime = now + Math.max(mDurationMillis, 0);
        mNextTick = now + mPeriodMillis;
        mIsRunning = true;
        mHandler.removeCallbacks(mTick);
        mHandler.postAtTime(mTick, Math.min(mNextTick, mEndTime));
    }

    public void stop() {
        mIsRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public interface ScheduledTimerListener {

        void onScheduledTimerPeriod();

        void onScheduledTimerExpires();
    }
}
