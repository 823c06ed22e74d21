/*
 * Lists the signed-in user's tickets and sends a tapped ticket to payment, to a free-trial
 * request, or back to the caller as a result. The tickets come from one of two sources. When
 * started with "from" set to "PayMoreCountsActivity", they come from a JSON array stored through
 * the static setTicketJson before launch. Otherwise onResume fetches them with an encrypted POST.
 * Both sources build a TicketResponse that applyResponse hands to showTickets, and its serverTime
 * becomes the "now" that onItemClick uses for expiry. Signed-out users get a login dialog, and
 * choosing login sets reloadOnResume so a later onResume can fetch the list.
 */
package com.galtenor.kxqp.ui;

import android.app.Activity;
import com.sollevia.daclouddual.main.MainActivity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.mibelor.masteraid.common.AdPrivacyChecker;
import com.mibelor.masteraid.common.AppContextProvider;
import com.mibelor.masteraid.core.AutoLoginManager;
import com.mibelor.masteraid.core.BaseActivity;
import com.mibelor.masteraid.rsv18mcf.DialogUtil;
import com.mibelor.masteraid.rsv18mcf.VipEntryRecorder;
import com.mibelor.masteraid.core.EventReporter;
import com.mibelor.masteraid.core.HttpRequestManager;
import com.mibelor.masteraid.common.LoadingHelper;
import com.sollevia.user.account.ActivityCDLogin;
import com.mibelor.masteraid.core.ReportManager;
import com.mibelor.masteraid.core.TicketAdapter;
import com.mibelor.masteraid.core.TicketBean;
import com.mibelor.masteraid.core.TicketResponse;
import com.mibelor.masteraid.core.ToastUtil;
import com.mibelor.masteraid.util.ViewHelper;
import com.galtenor.kxqp.ticket.AdNativeData;
import com.galtenor.kxqp.ticket.FreeTicketManager;
import com.galtenor.kxqp.info.NetworkStateChecker;
import com.galtenor.kxqp.main.R;
import com.galtenor.kxqp.util.CommonData;
import com.sollevia.kxqp.gs.display.ResourceUtils;
import com.galtenor.kxqp.util.LoginManager;
import com.galtenor.kxqp.log.DebugLog;
import com.galtenor.kxqp.util.RequestEncoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Back and join buttons dispatch through onClick by their view tags, while list rows arrive
 * through onItemClick with an index into the adapter's list.
 */
public class MyTicketActivity extends BaseActivity implements View.OnClickListener, TicketAdapter.OnItemClickListener {

