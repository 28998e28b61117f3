/*
 * Decodes a bitmap off the UI thread, either from a file found by an id in a duel directory or
 * from a Base64 string, shows it in the given ImageView and reports the outcome to an optional
 * listener. The constructor used decides the path: a non-null image id selects the file lookup,
 * otherwise the Base64 string is decoded. The bitmap is kept in a field so that a Runnable posted
 * to the ImageView can set it on the view's thread. Listener callbacks run directly inside
 * doInBackground, on the worker thread, and the task itself always returns null.
 */
package de.drarito.quizduellimersten.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.ImageView;

import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.helper.FileHelper;

import java.io.File;

public class LoadImageTask extends AsyncTask<Void, Void, Object> {

    private static final String TAG = LoadImageTask.class.getSimpleName();

    private File              mDuelDir;
    /**
     * Only the directory constructor sets this; the Base64 constructor leaves it null, which sends
     * doInBackground down the Base64 branch.
     */
    private String            mImgResId;
    private String            mBase64EncodedImgStr;
    private ImageView       mImageView;
    /**
     * Written on the worker thread and read by the posted Runnable, so both threads share it.
     */
    private Bitmap          mBitmap;
    private OnLoadImageListener mListener;

    /**@param imgResId
     *              id zum Laden des Bildes aus dem Duellverzeichnis
     * */
    public LoadImageTask(File duelDir, String imgResId, ImageView imageView, OnLoadImageListener listener) {
        mDuelDir = duelDir;
        mImgResId = imgResId;
        mImageView = imageView;
        mListener = listener;
    }

    public LoadImageTask(String base64EncodedImgStr, ImageView imageView, OnLoadImageListener listener) {
        mBase64EncodedImgStr = base64EncodedImgStr;
        mImageView = imageView;
        mListener = listener;

        LOG.d("LoadImageTaskCreated");
    }

    @Override
    protected Object doInBackground(Void... voids) {
        LOG.d("LoadImageTask run in background");
        if (mImgResId != null) {
            // Laden des Bildes aus dem Duellverzeichnis
            if (! mDuelDir.exists()) {
                if (mListener != null) {
                    mListener.onLoadImageFailed();
                }
            } else {
                // A null result from findFile is handled the same way as a file that does not
                // exist.
                File bitmapFile = FileHelper.findFile(mDuelDir.getPath(), mImgResId);
                if (bitmapFile == null || ! bitmapFile.exists()) {
                    if (mListener != null) {
                        mListener.onLoadImageFailed();
                    }
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    mBitmap = BitmapFactory.decodeFile(bitmapFile.getPath(), options);

                    // Views may only be changed on the UI thread, so setImageBitmap is queued with
                    // post. The listener is called right after posting, so it can run before the
                    // image is visible.
                    mImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageView.setImageBitmap(mBitmap);
                        }
                    });

                    LOG.d("LoadImageTask success");
                    if (mListener != null) {
                        mListener.onLoadImageSuccessful(mBitmap);
                    }
                }
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Setzen der Bildgroesse
            options.outWidth = mImageView.getMeasuredWidth();
            options.outHeight = mImageView.getMeasuredHeight();

            byte[] data;
            try {
                // A string that is not valid Base64 makes decode throw; the exception is logged
                // and the task returns without calling the listener.
                data = Base64.decode(mBase64EncodedImgStr, Base64.DEFAULT);
            } catch (Exception e) {
                LOG.e(TAG, e);
                return null;
            }
            try {
                mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (Exception | OutOfMemoryError e) {
                LOG.e(TAG, e);
                // Erneuter Versuch mit geringerer Farbtiefe
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                try {
                    mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                } catch (Exception | OutOfMemoryError e2) {
                    LOG.e(TAG, e2);
                }
            }

            // mBitmap is still null here when decoding returned null or both attempts threw, and
            // that case is reported as a failure.
            if (mBitmap != null) {
                mImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        mImageView.setImageBitmap(mBitmap);
                    }
                });

                if (mListener != null) {
                    mListener.onLoadImageSuccessful(mBitmap);
                }
            } else if (mListener != null) {
                mListener.onLoadImageFailed();
            }
        }
        return null;
    }

    /**
     * Both methods are called from doInBackground, so implementations run on the worker thread.
     */
    public interface OnLoadImageListener {
        void onLoadImageSuccessful(Bitmap bitmap);

        void onLoadImageFailed();
    }
}
