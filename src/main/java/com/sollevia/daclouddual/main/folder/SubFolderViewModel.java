/*
 * Holds the state behind a subfolder screen: the listing, the selection mode and the one-shot
 * action codes the activity reacts to. loadFiles fetches a folder on an IO thread, adds small
 * picture URLs to the items, and posts them to fileList. deleteCommand and downloadCommand run a
 * two-tap flow: the first tap enters selection mode by setting actionState to 2 or 1 and loading
 * to true, and a second tap of the same command posts 101 or 102. deleteSelected sends the remote
 * delete, whose outcome comes back as 103 or 105. The activity calls resetState to return to idle.
 */
package com.sollevia.daclouddual.main.folder;

import android.app.Application;
import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.base.action.ConditionalAction;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.data.FileFolderItemData;
import com.sollevia.daclouddual.main.data.VipInfo;
import com.sollevia.daclouddual.main.data.request.CloudFileUtil;
import com.sollevia.daclouddual.main.data.request.FileDeleteRequest;
import com.sollevia.daclouddual.main.data.request.FolderRequestBean;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.RegionRepository;
import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class SubFolderViewModel extends BaseViewModel {

    public MutableLiveData<List<FileFolderItemData>> fileList = new MutableLiveData<>();
    // -1: idle, 1: selecting for download, 2: selecting for delete
    public ObservableField<Integer> actionState = new ObservableField<>(-1);
    /**
     * Despite its name, this flag marks selection mode. Only the command handlers set it to true,
     * and resetState sets it to false.
     */
    public MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    // 101: delete confirmed, 102: download confirmed, 103: cloud delete succeeded, 105: cloud delete failed
    public MutableLiveData<Integer> actionEvent = new MutableLiveData<>();
    /**
     * Each command wraps one of the click handlers below.
     */
    public ConditionalAction deleteCommand;
    public ConditionalAction downloadCommand;

    public SubFolderViewModel(Application application) {
        super(application);
        deleteCommand = new ConditionalAction<>(() -> this.onDeleteClick());
        downloadCommand = new ConditionalAction<>(() -> this.onDownloadClick());
    }

    public void loadFiles(Context context, String dirPath) {
        AccountManager manager = AccountManager.getInstance();
        VipRepository vip = VipRepository.getInstance();
        AccountInfo accountInfo = manager.getAccount();
        VipInfo vipInfo = vip.getVipInfo();

        // dirPath is the folder path with the "/" the activity appended, for example "a/".
        FolderRequestBean requestBean = new FolderRequestBean(accountInfo.token, accountInfo.rid, vipInfo.id, dirPath);
        ThreadUtils.executeIo(()-> requestFiles(context, requestBean, dirPath));
    }

    private void requestFiles(Context context,
                              FolderRequestBean requestBean,
                              String dirPath) {
        try {
            Response<ResponseData<List<FileFolderItemData>>> response = ApiFactory.getInstance().createApi(context,
                    30000L, 30000L,
                    RegionRepository.getInstance().getRegionUrl()).getFolderItems(requestBean).execute();
            // Unlike FileFolderViewModel, a -1 code gets no token retry here. HTTP failures and
            // IOExceptions post nothing, so fileList keeps its old value.
            if (response != null && response.body() != null) {
                if (response.isSuccessful()) {
                    List<FileFolderItemData> dataList = response.body().data;
                    // Small picture URLs are added to the items before they are posted.
                    CloudFileUtil.putSmallPicUrlInResult(dataList, context, dirPath);
                    ThreadUtils.postMain(()-> postFiles(dataList));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void deleteFilesRemote(Context context, List<FileFolderItemData> list, String dirPath) {
        FileDeleteRequest body = CloudFileUtil.createDeleteRequestBody(context, list, dirPath);
        try {
            Response<ResponseData> response = ApiFactory.getInstance().createApi(context,
                    30000L, 30000L, RegionRepository.getInstance().getRegionUrl()).deleteFile(body).execute();
            // A null response body on success and an IOException are both reported as a
            // failed delete so the progress dialog can close.
            if (response.isSuccessful() && response.body() != null) {
                ResponseData data = response.body();
                ThreadUtils.postMain(()-> onDeleteResult(data));
            } else {
                ThreadUtils.postMain(()-> onDeleteFailed());
            }
        } catch (IOException e) {
            e.printStackTrace();
            ThreadUtils.postMain(()-> onDeleteFailed());
        }

    }

    /**
     * Code 0 posts 103 and any other code posts 105, so the activity always receives an event that
     * closes its dialog.
     */
    private void onDeleteResult(ResponseData data) {
        if (data.code == 0) {
            actionEvent.postValue(103);
        } else {
            actionEvent.postValue(105);
        }
    }

    private void onDeleteFailed() {
        actionEvent.postValue(105);
    }

    private void onDownloadClick() {
        // Tapping download while in delete mode (2) switches to download mode instead of
        // confirming. Example: from -1, one tap sets 1 and loading true, and a second tap posts
        // 102.
        if (actionState.get() != null) {
            if (1 == actionState.get()) {
                actionEvent.postValue(102);
            } else {
                actionState.set(1);
                loading.postValue(true);
            }
        }
    }

    private void onDeleteClick() {
        if (actionState.get() != null) {
            if (2 == actionState.get()) {
                actionEvent.postValue(101);
            } else {
                actionState.set(2);
                loading.postValue(true);
            }
        }
    }

    /**
     * actionState changes at once, while the loading change reaches observers later through
     * postValue.
     */
    public void resetState() {
        actionState.set(-1);
        loading.postValue(false);
    }

    private void postFiles(List<FileFolderItemData> dataList) {
        fileList.postValue(dataList);
    }

    /**
     * Returns immediately. The outcome arrives later as actionEvent 103 or 105.
     */
    public void deleteSelected(Context context, List<FileFolderItemData> list, String dirPath) {
        ThreadUtils.executeIo(()-> deleteFilesRemote(context, list, dirPath));
    }

}
