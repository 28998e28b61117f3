package de.drarito.quizduellimersten.web;

import de.drarito.quizduellimersten.model.AppInfo;
import de.drarito.quizduellimersten.model.ItvData;
import de.drarito.quizduellimersten.model.ItvImage;
import de.drarito.quizduellimersten.model.ItvToken;
import de.drarito.quizduellimersten.model.ItvUser;
import de.drarito.quizduellimersten.model.LastResultModel;
import de.drarito.quizduellimersten.model.PersonalUserRank;
import de.drarito.quizduellimersten.model.VoteInfo;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.EncodedPath;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.mime.TypedFile;

/**
 * Methods with a Callback run asynchronously. Methods that return a value block the calling
 * thread, so on Android they must not be called from the main thread.
 */
@SuppressWarnings("unused")
public interface ItvService {
    // region Constants

    /** Server address: Production **/
    String SERVICE_ENDPOINT = "https://api.example";

    /** http status code: request successful **/
    int STATUS_CODE_OK = 200;

    /** http status code: illegal request **/
    int STATUS_CODE_BAD_REQUEST = 400;

    /** http status code: unauthorized **/
    int STATUS_CODE_UNAUTHORIZED = 401;

    /** http status code: ressource not found **/
    int STATUS_CODE_REQUEST_RESOURCE_NOT_FOUND = 404;

    /** http status code: internal error **/
    int STATUS_CODE_INTERNAL_ERROR = 500;

    /** http status code: unknown **/
    int STATUS_CODE_UNKNOWN = 0;

    /** http status code: username already taken **/
    int STATUS_CODE_USERNAME_ALREADY_TAKEN = 521;

    /** http status code: no such user name **/
    int STATUS_CODE_NO_SUCH_USERNAME = 520;

    /** http status code: wrong password **/
    int STATUS_CODE_WRONG_PASSWORD = 531;

    /** http status code: wrong tv token **/
    int STATUS_CODE_WRONG_TV_TOKEN = 530;

    /** http status code: no such user id **/
    int STATUS_CODE_NO_SUCH_USER_ID = 522;

    // endregion

    // region Recurring Api Calls

    @GET(value = "/api/voteinfo/results")
    void getVoteInfo(Callback<VoteInfo> callback);

    @GET(value = "/api/voteinfo/lastduelinfo")
    void getLastDuel(Callback<LastResultModel> callback);

    /**
     * Blocking variant of the same info request below.
     */
    @GET("/api/info")
    AppInfo getAppInfo();

    @GET("/api/info")
    void getAppInfo(Callback<AppInfo> callback);

    /**
     * The user token goes in the "usertoken" header, not the body.
     */
    @POST(value = "/api/voteinfo/rank")
    void getRanking(@Header("usertoken") String token, Callback<PersonalUserRank> callback);

    // endregion

    // region User Management

    @POST(value = "/api/login/create")
    void createUser(@Body ItvUser user, ItvCallback<ItvUser> callback);

    /**
     * The login and create calls take ItvCallback, so failures arrive as an ItvBase whose status
     * can be checked against the codes above.
     */
    @POST(value = "/api/login/userlogin")
    void loginUser(@Body ItvUser user, ItvCallback<ItvUser> callback);

    @POST(value = "/api/login/tokenlogin")
    void loginToken(@Body ItvUser user, ItvCallback<ItvUser> callback);

    @POST(value = "/api/data/delete")
    void deleteUser(@Body ItvData data, Callback<String> callback);

    @POST(value = "/api/data/register")
    void updateGambling(@Body ItvData data, Callback<Response> callback);

    @POST(value = "/api/data/update")
    void updateCharacteristics(@Body ItvData data, Callback<Response> callback);

    @POST(value = "/api/data/image")
    void getImageUpdateUrl(@Body ItvImage data, Callback<ItvImage> callback);

    @POST(value = "/api/data/token")
    void getVotingToken(@Body ItvData itvData, Callback<ItvToken> callback);

    /**
     * Blocking variant of the voting-token request above. It uses the same path and body.
     */
    @POST(value = "/api/data/token")
    ItvToken getVotingToken(@Body ItvData itvData);

    // endregion

    //region UserImageUploading

    @PUT(value = "/{params}")
    @Headers("x-ms-blob-type: BlockBlob")
    void uploadPortrait(@EncodedPath("params") String params, @Body TypedFile file,
                        Callback<Response> callback);

    //endregion
}
