package com.galtenor.kxqp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenor.kxqp.main.R;
import com.galtenor.kxqp.ui.view.WheelView;
import com.galtenor.kxqp.user.UserInfoTaskActivity;
import com.galtenor.kxqp.util.CommonData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mibelor.masteraid.core.TicketBean;
import com.mibelor.masteraid.core.TicketResponse;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.NewProcess;
import com.sollevia.daclouddual.main.mine.MeTab;
import com.sollevia.stubserver.ApiStubServer;
import com.sollevia.user.account.ActivityCDLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The coupon screen and the profile screen, each started by intent, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketAndProfileTest {
    private static final int RID = 1001;
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiStubServer server;
    private long now;

    @Before
    public void setUp() throws Exception {
        NewProcess.start();
        server = ApiStubServer.start();
        ApiStubServer.User user = new ApiStubServer.User();
        user.rid = RID;
        user.pwd = "secret";
        server.store().users.put(RID, user);
        now = System.currentTimeMillis() / 1000;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The kxqp sign-in as the kxqp screens keep it. */
    private SharedPreferences signIn() {
        SharedPreferences sp = app.getSharedPreferences(CommonData.USER_INFO, Context.MODE_PRIVATE);
        sp.edit().putInt(CommonData.USER_ID, RID).putString(CommonData.USER_NAME, "alice")
                .putString(CommonData.USER_PWD, "secret").commit();
        return sp;
    }

    private JsonObject ticket(String id, int type, long end, int rid) {
        JsonObject t = JsonParser.parseString("{ticketDiscount:8,experienceDays:7,ticketText:'Coupon " + id + "'}")
                .getAsJsonObject();
        t.addProperty("ticketId", id);
        t.addProperty("ticketType", type);
        t.addProperty("ticketEndTime", end);
        t.addProperty("rid", rid);
        return t;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void ticketsAreListedAndATrialTicketIsRedeemedThenACouponGoesToTheVipOrder() throws Exception {
        signIn();
        server.store().tickets.add(ticket("coupon", 1, now + 2 * 86400, RID));
        server.store().tickets.add(ticket("old", 1, now - 10, RID));
        server.store().tickets.add(ticket("trial", 4, now + 86400, RID));
        server.store().ticketActivity.addProperty("activityUrl", "http://127.0.0.1/activity");
        server.store().ticketActivity.addProperty("activityDueTime", now + 3600);

        Activity activity = Robolectric.buildActivity(MyTicketActivity.class,
                new Intent(app, MyTicketActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.lv_ticket);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_join_for_ticket).getVisibility());
        assertEquals("7 VIP days free", text(row(list, 0), R.id.tv_ticket_value));
        assertEquals("Pay 80% of the price", text(row(list, 1), R.id.tv_ticket_value));
        assertEquals("Expired", text(row(list, 2), R.id.tv_ticket_state));

        row(list, 0).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(server.store().user(RID).endTime >= now + 7 * 86400);
        assertEquals(2, server.store().tickets.size());

        row(list, 0).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("coupon", ((TicketBean) order.getSerializableExtra("ticketBean")).getTicketId());
        assertEquals("MyTicketActivity", order.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPickedTicketGoesBackOnlyWhenItIsTheUsersOwn() throws Exception {
        MyTicketActivity.setTicketJson("[{ticketId:'mine',ticketType:1,ticketEndTime:" + (now + 60) + ",rid:" + RID
                + "},{ticketId:'other',ticketType:1,ticketEndTime:" + (now + 30) + ",rid:2002}]");
        Intent intent = new Intent(app, MyTicketActivity.class).putExtra("from", "PayMoreCountsActivity")
                .putExtra("serverCurrentTime", now);
        Activity activity = Robolectric.buildActivity(MyTicketActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_ticket);
        assertEquals(2, list.getAdapter().getCount());

        // Signed out: a tap asks to sign in first.
        row(list, 0).performClick();
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        login.dismiss();

        signIn();
        row(list, 0).performClick();
        assertEquals(app.getString(R.string.bind_ticket_only_once_for_one_persion), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        row(list, 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("mine", ((TicketBean) shadowOf(activity).getResultIntent().getSerializableExtra("ticketBean")).getTicketId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedOutTheLoginButtonSignsInOnTheAppsLoginScreenAndTheListShowsThatUsersTickets() throws Exception {
        server.store().user(RID).phone = "13800131001";
        server.store().user(RID).pwd = "abc123";
        server.store().tickets.add(ticket("coupon", 1, now + 86400, RID));
        ActivityController<MyTicketActivity> screen = Robolectric.buildActivity(MyTicketActivity.class,
                new Intent(app, MyTicketActivity.class)).setup();
        // Signed out there is nothing to ask for: the loading dialog closes.
        assertEquals(app.getString(R.string.server_exception), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        screen.get().findViewById(R.id.tv_join_for_ticket).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityCDLogin login = MeTab.next(screen.get(), ActivityCDLogin.class);
        MeTab.logIn(login, "13800131001", "abc123");
        MeTab.waitFor(login::isFinishing);
        screen.pause().resume();
        ListView list = screen.get().findViewById(R.id.lv_ticket);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void ticketAnswerRules() {
        TicketResponse r = MyTicketActivity.parseTicketResponse("{serverCurrentTime:1000,activityDueTime:'null',tickets:["
                + "{ticketId:'a',ticketEndTime:1000,fixedPrice:''},{ticketId:'b',ticketEndTime:1001}]}");
        assertEquals(0, r.getDueTime());
        assertFalse(r.getTickets().get(0).isCanUse());
        assertEquals(0f, r.getTickets().get(0).getFixedPrice(), 0f);
        assertTrue(r.getTickets().get(1).isCanUse());
        assertNull(MyTicketActivity.parseTicketResponse("{serverCurrentTime:'soon'}"));
        assertEquals(0, MyTicketActivity.parseTicketResponse("{}").getTickets().size());
    }

    private SharedPreferences storedProfile() {
        SharedPreferences sp = signIn();
        sp.edit().putString(CommonData.USER_PROVINCE, "Guangdong").putString(CommonData.USER_CITY, "Shenzhen")
                .putString(CommonData.USER_JOB, "Engineer").commit();
        return sp;
    }

    private void pickSexAndBirthday(Activity activity) {
        activity.findViewById(R.id.rl_user_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_man).performClick();
        activity.findViewById(R.id.rl_user_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1990, 4, 12);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the wheels of the picker dialog on screen to the given rows, confirms, and gives their names. */
    private static String[] pick(int... rows) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<WheelView> wheels = new ArrayList<>();
        findWheels(dialog.getWindow().getDecorView(), wheels);
        String[] names = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            wheels.get(i).setValue(rows[i]);
            names[i] = wheels.get(i).getDisplayedValues()[rows[i]];
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    private static void findWheels(View view, List<WheelView> out) {
        if (view instanceof WheelView) {
            out.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findWheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theProfileIsPickedAndSavedThroughTheServer() throws Exception {
        SharedPreferences sp = signIn();
        Activity activity = Robolectric.buildActivity(UserInfoTaskActivity.class,
                new Intent(app, UserInfoTaskActivity.class)).setup().get();
        View screen = activity.getWindow().getDecorView();

        pickSexAndBirthday(activity);
        // The pickers offer the config that ships with the app: the first province on the wheel
        // with its first city, and the third job.
        activity.findViewById(R.id.rl_user_city).performClick();
        String[] place = pick(0, 0);
        activity.findViewById(R.id.rl_user_job).performClick();
        pick(2);
        assertEquals("Male", text(screen, R.id.tv_user_sex));
        assertEquals("1990年5月12日", text(screen, R.id.tv_user_birthday));
        assertEquals(place[0] + place[1], text(screen, R.id.tv_user_city));
        assertEquals("Engineer", text(screen, R.id.tv_user_job));
        activity.findViewById(R.id.tv_commit).performClick();
        waitFor(activity::isFinishing);

        JsonObject saved = server.store().profiles.get(RID);
        assertEquals(1, saved.get("sex").getAsInt());
        assertEquals("1990年5月12日", saved.get("birthday").getAsString());
        assertEquals(Map.of("Beijing", "1101", "Guangzhou", "4401", "Hangzhou", "3301").get(place[1]),
                saved.get("cid").getAsString());
        assertEquals("3", saved.get("jid").getAsString());
        assertEquals(1, sp.getInt(CommonData.USER_SEX, 0));
        assertEquals(place[1], sp.getString(CommonData.USER_CITY, ""));
        assertEquals("Profile saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProfileGoesToTheServerOnlyWhenCompleteAndChanged() throws Exception {
        signIn();
        Activity incomplete = Robolectric.buildActivity(UserInfoTaskActivity.class).setup().get();
        incomplete.findViewById(R.id.tv_commit).performClick();
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());
        assertFalse(incomplete.isFinishing());

        SharedPreferences sp = storedProfile();
        sp.edit().putInt(CommonData.USER_SEX, 2).putString(CommonData.USER_BIRTHDAY, "1991年1月2日").commit();
        Activity unchanged = Robolectric.buildActivity(UserInfoTaskActivity.class).setup().get();
        unchanged.findViewById(R.id.tv_commit).performClick();
        assertTrue(unchanged.isFinishing());
        assertTrue(server.store().profiles.isEmpty());

        // The server knows no such user: the change is not kept.
        server.store().users.clear();
        Activity rejected = Robolectric.buildActivity(UserInfoTaskActivity.class).setup().get();
        pickSexAndBirthday(rejected);
        rejected.findViewById(R.id.tv_commit).performClick();
        waitFor(rejected::isFinishing);
        assertEquals(app.getString(R.string.server_exception), ShadowToast.getTextOfLatestToast());
        assertEquals(2, sp.getInt(CommonData.USER_SEX, 0));
    }
}
