/*
 * Declares the Retrofit HTTP endpoints the app calls: file upload, listing and deletion, storage,
 * VIP products and orders, regions and engine info, tokens, login, install reports, feedback and
 * push messages. Most calls wrap their typed payload in ResponseData. offlineLogin and diffLogin
 * read their own beans directly.
 */
package com.sollevia.daclouddual.main.api;

import com.sollevia.daclouddual.main.data.AppRegion;
import com.sollevia.daclouddual.main.data.DiffLoginBean;
import com.sollevia.daclouddual.main.data.EngineInfo;
import com.sollevia.daclouddual.main.data.FeedbackRequestData;
import com.sollevia.daclouddual.main.data.FeedbackTypeBean;
import com.sollevia.daclouddual.main.data.FileFolderItemData;
import com.sollevia.daclouddual.main.data.MsgListBean;
import com.sollevia.daclouddual.main.data.MsgRequestData;
import com.sollevia.daclouddual.main.data.NoPayData;
import com.sollevia.daclouddual.main.data.OfflineTryLoginData;
import com.sollevia.daclouddual.main.data.OfflineUserInfo;
import com.sollevia.daclouddual.main.data.Region;
import com.sollevia.daclouddual.main.data.RequestEngineInfo;
import com.sollevia.daclouddual.main.data.RequestRegionList;
import com.sollevia.daclouddual.main.data.SpaceStorageInfo;
import com.sollevia.daclouddual.main.data.TokenInfo;
import com.sollevia.daclouddual.main.data.VipProduct;
import com.sollevia.daclouddual.main.data.request.FileDeleteRequest;
import com.sollevia.daclouddual.main.data.request.FolderRequestBean;
import com.sollevia.daclouddual.main.data.request.GetStorageRequest;
import com.sollevia.daclouddual.main.data.request.InstallPkgRequest;
import com.sollevia.daclouddual.main.data.request.RequestBindRegion;
import com.sollevia.daclouddual.main.data.request.RequestDiffLogin;
import com.sollevia.daclouddual.main.data.request.RequestRefreshToken;
import com.sollevia.daclouddual.main.data.request.RequestRegionPingResult;
import com.sollevia.daclouddual.main.data.request.VipBoughtRequestInfo;
import com.sollevia.daclouddual.main.data.request.VipListRequestData;
import com.sollevia.daclouddual.main.pay2.bean.PayParams;
import com.sollevia.daclouddual.main.pay2.bean.SignInfo;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The caller builds the parts list itself. Each MultipartBody.Part is sent as given, without
     * passing through a body converter.
     */
    @POST("uploadFile.php")
    @Multipart
    Call<ResponseData> uploadFile(@Part List<MultipartBody.Part> parts);

    /**
     * A leading slash makes Retrofit resolve this path from the host root. Paths without one, like
     * uploadFile.php, are appended to the base URL's own path.
     */
    @POST("/showDir.php")
    Call<ResponseData<List<FileFolderItemData>>> getFolderItems(@Body FolderRequestBean folderRequestBean);

    @POST("user/get-storage")
    Call<ResponseData<SpaceStorageInfo>> getStorageInfo(@Body GetStorageRequest request);

    @POST("user/refresh-storage")
    Call<ResponseData> refreshStorage(@Body GetStorageRequest request);

    @POST("/andr/getviplist")
    Call<ResponseData<List<VipProduct>>> getVipList(@Body VipListRequestData requestData);

    @POST("/andr/createorder")
    Call<ResponseData<SignInfo>> createVipOrder(@Body VipBoughtRequestInfo requestInfo);

    /**
     * Posts the same request type to the same path as createVipOrder. The only difference is that
     * the payload is read as PayParams instead of SignInfo, so the caller picks the method
     * matching the response shape it expects.
     */
    @POST("/andr/createorder")
    Call<ResponseData<PayParams>> createVipOrderSecondary(@Body VipBoughtRequestInfo requestInfo);

    @POST("/port/getregion")
    Call<ResponseData<List<AppRegion>>> getRegionList(@Body RequestRegionList requestRegionList);

    @POST("/port/getport")
    Call<ResponseData<EngineInfo>> getEngineInfo(@Body RequestEngineInfo requestEngineInfo);

    @POST("/port/setuuidregion")
    Call<ResponseData> bindRegion(@Body RequestBindRegion requestBindRegion);

    @POST("deleteFile.php")
    Call<ResponseData> deleteFile(@Body FileDeleteRequest request);

    @POST("/token/gettoken")
    Call<ResponseData<TokenInfo>> refreshToken(@Body RequestRefreshToken request);

    /**
     * Returns OfflineUserInfo itself rather than a ResponseData wrapper, as diffLogin does with
     * DiffLoginBean.
     */
    @POST("/user/login")
    Call<OfflineUserInfo> offlineLogin(@Body OfflineTryLoginData loginData);

    @POST("/user/difflogin")
    Call<DiffLoginBean> diffLogin(@Body RequestDiffLogin diffLogin);
    /**
     * Unlike bindRegion, which returns only a status, this reads back a Region payload.
     */
    @POST("/port/firstsetregion")
    Call<ResponseData<Region>> firstSetRegion(@Body RequestRegionPingResult requestSetting);

    /**
     * Only the untyped ResponseData status comes back, as with bindRegion and deleteFile.
     */
    @POST("news/setinstall")
    Call<ResponseData> reportInstall(@Body InstallPkgRequest installPkgRequest);

    /**
     * 获取反馈类型列表
     */
    @POST("/andr/feedbacktype")
    Call<ResponseData<List<FeedbackTypeBean>>> getFeedbackTypes();

    /**
     * 获取支付配置
     */
    @GET("/andr/payconf")
    Call<ResponseData<NoPayData>> getPayConfig(@Query("chid") int chid, @Query("subchid") int subchid,
                                               @Query("vc") int vc, @Query("vn") String vn);

    /**
     * 提交问题
     */
    @POST("/andr/feedback")
    Call<ResponseData> submitFeedback(@Body FeedbackRequestData bean);


    /**
     * 获取推送消息
     */
    @POST("andr/get-push-msg")
    Call<ResponseData<MsgListBean>> getPushMessages(@Body MsgRequestData requestData);

}
