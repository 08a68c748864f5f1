/*
 * Declares Retrofit calls for a home's scenes, each keyed by the home id in the path: listing,
 * creating, editing, running and deleting scenes, reading and clearing run logs, and finishing
 * incomplete scenes. Listing and log reads are POSTs, so their parameters travel in the JSON
 * String body. Replies come back raw as Call<String>.
 */
package cn.aldevia.estate.api.interfaces.home;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ISHSceneApi {

    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/scenes/scene_list")
    Call<String> postHomeSceneGetScenes(@Path("home_id") String home_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/scenes/logs")
    Call<String> postHomeSceneGetSceneLogs(@Path("home_id") String home_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/scenes/log_detail")
    Call<String> postHomeSceneGetSceneLogsDetail(@Path("home_id") String home_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/scenes/scene")
    Call<String> postHomeSceneCreateScene(@Path("home_id") String home_id, @Body String body);

    /**
     * The home id fills the first segment and the scene id the second. Both are Strings, so the
     * compiler does not check their order.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v2/homes/{home_id}/scenes/scene/{scene_id}")
    Call<String> putHomeSceneModifyScene(@Path("home_id") String home_id, @Path("scene_id") String scene_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/homes/{home_id}/scenes/execute")
    Call<String> postHomeSceneExecuteScene(@Path("home_id") String home_id, @Body String body);

    /**
     * Sends no body, so the home id is the only input.
     */
    @Headers("Content-Type: application/json")
    @DELETE("/v2/homes/{home_id}/scenes/logs")
    Call<String> deleteHomeSceneClearSceneLogs(@Path("home_id") String home_id);

    @Headers("Content-Type: application/json")
    @DELETE("/v2/homes/{home_id}/scenes/scene/{scene_id}")
    Call<String> deleteHomeSceneDeleteScene(@Path("home_id") String home_id, @Path("scene_id") String scene_id);

    /**
     * Incomplete scenes are read from the /v3 realty-master-data service, not the /v2 homes paths
     * above. The path keeps the spelling incomplate, and editing it changes the URL that is sent.
     */
    @Headers("Content-Type: application/json")
    @GET("/v3/realty-master-data/homes/{home_id}/incomplate-scene-list")
    Call<String> getHomeSceneIncompleteScenes(@Path("home_id") String home_id);

    /**
     * Completes one incomplete scene by PUT, with the home and scene ids in the path and the
     * details in the body.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v3/realty-master-data/homes/{home_id}/incomplate-scenes/{scene_id}")
    Call<String> putHomeSceneCompleteIncompleteScene(@Path("home_id") String home_id, @Path("scene_id") String scene_id, @Body String body);


}