    private static final String TAG = "MyTicketActivity";
    private ImageView backButton;
    private TicketAdapter ticketAdapter;
    private LoadingHelper loadingHelper;
    private View rootView;
    private ListView listView;
    private View emptyView;
    private View joinButton;
    private Context context;
    /**
     * Activity page URL from the last applied response, passed to the web page opened by the join
     * button; it stays null until a response is applied.
     */
    private String clickUrl;
    /**
     * Server's current time from the last applied response, passed to the adapter and used by
     * onItemClick as the reference for expiry. It is 0 when the launching intent has no
     * "serverCurrentTime" extra.
     */
    private long serverTime;
    /**
     * Set when the login dialog sends the user to the login screen; the PayMoreCountsActivity
     * branch of onResume consumes it once and clears it.
     */
    private boolean reloadOnResume;
    private Dialog loginDialog;
    /**
     * The "from" extra. "PayMoreCountsActivity" makes the list come from ticketJson and makes a
     * click return the ticket as a result instead of starting payment.
     */
    private String fromActivity;
    /**
     * Static so a caller can fill it before this activity exists; onDestroy clears it so a later
     * launch does not show stale tickets.
     */
    private static String ticketJson;
    Handler mainHandler = new Handler();
    /**
     * Becomes true once the user picks login in the dialog, and only picks analytics source 8 over
     * 9 in onItemClick.
     */
    private boolean loginRequested = false;
    private long[] timeBuffer = new long[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = MyTicketActivity.this;
        // The restyled variant turns off translucent status and navigation bars.
        if (AdPrivacyChecker.isRestyled()) {
            setStatusBarTranslucent(false);
            setNavigationBarTranslucent(false);
        }
        fromActivity = getIntent().getStringExtra("from");
        Log.d(TAG, "onCreate mActivityFrom = " + fromActivity);
        // The layout is inflated by resource name; a null result finishes the activity instead of
        // showing it.
        rootView = ResourceUtils.inflateLayout(context, "activity_my_ticket");
        if (rootView != null) {
            EventReporter.getInstance().newEvent().setCategory(105)
                    .setEventId(2).markAdShown().send(context);
            setContentView(rootView);

            initViews();
            loadingHelper = LoadingHelper.getInstance();
        } else {
            finish();
        }

        ReportManager.getInstance().reportTicketStep(context, 1);
        EventReporter.getInstance().newEvent().setDescription("优惠券界面入口")
                .setEventId(64000)
                .setSource(29)
                .markShown().report(context);

        // Coming from the pay screen, tickets are parsed from the stored JSON instead of the
        // network. Missing keys take defaults: canUse false, orderType -1, ticketDiscount 10, and
        // optDouble gives NaN for a missing price.
        if (TextUtils.equals(fromActivity, "PayMoreCountsActivity")) {
            String ticketJsonArray = ticketJson;
            Log.d(TAG, "ticketJsonArray = " + ticketJsonArray);
            if (!TextUtils.isEmpty(ticketJsonArray)) {
                TicketResponse data = new TicketResponse();
                try {
                    JSONArray array = new JSONArray(ticketJsonArray);
                    List<TicketBean> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        TicketBean ticketBean = new TicketBean();
                        ticketBean.setCanUse(jsonObject.optBoolean("canUse", false));
                        ticketBean.setTicketId(jsonObject.optString("ticketId", ""));
                        ticketBean.setTicketType(jsonObject.optInt("ticketType"));
                        ticketBean.setOrderType(jsonObject.optInt("orderType", -1));
                        ticketBean.setTicketDiscount(jsonObject.optInt("ticketDiscount", 10));

                        ticketBean.setFixedPrice((float) jsonObject.optDouble("fixedPrice"));
                        ticketBean.setFullPrice((float) jsonObject.optDouble("fullPrice"));
                        ticketBean.setReducePrice((float) jsonObject.optDouble("reducePrice"));

                        ticketBean.setExperienceDays(jsonObject.optInt("experienceDays"));
                        ticketBean.setStartTime(jsonObject.optLong("ticketStartTime"));
                        ticketBean.setEndTime(jsonObject.optLong("ticketEndTime"));
                        ticketBean.setTicketText(jsonObject.optString("ticketText"));
                        ticketBean.setRid(jsonObject.optInt("rid"));
                        // Order ids are copied in array order into the bean's own list.
                        JSONArray orderIdList = jsonObject.optJSONArray("orderIdList");
                        Log.d(TAG, "orderIdList = " + orderIdList);
                        if (orderIdList != null) {
                            for (int j = 0; j < orderIdList.length(); j++) {
                                String orderId = orderIdList.optString(j);
                                Log.d(TAG, "e = " + orderId);
                                ticketBean.getOrderIdList().add(orderId);
                            }
                        }
                        list.add(ticketBean);
                    }
                    data.setTickets(list);
                    // Without the extra, serverTime is 0, so in onItemClick any ticket with a
                    // positive end time counts as not expired.
                    if (getIntent() != null) {
                        data.setServerTime(getIntent().getLongExtra("serverCurrentTime", 0));
                    }
                    applyResponse(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Bar styling is applied before super.onResume, only for the restyled variant.
        if (AdPrivacyChecker.isRestyled()) {
            setStatusBarDarkText(false);
            setTitleBarBackground(context, getResources().getDrawable(R.color.button_bg_nomal));
        }
        super.onResume();
        Log.d(TAG, "onResume");
        boolean login = LoginManager.getInstance().isLoggedIn(context);
        // The normal path reloads the list with a spinner on every resume, including the first one
        // after onCreate.
        if (!TextUtils.equals(fromActivity, "PayMoreCountsActivity")) {
            loadingHelper.init(context);
            loadingHelper.show(context.getString(R.string.loading_please_wait));
            requestTickets();
        } else {
            // The pay-screen path fetches only once after returning from login, and only if the
            // user is now signed in. Clearing fromActivity sends later resumes down the normal
            // reload path and makes clicks start payment instead of returning a result.
            if (reloadOnResume) {
                reloadOnResume = false;
                fromActivity = null;
                if (login) {
                    loadingHelper.init(context);
                    loadingHelper.show(context.getString(R.string.loading_please_wait));
                    requestTickets();
                }
            }
        }

        // A login dialog still open on return, for example after visiting the login screen, is
        // closed.
        if (loginDialog != null) {
            if (loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
        }
    }

    /**
     * A null or empty list leaves the views as they are; requestTickets shows the empty state
     * itself.
     */
    private void showTickets(List<TicketBean> tickets) {
        if (tickets != null && tickets.size() > 0) {
            // Sorting is in place using TicketBean's own ordering, so row positions passed to
            // onItemClick index this sorted list through the adapter.
            Collections.sort(tickets);

            if (listView != null) {
                listView.setVisibility(View.VISIBLE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }

            // Each call builds a new adapter, replacing any earlier one on the list view.
            ticketAdapter = new TicketAdapter(context, tickets);
            ticketAdapter.setOnItemClickListener(this);
            ticketAdapter.setServerTime(serverTime);

            if (listView != null) {
                listView.setAdapter(ticketAdapter);
            }
        }
    }


    private void initViews() {
        ViewHelper finder = ViewHelper.getInstance(context);
        // the last argument is the tag that onClick dispatches on
        backButton = (ImageView) finder.bindView(rootView, R.id.iv_back, 1);
        backButton.setOnClickListener(this);
        FrameLayout frame = (FrameLayout) findViewById(R.id.ticket_layout);
        // Three UI variants share a grey page background and a coloured top bar.
        if (AdPrivacyChecker.isRestyled() || AdPrivacyChecker.isMainTabVariant() || AdPrivacyChecker.isGrayVariant()) {
            frame.setBackgroundResource(R.color.color_f2f2f2);
            View top = findViewById(R.id.top);
            top.setBackgroundResource(R.color.button_bg_nomal);
        }
        emptyView = findViewById(R.id.ll_no_info);
        listView = (ListView) findViewById(R.id.lv_ticket);
        // Tag 2 routes clicks on this view to openTicketWebPage through onClick.
        joinButton = finder.bindView(rootView, com.galtenor.kxqp.main.R.id.tv_join_for_ticket, 2);
        joinButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Relies on the numeric tags 1 and 2 given in initViews to choose the action.
        int tag = Integer.parseInt(v.getTag().toString());
        switch (tag) {
            case 1:
                finish();
                break;
            case 2:
                openTicketWebPage();
                break;
            default:
                break;
        }
    }

    private void openTicketWebPage() {
        boolean login = LoginManager.getInstance().isLoggedIn(context);
        // Signed-out users only get the login dialog. Signed-in users record an ad click, open the
        // web activity by class name with clickUrl, and this screen finishes.
        if (!login) {
            showLoginDialog(context.getString(R.string.login_for_ticket));
            return;
        } else {
            EventReporter.getInstance().newEvent().setCategory(105)
                    .setEventId(2)
                    .markAdClicked().send(context);
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(getPackageName(), "com.galtenor.kxqp.ui.AliWebViewActivity");
            intent.setComponent(componentName);
            intent.putExtra("click_url", clickUrl);
            intent.putExtra("from", "MyTicket");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            // Finishing here keeps back navigation from returning to the ticket list.
            finish();
            return;
        }
    }

    private void showLoginDialog(String content) {
        String loginBtn = context.getString(R.string.user_login);
        String cancelBtn = context.getString(R.string.dialog_cancel);

        // Kept in a field so onResume can dismiss it when the user comes back. The left button is
        // cancel and the right one is login.
        loginDialog = DialogUtil.createDialog(context,
                content, false, cancelBtn, loginBtn, new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onClickLeft(Dialog dialog) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        // Cancelling leaves the ticket screen as well as the dialog.
                        finishWithExitAnimation();
                    }

                    @Override
                    public void onClickRight(Dialog dialog) {
                        // The login steps run only if the dialog was still showing. reloadOnResume
                        // makes the PayMoreCountsActivity path of onResume fetch tickets after
                        // login.
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                                loginRequested = true;
                                Intent intent = new Intent(context, ActivityCDLogin.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                reloadOnResume = true;
                            }
                        }
                    }
                });
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back press (repeat count 0) closes both the dialog and the
                // screen; returning true consumes it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    loginDialog.dismiss();
                    finishWithExitAnimation();
                    return true;
                }
                return false;
            }
        });

        if (loginDialog != null) {
            if (!loginDialog.isShowing()) {
                loginDialog.show();
            }
        }
    }

    /**
     * Needs loadingHelper to be set. Without network or without request parameters it gives up
     * with a toast.
     */
    private void requestTickets() {
        boolean isNetworkAvaiable = NetworkStateChecker.isNetworkAvailable(context);
        if (!isNetworkAvaiable) {
            loadingHelper.dismiss();
            ToastUtil.show(context, context.getString(R.string.no_internet));
            return;
        }
        // Request parameters are built from the "USERINFO" preferences; an empty result ends the
        // request with a server-error toast.
        SharedPreferences sp = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        AutoLoginManager mAutoLoginManager = AutoLoginManager.getInstance();
        String requestParams = mAutoLoginManager.buildRequestParams(sp, context);
        DebugLog.logDebug(TAG, "requestParams = " + requestParams);
        if (TextUtils.isEmpty(requestParams)) {
            loadingHelper.dismiss();
            ToastUtil.show(context, context.getString(R.string.server_exception));
            return;
        }
        // The parameters are encoded before posting; the reply is decrypted with
        // CommonData.AESKey.
        String content = RequestEncoder.encode(requestParams);
        DebugLog.logDebug(TAG, "content = " + content + ", " + CommonData.MY_TICKET_URL);
        HttpRequestManager.getInstance().post(CommonData.MY_TICKET_URL, content, new HttpRequestManager.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The spinner is dismissed first in both callbacks, whatever the outcome.
                loadingHelper.dismiss();
                Log.d(TAG, "response = " + response);
                // An empty response body leaves the current list unchanged.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        String content = RequestEncoder.decrypt(response, CommonData.AESKey);
                        DebugLog.logDebug(TAG, "content = " + content);
                        if (!TextUtils.isEmpty(content)) {
                            TicketResponse responseBean = parseTicketResponse(content);
                            DebugLog.logDebug(TAG, "responseBean = " + responseBean);
                            // A null parse result or zero tickets clears any existing adapter and
                            // shows the empty view. The early return skips applyResponse, so
                            // clickUrl, serverTime and the join button keep their earlier state.
                            if (responseBean == null || responseBean.getTickets() == null || responseBean.getTickets().size() == 0) {
                                if (ticketAdapter != null) {
                                    ticketAdapter.setTickets(new ArrayList<TicketBean>());
                                    ticketAdapter.notifyDataSetChanged();
                                }
                                if (listView != null) {
                                    listView.setVisibility(View.GONE);
                                }
                                if (emptyView != null) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                return;
                            }
                            Log.d(TAG, "tickets size = " + responseBean.getTickets().size());
                            applyResponse(responseBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "exception = " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG, "onfalied = " + error);
                loadingHelper.dismiss();
                ToastUtil.show(context, context.getString(R.string.server_exception));
            }
        });
    }

    /**
     * The join button becomes visible only when the due time is after the server time and the URL
     * is non-empty. For example, due 1000 and server 400 give 600, so it shows. Nothing here hides
     * it again.
     */
    private void applyResponse(TicketResponse responseBean) {
        if (responseBean != null) {
            clickUrl = responseBean.getActivityUrl();
            serverTime = responseBean.getServerTime();
            long endTime = responseBean.getDueTime();
            long ticketSurplus = endTime - serverTime;
            if (ticketSurplus > 0 && !TextUtils.isEmpty(clickUrl)) {
                if (joinButton != null) {
                    joinButton.setVisibility(View.VISIBLE);
                }
            }
            showTickets(responseBean.getTickets());
        }
    }

    /**
     * Numeric fields are read as strings, normalised by checkEmptySafe, then parsed, so numbers,
     * numeric strings, empty values and "null" are all accepted. A non-numeric value throws, and
     * the catch returns null for the whole response.
     */
    public static TicketResponse parseTicketResponse(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // For example, "activityDueTime": "null" becomes "0" and gives a due time of 0.
            long endTime = Long.parseLong(checkEmptySafe(jsonObject.optString("activityDueTime", "0")));
            String clickUrl = jsonObject.optString("activityUrl");
            long serverTime = Long.parseLong(checkEmptySafe(jsonObject.optString("serverCurrentTime", "0")));
            TicketResponse data = new TicketResponse();
            data.setDueTime(endTime);
            data.setActivityUrl(clickUrl);
            data.setServerTime(serverTime);
            JSONArray array = jsonObject.optJSONArray("tickets");
            // A missing or empty "tickets" array yields an empty list rather than null.
            if (array != null && array.length() > 0) {
                List<TicketBean> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    TicketBean ticketBean = new TicketBean();
                    ticketBean.setTicketType(Integer.parseInt(checkEmptySafe(object.optString("ticketType", "0"))));
                    ticketBean.setTicketId(checkEmptySafe(object.optString("ticketId", "0")));
                    ticketBean.setTicketDiscount(Integer.parseInt(checkEmptySafe(object.optString("ticketDiscount", "0"))));
                    ticketBean.setOrderType(Integer.parseInt(checkEmptySafe(object.optString("orderType", "0"))));

                    ticketBean.setFixedPrice(Float.parseFloat(checkEmptySafe(object.optString("fixedPrice", "0"))));
                    ticketBean.setFullPrice(Float.parseFloat(checkEmptySafe(object.optString("fullPrice", "0"))));
                    ticketBean.setReducePrice(Float.parseFloat(checkEmptySafe(object.optString("reducePrice", "0"))));

                    ticketBean.setExperienceDays(Integer.parseInt(checkEmptySafe(object.optString("experienceDays", "0"))));
                    ticketBean.setStartTime(Long.parseLong(checkEmptySafe(object.optString("ticketStartTime", "0"))));
                    ticketBean.setEndTime(Long.parseLong(checkEmptySafe(object.optString("ticketEndTime", "0"))));
                    ticketBean.setTicketText(object.optString("ticketText", ""));
                    ticketBean.setRid(object.optInt("rid", 0));
                    // A ticket whose end time is at or before the server time is marked unusable.
                    // For example, server 2000 and end 2000 give 0, so canUse is false; otherwise
                    // canUse keeps whatever TicketBean holds.
                    long diffTime = serverTime - ticketBean.getEndTime();
                    Log.d(TAG, "serverTime = " + serverTime + "\nendTime = " + ticketBean.getEndTime() + ", diffTime = " + diffTime);
                    if (diffTime >= 0) {
                        ticketBean.setCanUse(false);
                    }
                    JSONArray orderIdList = object.optJSONArray("orderIdList");
                    if (orderIdList != null) {
                        for (int j = 0; j < orderIdList.length(); j++) {
                            String orderId = orderIdList.optString(j);
                            ticketBean.getOrderIdList().add(orderId);
                        }
                    }
                    Log.d(TAG, "canUse = " + ticketBean.isCanUse());
                    list.add(ticketBean);
                }
                Log.d(TAG, "list size = " + list.size());
                data.setTickets(list);
            } else {
                data.setTickets(new ArrayList<TicketBean>());
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getResponseBean = " + e.getMessage());
        }
        return null;
    }

    /**
     * Turns empty strings and the text "null" into "0" so the callers' parse calls get a number.
     */
    private static String checkEmptySafe(String strValue) {
        Log.d(TAG, "checkEmptySafe: strValue=" + strValue);
        strValue = TextUtils.isEmpty(strValue) || TextUtils.equals("null", strValue) ? "0" : strValue;
        return strValue;
    }

    /**
     * Back uses the same slide-right exit as the dialog's cancel path.
     */
    @Override
    public void onBackPressed() {
        finishWithExitAnimation();
    }

    private void finishWithExitAnimation() {
        finish();
        // The exit animation is set right after finish so it applies to this activity's closing.
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    private void freeExperience(TicketBean ticket) {
        Log.d(TAG, "freeExpericence: " + ticket.toString());
        boolean network = NetworkStateChecker.isNetworkAvailable(context);
        // Without a network the request is skipped with a toast, and the screen stays as it is.
        if (!network) {
            loadingHelper.dismiss();
            ToastUtil.show(context, context.getString(R.string.no_internet));
            return;
        }
        loadingHelper.init(context);
        loadingHelper.show(context.getString(R.string.loading_please_wait));
        // either way the ticket list is requested again
        FreeTicketManager.getInstance().requestFreeExperience(context, ticket, new AdNativeData.FreeTicketCallback() {
            @Override
            public void onSuccess() {
                requestTickets();
            }

            @Override
            public void onFailure() {
                requestTickets();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static JSON so the next pay-screen launch needs a fresh setTicketJson call.
        ticketJson = null;
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
    }

    @Override
    public void onItemClick(int position) {
        boolean login = LoginManager.getInstance().isLoggedIn(context);
        // This first block only sends analytics for one-yuan orders, and expired tickets are
        // skipped. Source 7 means signed out, 8 means signed in after choosing login here, and 9
        // means signed in otherwise.
        if (ticketAdapter != null) {
            TicketBean bean = (TicketBean) ticketAdapter.getTickets().get(position);
            // A ticket is expired when its end time is not after serverTime. For example, end 1000
            // and server 1000 give 0, so it is expired and the click is ignored.
            boolean expired = bean.getEndTime() - serverTime > 0 ? false : true;
            if (expired) {
                return;
            }
            if (TicketBean.isOneYuanOrder(bean.getOrderType())) {
                int reportType = 0;
                if (login) {
                    if (loginRequested) {
                        reportType = 8;
                    } else {
                        reportType = 9;
                    }
                } else {
                    reportType = 7;
                }
                if (reportType > 0) {
                    EventReporter.getInstance().newEvent().setDescription("一元抢购点击优惠券或试用券")
                            .setEventId(57000)
                            .setSource(reportType)
                            .setTicketType(bean.getTicketType())
                            .markShown()
                            .setExtra("" + bean.getTicketId())
                            .report(context);
                }
            }
        }
        // Signed-out users see the login dialog only after the analytics above are sent.
        if (!login) {
            showLoginDialog(context.getString(R.string.login_for_see_ticket));
            return;
        }
        if (ticketAdapter != null) {
            TicketBean bean = (TicketBean) ticketAdapter.getTickets().get(position);
            boolean expired = bean.getEndTime() - serverTime > 0 ? false : true;
            if (expired) {
                return;
            }
            // The ticket's rid is compared, as text, with the signed-in user id; a mismatch shows
            // a toast and stops here.
            int ticketId = bean.getRid();
            String id1 = LoginManager.getInstance().getUserId(context);
            Log.d(TAG, "onItemClick: " + ticketId + ", " + id1);
            if (!id1.equals("" + ticketId)) {
                ToastUtil.show(context, context.getString(R.string.bind_ticket_only_once_for_one_persion));
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("ticketBean", bean);

            Log.d(TAG, "mActivityFrom = " + fromActivity);
            // For the pay-screen caller the chosen ticket goes back as a RESULT_OK result instead
            // of starting payment.
            if (TextUtils.equals(fromActivity, "PayMoreCountsActivity")) {
                setResult(Activity.RESULT_OK, intent);
                finishWithExitAnimation();
            } else {
                //如果为免费体验，直接请求服务器
                if (bean.getTicketType() == 4) {
                    // Free-trial tickets stay on this screen, and the list reloads when the
                    // request ends.
                    freeExperience(bean);
                } else {
                    // Other ticket types record the step and the VIP entry, then open a payment
                    // screen and finish this one.
                    ReportManager.getInstance().reportTicketStep(context, 2);
                    VipEntryRecorder.record(context, 29);
                    EventReporter.getInstance().newEvent().setDescription("优惠券界面入口")
                            .setEventId(64000)
                            .setSource(29)
                            .markUsed().report(context);
                    // The payment target is the main tab (tab_type 2) first, then
                    // NewPayVipActivity, else the main screen (the program's VIP place). The
                    // same intent carries the "ticketBean" extra to whichever one opens.
                    if (AppContextProvider.isVipInMainTab(context) || AdPrivacyChecker.isMainTabVariant()) {
                        intent.setComponent(new ComponentName(context, MainActivity.class));
                        intent.putExtra("tab_type", 2);
                    } else if (AppContextProvider.useNewPayVip(context)) {
                        intent.setComponent(new ComponentName(context, "com.galtenor.kxqp.pay.ali.NewPayVipActivity"));
                    } else {
                        intent.setComponent(new ComponentName(context, MainActivity.class));
                    }
                    // Marks the target screen as opened from this ticket list.
                    intent.putExtra("from", "MyTicketActivity");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    finish();
                }
            }
        }
    }

    /**
     * Must be called before launching with "from" set to "PayMoreCountsActivity"; the value is
     * read only in onCreate.
     */
    public static void setTicketJson(String json) {
        ticketJson = json;
    }
}
