/*
 * Retrofit interface that loads a duel's result JSON by duel id and result index, relative to the
 * production endpoint constant.
 */
package de.drarito.quizduellimersten.web;

import de.drarito.quizduellimersten.model.ResultModel;

import retrofit.http.GET;
import retrofit.http.Path;

@SuppressWarnings("unused")
public interface CDNService {

    // region Constants

    /** Server address: Production **/
    String SERVICE_ENDPOINT = "http://cdn.example/prod";

    // endregion

    // region Get

    @GET(value = "/result/{duelId}/{resultIndex}.json")
    ResultModel getResult(@Path("duelId") int duelID, @Path("resultIndex") int resultIndex);

    // endregion
}
