/*
 * Fetches app info from the ItvService through BaseTask's retrying background loop. It logs the
 * response before BaseTask passes it to the callback.
 */
package de.drarito.quizduellimersten.task;

import de.drarito.quizduellimersten.model.AppInfo;
import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.helper.RestHelper;
import de.drarito.quizduellimersten.web.ItvService;

public class GetAppInfoTask extends BaseTask<AppInfo> {

    // Members
    public static final String TAG = GetAppInfoTask.class.getSimpleName();
    private ItvService mItvService;

    public GetAppInfoTask(Callback<AppInfo> callback) {
        super(callback);
        mItvService = RestHelper.getItvService();
    }

    @Override
    protected AppInfo doRequest() {
        // A null return makes BaseTask retry, and after the last attempt it reports onError.
        return mItvService.getAppInfo();
    }

    @Override
    protected void onPostExecute(AppInfo response) {
        LOG.d(TAG, "AppInfo: " + (response != null ? response.toString() : "null"));
        super.onPostExecute(response);
    }
}
