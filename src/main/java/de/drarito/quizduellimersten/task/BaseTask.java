/*
 * Runs doRequest off the UI thread with retries and reports the outcome to a Callback on the UI
 * thread. A null result counts as failure, so a subclass signals an error by returning null or
 * throwing. onPostExecute then calls onSuccess or onError.
 */
package de.drarito.quizduellimersten.task;

import android.os.AsyncTask;

import de.drarito.quizduellimersten.util.LOG;

public abstract class BaseTask<T> extends AsyncTask<Void, Void, T> {

    // Members

    public static final String TAG = BaseTask.class.getSimpleName();

    // Constants
    protected static final int MAX_RETRY = 4;

    protected int mRetry;
    protected Callback<T> mListener;



    // Constructor
    public BaseTask(Callback<T> callback) {
        mListener = callback;
    }



    // Methods

    @Override
    protected T doInBackground(Void... voids) {
        T result = null;
        // mRetry starts at 0 and is incremented before each attempt, so the loop allows up to five
        // attempts (mRetry 1 to 5). Each attempt first sleeps mRetry * 2 seconds: 2, 4, 6, 8 and
        // then 10, so even the first request waits 2 seconds. Exceptions from sleep or doRequest
        // are logged and the loop tries again.
        while (result == null && mRetry <= MAX_RETRY) {
            mRetry++;
            try {
                Thread.sleep((mRetry*2)*1000);
                result = doRequest();
            } catch (Exception e) {
                LOG.e(TAG, e);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(T t) {
        super.onPostExecute(t);
        // With no listener the result is dropped.
        if (mListener != null) {
            if (t != null) {
                mListener.onSuccess(t);
            } else {
                mListener.onError();
            }
        }
    }

    protected abstract T doRequest();



    // Callbacks
    public interface Callback<T> {

        void onSuccess(T response);

        void onError();
    }
}
