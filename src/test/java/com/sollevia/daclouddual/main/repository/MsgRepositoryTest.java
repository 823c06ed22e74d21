package com.sollevia.daclouddual.main.repository;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sollevia.daclouddual.main.data.MsgItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Messages fetched for the me tab are kept in the Room database and read back by the message centre. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgRepositoryTest {

    private static MsgItemBean msg(String id, String title) {
        MsgItemBean bean = new MsgItemBean();
        bean.id = id;
        bean.title = title;
        bean.content = "content of " + id;
        return bean;
    }

    @Test
    public void savedMessagesAreReadBackAndReplacedById() throws Exception {
        MsgRepository repository = MsgRepository.getInstance(RuntimeEnvironment.getApplication());
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            List<MsgItemBean> stored = worker.submit(() -> {
                repository.saveMsgs(Arrays.asList(msg("1", "first"), msg("2", "second")));
                repository.saveMsgs(Collections.singletonList(msg("1", "first, edited")));
                repository.saveMsgs(Collections.emptyList());
                return repository.getMsgs();
            }).get();

            assertEquals(2, stored.size());
            for (MsgItemBean bean : stored) {
                assertEquals(bean.id.equals("1") ? "first, edited" : "second", bean.title);
                assertEquals("content of " + bean.id, bean.content);
            }
        } finally {
            worker.shutdown();
        }
    }
}
