package com.sollevia.daclouddual.main.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.MainActivity;
import com.google.gson.JsonObject;
import com.sollevia.daclouddual.main.dialog.BaseDialog;
import com.sollevia.daclouddual.main.mine.MeTab;
import com.sollevia.stubserver.ApiStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Feedback: the form's rules (content of two characters or more, clear buttons) and sending. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private EditText content;
    private EditText qq;
    private EditText phone;
    private TextView send;
    private TextView sizeTip;

    @Before
    public void setUp() throws Exception {
        MeTab.freshApp();
    }

    private FeedbackActivity open() {
        MainActivity main = MeTab.startOnMeTab();
        main.findViewById(R.id.feedback_tv).performClick();
        FeedbackActivity feedback = MeTab.next(main, FeedbackActivity.class);
        List<View> views = new ArrayList<>();
        collect(feedback.findViewById(android.R.id.content), views);
        List<EditText> edits = new ArrayList<>();
        for (View v : views) {
            if (v instanceof EditText) {
                edits.add((EditText) v);
            } else if (v instanceof TextView && "提交".contentEquals(((TextView) v).getText())) {
                send = (TextView) v;
            }
        }
        content = edits.get(0);
        qq = edits.get(1);
        phone = edits.get(2);
        sizeTip = (TextView) ((ViewGroup) content.getParent()).getChildAt(1);
        return feedback;
    }

    private static View clearButton(EditText edit) {
        return ((ViewGroup) edit.getParent()).getChildAt(1);
    }

    private static void type(EditText edit, String text) {
        edit.setText(text);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void contentNeedsTwoCharactersAndClearButtonsEmptyTheirField() {
        open();
        assertFalse(send.isEnabled());
        type(content, "a");
        assertFalse(send.isEnabled());
        assertEquals("1/200", sizeTip.getText().toString());
        type(content, "ab");
        assertTrue(send.isEnabled());
        assertEquals("2/200", sizeTip.getText().toString());

        assertEquals(View.GONE, clearButton(qq).getVisibility());
        type(qq, "10001");
        type(phone, "13800000000");
        assertEquals(View.VISIBLE, clearButton(qq).getVisibility());
        assertEquals(View.VISIBLE, clearButton(phone).getVisibility());
        clearButton(qq).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", qq.getText().toString());
        assertEquals(View.GONE, clearButton(qq).getVisibility());
        assertEquals("13800000000", phone.getText().toString());
        clearButton(phone).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", phone.getText().toString());
        assertEquals("ab", content.getText().toString());
    }

    @Test
    public void feedbackOfTheChosenTypeIsStoredByTheServer() throws Exception {
        ApiStubServer server = ApiStubServer.start();
        try {
            FeedbackActivity feedback = open();
            RecyclerView types = feedback.findViewById(R.id.recycler_question_type);
            MeTab.waitFor(() -> types.getAdapter() != null && types.getChildCount() == 2);
            ((View) MeTab.findText(types, "Suggestion").getParent()).performClick();
            ShadowLooper.idleMainLooper();
            type(content, "Please add dark mode.");
            type(qq, "10001");
            type(phone, "13800000000");
            send.performClick();
            MeTab.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
            assertEquals(1, server.store().feedback.size());
            JsonObject sent = server.store().feedback.get(0);
            assertEquals("2", sent.get("feedback_type").getAsString());
            assertEquals("Please add dark mode.", sent.get("content").getAsString());
            assertEquals("10001", sent.get("qq").getAsString());
            assertEquals("13800000000", sent.get("mobile").getAsString());

            Dialog done = ShadowDialog.getLatestDialog();
            assertTrue(done.isShowing());
            ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
            assertFalse(done.isShowing());
            assertTrue(feedback.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedSendClosesTheLoadingAndSaysSo() throws Exception {
        // No server listens on this machine's discard port: the send is refused.
        System.setProperty(ApiStubServer.PROPERTY, "http://127.0.0.1:9/");
        FeedbackActivity feedback = open();
        type(content, "the app is slow");
        send.performClick();
        String failed = feedback.getString(R.string.submit_failed);
        MeTab.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The failure may come back at once: the loading was shown, and is closed now.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading != null && !loading.isShowing());
        assertFalse(feedback.isFinishing());
        System.clearProperty(ApiStubServer.PROPERTY);
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
