/*
 * Holds the feedback form's two-way bound text fields and its click commands. It fetches the
 * feedback types on an IO thread and publishes them, and any submitted form, through two LiveData
 * objects that FeedbackActivity observes. The submit command only snapshots the three fields into
 * a new FeedbackTempInfo and posts it. Content validation and the network call are left to the
 * activity.
 */
package com.sollevia.daclouddual.main.feedback;

import android.app.Application;
import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.action.ConditionalAction;
import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.daclouddual.main.data.FeedbackTempInfo;
import com.sollevia.daclouddual.main.data.FeedbackTypeBean;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class FeedbackViewModel extends BaseViewModel {

    /**
     * Package-private so the activity in the same package can observe it; it receives a value only
     * after a successful fetch.
     */
    MutableLiveData<List<FeedbackTypeBean>> typeListLiveData=new MutableLiveData<>();
    MutableLiveData<FeedbackTempInfo> infoLiveData=new MutableLiveData<>();

    /**
     * The fields start as empty strings rather than null, so a submit with untouched fields sends
     * "".
     */
    public ObservableField<String> content=new ObservableField<>("");
    public ObservableField<String> qq=new ObservableField<>("");
    public ObservableField<String> phone=new ObservableField<>("");


    public ConditionalAction clearQqCommand=new ConditionalAction<>(()->clearQq());
    public ConditionalAction clearPhoneCommand=new ConditionalAction<>(()->clearPhone());
    public ConditionalAction submitCommand=new ConditionalAction<>(()->submitInfo());

    public FeedbackViewModel(Application application) {
        super(application);
    }

    @Override
    public void loadData(Context context) {
        // The Retrofit call is synchronous, so it runs off the main thread.
        ThreadUtils.executeIo(()->fetchFeedbackTypes(context));

    }

    private void fetchFeedbackTypes(Context context) {
        try {
            Response<ResponseData<List<FeedbackTypeBean>>> response= ApiFactory.getInstance().createApi(context,30000L,30000L,"https://api.service.example/").getFeedbackTypes().execute();
            // A network error or an unsuccessful response posts nothing, so the type grid never
            // appears and submissions carry no type id.
            if(response!=null && response.isSuccessful() && response.body()!=null)
            {
                ThreadUtils.postMain(()->onTypesLoaded(response));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onTypesLoaded(Response<ResponseData<List<FeedbackTypeBean>>> response) {
        // If the body's data list is null, the activity's observer ignores it.
        typeListLiveData.postValue(response.body().data);

    }

    private void submitInfo() {
        // Every submit builds a fresh object from the current field values.
        FeedbackTempInfo info=new FeedbackTempInfo();
        info.mContentStr=content.get();
        info.mQQNum=qq.get();
        info.mPhoneNum=phone.get();
        infoLiveData.postValue(info);
    }

    private void clearPhone() {
        phone.set("");
    }

    private void clearQq() {
        qq.set("");
    }
}
