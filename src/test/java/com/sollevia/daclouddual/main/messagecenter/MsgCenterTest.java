package com.sollevia.daclouddual.main.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.mine.MeTab;
import com.google.gson.JsonObject;
import com.sollevia.stubserver.ApiStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages: the list of kept messages, a message's detail, and the empty list. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {

    @Before
    public void setUp() throws Exception {
        MeTab.freshApp();
    }

    private static JsonObject msg(String id, String title, String content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", id);
        msg.addProperty("push_by", "all");
        msg.addProperty("title", title);
        msg.addProperty("content", content);
        return msg;
    }

    @Test
    public void serverMessagesAreCountedListedAndOpenTheirDetail() throws Exception {
        ApiStubServer server = ApiStubServer.start();
        try {
            server.store().messages.add(msg("1", "Maintenance", "Servers restart at 2:00."));
            server.store().messages.add(msg("2", "Welcome", "Thanks for joining."));
            MainActivity main = MeTab.startOnMeTab();
            TextView badge = main.findViewById(R.id.msg_count_iv);
            MeTab.waitFor(() -> badge.getVisibility() == View.VISIBLE);
            assertEquals("2", badge.getText().toString());

            main.findViewById(R.id.system_msg_tv).performClick();
            assertEquals(View.GONE, badge.getVisibility());   // read: the badge goes
            MsgCenterActivity center = MeTab.next(main, MsgCenterActivity.class);
            RecyclerView list = center.findViewById(R.id.msg_recycler);
            MeTab.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
            assertEquals(View.GONE, center.findViewById(R.id.empty_tv).getVisibility());
            assertEquals(View.GONE, center.findViewById(R.id.empty_iv).getVisibility());

            View row = list.getChildAt(0);
            String title = ((TextView) row.findViewById(R.id.tv_msg_title)).getText().toString();
            row.performClick();
            MsgDetailActivity detail = MeTab.next(center, MsgDetailActivity.class);
            assertEquals(title, ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
            assertEquals(title.equals("Welcome") ? "Thanks for joining." : "Servers restart at 2:00.",
                    ((TextView) detail.findViewById(R.id.detail_tv)).getText().toString());
            detail.findViewById(R.id.iv_back).performClick();
            assertTrue(detail.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutMessagesTheEmptyStateShowsAndBackCloses() throws Exception {
        MsgCenterActivity center = org.robolectric.Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        RecyclerView list = center.findViewById(R.id.msg_recycler);
        Thread.sleep(200);
        MeTab.waitFor(() -> center.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
        assertEquals(null, list.getAdapter());
        assertEquals(View.VISIBLE, center.findViewById(R.id.empty_iv).getVisibility());
        center.findViewById(R.id.iv_back).performClick();
        assertTrue(center.isFinishing());
    }
}
