/*
 * Loads the message list off the main thread and publishes it through the messages LiveData.
 * refresh queues loadMessages on an IO thread, which reads MsgRepository and then passes the list
 * to the main thread for postMessages. A null list is posted as is.
 */
package com.sollevia.daclouddual.main.messagecenter;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.daclouddual.main.data.MsgItemBean;
import com.sollevia.daclouddual.main.repository.MsgRepository;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.util.List;

public class MsgCenterViewModel extends BaseViewModel {

    public MutableLiveData<List<MsgItemBean>> messages = new MutableLiveData<>();

    public MsgCenterViewModel(Application application) {
        super(application);
    }

    private void postMessages(List<MsgItemBean> msgs) {
        // postValue can be called from any thread; observers receive the value on the main thread.
        messages.postValue(msgs);
    }

    private void loadMessages(Context context) {
        List<MsgItemBean> msgItemBeanList = MsgRepository.getInstance(context).getMsgs();
        ThreadUtils.postMain(() -> postMessages(msgItemBeanList));
    }

    public void refresh(Context context) {
        // The queued task keeps context until the repository read ends.
        ThreadUtils.executeIo(() -> loadMessages(context));
    }
}
