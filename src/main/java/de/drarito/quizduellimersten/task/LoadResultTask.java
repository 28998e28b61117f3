/*
 * Fetches the result at the given index for a duel from the CDN service; BaseTask runs doRequest
 * and hands the ResultModel to the callback.
 */
package de.drarito.quizduellimersten.task;

import de.drarito.quizduellimersten.model.ResultModel;
import de.drarito.quizduellimersten.util.helper.RestHelper;
import de.drarito.quizduellimersten.web.CDNService;

/**
 * Asynchrones Laden eines Ergebnisses eines Duells
 */
public class LoadResultTask extends BaseTask<ResultModel> {

    private int        mDuellId;
    private int        mResultIndex;
    private CDNService mCDNService;

    public LoadResultTask(int duellId, int resultIndex, Callback<ResultModel> listener) {
        super(listener);
        this.mListener = listener;
        this.mDuellId = duellId;
        this.mResultIndex = resultIndex;
        // Obtained once at construction and reused by doRequest.
        this.mCDNService = RestHelper.getCDNService();
    }

    @Override
    protected ResultModel doRequest() {
        return mCDNService.getResult(mDuellId, mResultIndex);
    }
}
