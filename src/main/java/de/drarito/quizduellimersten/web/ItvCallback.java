/*
 * Adapts Retrofit callbacks to a RequestListener: a success passes the parsed model through, and a
 * failure becomes an ItvBase carrying the HTTP status and reason.
 */
package de.drarito.quizduellimersten.web;

import de.drarito.quizduellimersten.model.ItvBase;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ItvCallback<T> implements Callback<T> {

    // region Fields

    protected RequestListener<T> mListener;

    // endregion

    // region Constructors

    public ItvCallback(RequestListener<T> listener) {
        this.mListener = listener;
    }

    // endregion

    // region Callback implementation

    @Override
    public void success(T model, Response response) {
        mListener.onSuccess(model);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        ItvBase error;

        // With no response, such as after a network error, the status is STATUS_CODE_UNKNOWN (0)
        // with the text "unknown"; a response without a reason gets the text "null".
        if (retrofitError.getResponse() != null) {
            error = new ItvBase(retrofitError.getResponse().getStatus(), retrofitError
                    .getResponse().getReason() != null ? retrofitError.getResponse().getReason() :
                    "null");
        } else {
            error = new ItvBase(ItvService.STATUS_CODE_UNKNOWN, "unknown");
        }

        mListener.onError(error);
    }

    // endregion

    // region Request Interface

    public interface RequestListener<T> {

        void onSuccess(T model);

        void onError(ItvBase error);

    }

    // endregion

}
