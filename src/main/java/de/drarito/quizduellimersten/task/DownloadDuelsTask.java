package de.drarito.quizduellimersten.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.helper.DuelHelper;
import de.drarito.quizduellimersten.util.helper.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DownloadDuelsTask extends AsyncTask<Void, Integer, Object> {

    // Static
    public static final String TAG = DownloadDuelsTask.class.getSimpleName();

    // Static
    public static final boolean DISPLAY_PROGRESS_ENABLED = false;

    // Members
    private Activity            mContext;
    private ProgressDialog      mProgressDialog;
    private Map<Integer,String> mDuelMap;
    private OnDownloadDuelsListener mListener;

    // Constructors
    public DownloadDuelsTask(Activity context, Map<Integer,String> downloadMap, OnDownloadDuelsListener listener) {

        // Parameters
        mContext        = context;
        mDuelMap        = downloadMap;
        mListener       = listener;
    }

    // Methods
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (mListener != null) {
            mListener.onDuelsDownloadFinish();
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        for (final int duelId : mDuelMap.keySet()) {
            // Check if already downloaded
            File destinationDir = DuelHelper.getDuelDir(mContext, duelId);
            if (destinationDir.exists()) {
                // Do not download again
                LOG.d(TAG, "Download: Duel " + duelId + " already exists");
            } else {
                // Download
                LOG.d(TAG, "Download: Duel " + duelId);
                String outputFileName = destinationDir.getPath() + ".zip";
                String targetDirName = destinationDir.getPath();
                try {
                    String downloadUrl = mDuelMap.get(duelId);
                    int downloadedSize = 0; // Bytes downloaded so far
                    URL url = new URL(downloadUrl); //Create Download URl
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection(); //Open Url Connection
                    urlConnection.connect(); //Connect Urlconnection
                    try (FileOutputStream fileOutput = new FileOutputStream(outputFileName); //Output stream for the zip file
                         InputStream inputStream = urlConnection.getInputStream()) {
                        int totalSize = urlConnection.getContentLength(); //Length of this file
                        byte[] buffer = new byte[1024];

                        int bufferLength; //Used to store a temporary size of the buffer

                        //Now, read through the input buffer and write the contents to the file
                        while ((bufferLength = inputStream.read(buffer)) > 0) {
                            //Add the data in the buffer to the file output stream
                            fileOutput.write(buffer, 0, bufferLength); //Add up the size so we know how much is downloaded
                            downloadedSize += bufferLength;
                            publishProgress(downloadedSize, totalSize);

                        }                    //Both streams are closed when done, also on an error
                    } finally {
                        urlConnection.disconnect();
                    }

                    // Unzip
                    unzip(outputFileName, targetDirName);

                    // Callback
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onDuelDownloadFinish(duelId);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Error
                    LOG.e(TAG, e);
                    FileHelper.delete(outputFileName);
                    FileHelper.delete(targetDirName);
                }
            }
        }
        return null;
    }

    private void unzip(String sourceFileName, String targetDirName) throws IOException {
        File zipFile = FileHelper.getFile(sourceFileName);

        File targetDir = FileHelper.unzip(zipFile.getPath(), targetDirName);

        // Delete zip file
        FileHelper.delete(zipFile);

        // Log
        FileHelper.log(targetDir);
    }

    public interface OnDownloadDuelsListener {
        void onDuelDownloadFinish(int duelId);
        void onDuelsDownloadFinish();
    }

}
