/*
 * Declares Retrofit calls to the smart-access service, each scoped to a project by its first path
 * value: face-recognition material, resident and visitor door-opening QR codes, and visitor
 * appointments with their records. All six POST a JSON String body and return the raw reply as
 * Call<String>.
 */
package cn.aldevia.estate.api.interfaces.estate;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ISmartAccessApi {

    @Headers("Content-Type: application/json")
    @POST("/v2/smart-access/{project_id}/face-recognition/materials")
    Call<String> postSmartAccessGetFaceRecognitionMaterials(@Path("project_id") String project_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/smart-access/{project_id}/face-recognition/material")
    Call<String> postSmartAccessAddFaceRecognitionMaterial(@Path("project_id") String project_id, @Body String body);

    /**
     * The three path values fill the template in order, so project p1, grantee type t and grantee
     * id g give /v2/smart-access/p1/qrcode_zs/t/g.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/smart-access/{project_id}/qrcode_zs/{grantee_type}/{grantee_id}")
    Call<String> postSmartAccessGetResidentOpenDoorQrCode(@Path("project_id") String project_id, @Path("grantee_type") String grantee_type, @Path("grantee_id") String grantee_id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/smart-access/{project_id}/qrcode/visitor/{id}")
    Call<String> postSmartAccessGetVisitorOpenDoorQrCode(@Path("project_id") String project_id, @Path("id") String id, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/smart-access/{projectId}/visitor")
    Call<String> postSmartAccessApplyVisitorAppointment(@Path("projectId") String projectId, @Body String body);

    @Headers("Content-Type: application/json")
    @POST("/v2/smart-access/{project_id}/visitors")
    Call<String> postSmartAccessGetVisitorAppointmentRecords(@Path("project_id") String project_id, @Body String body);
}
