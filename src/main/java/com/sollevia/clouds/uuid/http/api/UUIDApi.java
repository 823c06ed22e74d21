package com.sollevia.clouds.uuid.http.api;

import com.sollevia.clouds.uuid.http.request.UUIDRequest;
import com.sollevia.clouds.uuid.model.BaseResponse;
import com.sollevia.clouds.uuid.model.UUIDData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The UUID service: hand out a device id, and update the device facts kept for it.
 */
public interface UUIDApi {
    @POST("getUUID")
    Call<BaseResponse<UUIDData>> getUUID(@Body UUIDRequest request);

    /** Raw: Retrofit takes no wildcard in a return type; UUIDHelper reads only the code. */
    @POST("updateUUID")
    Call<BaseResponse> updateUUID(@Body UUIDRequest request);
}
