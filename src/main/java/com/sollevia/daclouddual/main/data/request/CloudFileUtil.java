/*
 * Builds cloud file requests from the current account's token and rid, the VIP space id, and the
 * device identifier with "@" appended. Delete requests come back as FileDeleteRequest objects.
 * Play and thumbnail URLs are made by serializing a FileRequestBody with Gson, passing the JSON
 * through AesCrypto.encrypt, and appending the result to the region URL plus "videoPlay.php?".
 * Uploads send an encrypted CommonParams JSON and the file as multipart parts. Every method reads
 * AccountManager and VipRepository when called, so a null account or VIP info makes the field
 * reads throw NullPointerException.
 */
package com.sollevia.daclouddual.main.data.request;

import android.content.Context;

import com.galtenor.kxqp.common.util.DeviceUtils;
import com.google.gson.Gson;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.data.FileFolderItemData;
import com.sollevia.daclouddual.main.data.VipInfo;
import com.sollevia.daclouddual.main.api.CommonParams;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.RegionRepository;
import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.kxqp.gs.display.AesCrypto;
import com.sollevia.photo_picker.album.MediaMeta;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileUtil {
    /**
     * Each item's path is filePath + "/" + name: filePath "/docs" with items a.txt and b.txt gives
     * ["/docs/a.txt", "/docs/b.txt"]. Item types are not checked, so folders are included, and an
     * empty list yields an empty path array.
     */
    public static FileDeleteRequest createDeleteRequestBody(Context vContext,List<FileFolderItemData> listItemDatas,String filePath) {
        AccountManager mAccountManager = AccountManager.getInstance();
        VipRepository mVipRepository = VipRepository.getInstance();


        AccountInfo mAccountInfo = mAccountManager.getAccount();
        VipInfo mVipInfo = mVipRepository.getVipInfo();
        String mUuid = DeviceUtils.getDeviceIdentifier(vContext) + "@";

        List<String> filePathArr = new ArrayList<String>();
        for(FileFolderItemData itemData : listItemDatas){
            filePathArr.add(filePath + "/" +itemData.name);
        }
        return new FileDeleteRequest(mAccountInfo.token,mAccountInfo.rid,mUuid,mVipInfo.id,filePathArr);
    }

    /**
     * Returns the full-quality URL (is_preview 0) for one item; unlike the list methods below, it
     * does not check that the item's type is "file".
     */
    public static String getCloudResUrl(String vFilePath, Context vContext,FileFolderItemData vItemData) {
        AccountManager mAccountManager = AccountManager.getInstance();
        VipRepository mVipRepository = VipRepository.getInstance();


        AccountInfo mAccountInfo = mAccountManager.getAccount();
        VipInfo mVipInfo = mVipRepository.getVipInfo();
        String mUuid = DeviceUtils.getDeviceIdentifier(vContext) + "@";
        FileRequestBody mRequestBody = new FileRequestBody(mAccountInfo.token, mAccountInfo.rid, mUuid, mVipInfo.id, vFilePath + "/" +vItemData.name,0);
        Gson mGson = new Gson();
        String mRequsString = mGson.toJson(mRequestBody);
        String mEncryRequest = AesCrypto.encrypt(mRequsString);
        return RegionRepository.getInstance().getRegionUrl() + "videoPlay.php?" + mEncryRequest;
    }

    /**
     * Returns two form parts in this order: "p" holds the encrypted CommonParams JSON with
     * file_path and spaceId added, and "file" holds the file at vMediaMeta.path under its own
     * name.
     */
    public static List<MultipartBody.Part> getMultipartList(String vFilePath, Context vContext, MediaMeta vMediaMeta) {
        JSONObject mRequestBody = CommonParams.create(vContext);
        try {
            mRequestBody.put("file_path",vFilePath);
            mRequestBody.put("spaceId",VipRepository.getInstance().getVipInfo().id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String mEncryRequest = AesCrypto.encrypt(mRequestBody.toString());
        MultipartBody.Builder mMultipartBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("p", mEncryRequest);
        File mFile = new File(vMediaMeta.path);
        // MediaType.get throws on an unparseable mimeType; OkHttp reads the file's bytes only when
        // the body is written, not here.
        RequestBody mFileBody = RequestBody.create(MediaType.get(vMediaMeta.mimeType), mFile);
        mMultipartBodyBuilder.addFormDataPart("file", mFile.getName(),mFileBody);
        return mMultipartBodyBuilder.build().parts();
    }

    /**
     * Appends one full-quality URL (is_preview 0) to vFileList for each entry whose type is
     * "file", in list order. With items [folder, a.jpg, b.jpg], vFileList gets two URLs, so its
     * indices do not line up with vResultData. A null or empty vResultData adds nothing.
     */
    public static void putFileUrlInResult(List<FileFolderItemData> vResultData, Context vContext
            , List<String> vFileList, String vFilePath) {
        if (vResultData != null && vResultData.size() > 0) {
            Gson mGson = new Gson();
            AccountManager mAccountManager = AccountManager.getInstance();
            VipRepository mVipRepository = VipRepository.getInstance();
            AccountInfo mAccountInfo = mAccountManager.getAccount();
            VipInfo mVipInfo = mVipRepository.getVipInfo();
            String mUuid = DeviceUtils.getDeviceIdentifier(vContext) + "@";

            for (FileFolderItemData itemData : vResultData) {
                if ("file".equals(itemData.type)) {
                    FileRequestBody mRequestBody = new FileRequestBody(mAccountInfo.token, mAccountInfo.rid, mUuid, mVipInfo.id, vFilePath + "/" + itemData.name, 0);
                    String mEncryRequest = AesCrypto.encrypt(mGson.toJson(mRequestBody));
                    vFileList.add(RegionRepository.getInstance().getRegionUrl() + "videoPlay.php?" + mEncryRequest);
                }
            }
        }
    }
    
    /**
     * Sets smallPicUrl in place on each "file" entry using is_preview 1, the only difference from
     * the full-quality URL. Other entries keep whatever smallPicUrl they already had.
     */
    public static void putSmallPicUrlInResult(List<FileFolderItemData> vOldResultData,Context vContext,String vFilePath){
        if (vOldResultData != null && vOldResultData.size() > 0) {
            Gson mGson = new Gson();
            AccountManager mAccountManager = AccountManager.getInstance();
            VipRepository mVipRepository = VipRepository.getInstance();
            AccountInfo mAccountInfo = mAccountManager.getAccount();
            VipInfo mVipInfo = mVipRepository.getVipInfo();
            String mUuid = DeviceUtils.getDeviceIdentifier(vContext) + "@";

            for (FileFolderItemData itemData : vOldResultData) {
                if ("file".equals(itemData.type)) {
                    FileRequestBody mRequestBody = new FileRequestBody(mAccountInfo.token, mAccountInfo.rid, mUuid, mVipInfo.id, vFilePath + "/" + itemData.name, 1);
                    String mEncryRequest = AesCrypto.encrypt(mGson.toJson(mRequestBody));
                    itemData.smallPicUrl = RegionRepository.getInstance().getRegionUrl() + "videoPlay.php?" + mEncryRequest;
                }
            }
        }
    }
}
