/*
 * Downloads a zipped ranking into a private app directory, unpacks it, parses ranking.json into an
 * AllUserRanking and reports the result on the UI thread from onPostExecute. Two checks can skip
 * the download: a cached ranking whose timestamp is not newer than the session's ranking
 * timestamp, or a server Etag equal to the stored one while ranking.json exists. In every
 * non-failing case the JSON file on disk is parsed and its serialized form is saved under
 * "last.user.ranking", which the timestamp check needs on the next run. While downloading, the
 * task publishes progress as bytes so far and total bytes.
 */
package de.drarito.quizduellimersten.task;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;

import com.google.gson.Gson;

import de.drarito.quizduellimersten.model.AllUserRanking;
import de.drarito.quizduellimersten.util.AppSettings;
import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.helper.FileHelper;
import de.drarito.quizduellimersten.util.manager.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadRankingTask extends AsyncTask<Void, Integer, AllUserRanking> {

    public static final String TAG = LoadRankingTask.class.getSimpleName();
    /**
     * Name passed to getDir; the zip, the unpacked files and ranking.json all live in that one
     * directory.
     */
    public static final String RANKING_DIRECTORY = "ranking";

    private String                     mUrl;
    private Activity                   mContext;
    private OnLoadRankingListener      mListener;
    /**
     * If this is less than or equal to the server ranking timestamp and a cached ranking exists,
     * no network request is made.
     */
    private long                       mTimeStamp;

    public LoadRankingTask(Activity activity, String url, long timeStamp, OnLoadRankingListener listener) {
        this.mContext = activity;
        this.mUrl = url;
        this.mListener = listener;
        this.mTimeStamp = timeStamp;
    }

    @Override
    protected AllUserRanking doInBackground(Void... voids) {
        // With a null or empty url this empty ranking is returned, not null, so onPostExecute
        // reports success. After an IOException null is returned and the failure is reported.
        AllUserRanking result = new AllUserRanking();
        if (mUrl != null && mUrl.length() != 0) {
            ContextWrapper contextWrapper = new ContextWrapper(mContext);
            File directory                = contextWrapper.getDir(RANKING_DIRECTORY, Context.MODE_PRIVATE);

            String srcPath                = directory.getPath() + "/ranking.zip";
            String dstPath                = directory.getPath();
            String jsonPath               = directory.getPath() + "/ranking.json";
            String blobEtagNew, blobEtagOld;
            // With the empty default, any non-empty server Etag fails the comparison on the first
            // run, so a download is forced.
            blobEtagOld                   = AppSettings.getString(mContext, "ranking.blob.etag", "");

            // Pruefen, ob bereits ein Ranking heruntergeladen worden ist
            AllUserRanking userRanking    = null;
            String userRankingJson        = AppSettings.getString(mContext, "last.user.ranking", null);
            if (userRankingJson != null) {
                userRanking = AllUserRanking.fromJson(userRankingJson);
            }

            SessionManager sessionManager = SessionManager.getInstance(mContext);
            try {
                // Pruefen, ob das aktuelle Ranking nicht aelter, als das Ranking auf dem Server ist
                if (userRanking != null && mTimeStamp <= sessionManager.getAppInfo().getRankingTimestamp()) {
                    LOG.d(TAG, "Load: Ranking (old by timestamp)");
                } else {
                    // Pruefen anhand des Etags, ob sich das Ranking auf dem Server veraendert hat
                    HttpURLConnection urlConnection = (HttpURLConnection) new URL(mUrl).openConnection();
                    urlConnection.connect();
                    blobEtagNew = urlConnection.getHeaderField("Etag");
                    // A download happens if any one of three holds: ranking.json is missing, the
                    // server sent no Etag, or the Etag differs from the stored one.
                    if (! new File(jsonPath).exists() || blobEtagNew == null || ! blobEtagNew.equals(blobEtagOld)) {
                        LOG.d(TAG, "Load: Ranking (new)");

                        // Speichern des aktuellen Etags
                        AppSettings.setString(mContext, "ranking.blob.etag", blobEtagNew);

                        try (FileOutputStream fileOutput = new FileOutputStream(srcPath);
                             InputStream inputStream     = urlConnection.getInputStream()) {

                            // Total size of the zip file for the progress
                            int totalSize   = urlConnection.getContentLength();
                            int downloadedSize = 0;

                            byte[] buffer   = new byte[1024];
                            int bufferLength;
                            // read returns -1 at end of stream, so the loop ends on any value that
                            // is not positive.
                            while ((bufferLength = inputStream.read(buffer)) > 0) {
                                fileOutput.write(buffer, 0, bufferLength);
                                downloadedSize += bufferLength;
                                // Update progress
                                publishProgress(downloadedSize, totalSize);
                            }
                        } finally {
                            // Runs after try-with-resources has closed both streams, even when
                            // reading or writing throws.
                            urlConnection.disconnect();
                        }

                        // entpacken
                        unzip(srcPath, dstPath);
                    } else {
                        LOG.d(TAG, "Load: Ranking (old by etag)");
                        urlConnection.disconnect();
                    }
                }

                String json = FileHelper.getJsonFromFile(jsonPath);
                Gson gson   = new Gson();
                userRanking = gson.fromJson(json, AllUserRanking.class);

                // Speichern des aktuellen Rankings
                AppSettings.setString(mContext, "last.user.ranking", userRanking.toJson());

                result = userRanking;
            } catch (IOException e) {
                // Only IOException is caught; the listener is told of the failure.
                LOG.e(TAG, e);
                result = null;
                // Deleting the zip and the whole directory stops a partial download or extraction
                // from being reused.
                FileHelper.delete(srcPath);
                FileHelper.delete(dstPath);
            }
        }
        return result;
    }

    /**
     * Unpacks into dstPath, then deletes the zip and logs the resulting directory.
     */
    private void unzip(String srcPath, String dstPath) throws IOException {
        // Entpacken der ZIP Datei im Ordner der App
        File zipFile = FileHelper.getFile(srcPath);
        File dir = FileHelper.unzip(zipFile.getPath(), dstPath);
        FileHelper.delete(zipFile);
        FileHelper.log(dir);
    }

    @Override
    protected void onPostExecute(AllUserRanking result) {
        super.onPostExecute(result);

        // onPostExecute runs on the UI thread, so the listener is called there.
        if (result != null) {
            if (mListener != null) {
                mListener.onLoadRankingSuccessful(result);
            }
        } else {
            if (mListener != null) {
                mListener.onLoadRankingFailed();
            }
        }
    }

    public interface OnLoadRankingListener {
        void onLoadRankingSuccessful(AllUserRanking ranking);

        void onLoadRankingFailed();
    }
}
