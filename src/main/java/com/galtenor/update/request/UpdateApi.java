package com.galtenor.update.request;

import com.galtenor.update.model.UpdateRequest;
import com.google.gson.JsonObject;
import com.sollevia.kxqp.gs.data.ResponseData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * <p>版本更新接口</p>
 */
public interface UpdateApi {

    /**
     * 版本检测（post）
     */
    @POST("/andr/checkversion")
    Call<ResponseData<JsonObject>> checkVersion(@Body UpdateRequest body);
}
