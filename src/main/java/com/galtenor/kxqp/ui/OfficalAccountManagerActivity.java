/*
 * Opens the web page given in the "url" extra inside a cloned com.tencent.mm instance that is
 * already logged in, choosing the instance first. onCreate calls the static resolveAccount, which
 * refills the three shared static account lists and returns a uid, a code to open the first
 * instance, a code to show a selection grid, or a code to give up. A chosen uid goes through
 * enterAfterVmReady, which waits by handler polling until the VM is loaded. enterWechatAccount
 * then launches the instance if it is not running, and startOfficialAccount hands the URL either
 * to the VM's activity manager or, for safe accounts, to their host package by a remote call.
 * Dismissing the grid popup or any onStop finishes the screen.
 */
package com.galtenor.kxqp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelor.masteraid.AppHelper;
import com.mibelor.masteraid.BackgroundHelper;
import com.mibelor.masteraid.core.helper.VmLauncher;
import com.mibelor.masteraid.common.VipStatusChecker;
import com.mibelor.masteraid.core.DisplayUtil;
import com.mibelor.masteraid.core.BaseActivity;
import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.core.VmActivityManager;
import com.mibelor.masteraid.MultiAppManager;
import com.galtenor.kxqp.main.R;
import com.galtenor.kxqp.repository.IconRepository;
import com.galtenor.kxqp.util.GlideUtil;
import com.sollevia.clouds.help.AppInfo;
import com.sollevia.clouds.help.image.BitmapHelper;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 根据已登录的微信账号，直接或经选择框选择后打开微信公众号页面
 */
public class OfficalAccountManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True while the popup's exit animation runs; dismissPopup then ignores further back presses
     * and touches until onAnimationEnd clears it.
     */
    private boolean animating;

    /**
     * ------------账号信息---------------
     */
    private static List<AppInfo> availableAccounts = new ArrayList<>();
    /**
     * The three lists are static, so static resolveAccount and the instance methods share them;
     * resolveAccount clears all three first, so they only reflect its latest call.
     * loggedInAccounts is the subset that passed hasWechatLogin and is what the grid and uid
     * lookups use.
     */
    private static List<AppInfo> loggedInAccounts/*可以直接跳过去的账号*/ = new ArrayList<>();
    /**
     * Filled by checkCanEnter; queryWechatLogin copies those the host package reports as logged in
     * into availableAccounts and sets their running flag.
     */
    private static List<AppInfo> safeAccounts/*私密账号*/ = new ArrayList<>();

    private GridView gridView;
    private PopupWindow popupWindow;
    private AccountAdapter adapter;
    private Context context;
    /**
     * Required: onCreate finishes when it is empty; it is sent as "url" to the remote launcher or
     * as "rawUrl" to the web view activity.
     */
    private String url;
    private View popupView;
    /**
     * Written only by checkCanEnter when a single account is chosen; resolveAccount does not reset
     * it, so it can keep a value from an earlier call.
     */
    public static int selectedUid = -1;
    /**
     * Created on the activity's thread, so polls run there. arg1 carries the uid; while the VM is
     * not loaded the message re-posts itself every 100 ms with the same uid.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CHECK_VM_LOAD_AND_START_APP) {
                Log.d(TAG, "handleMessage: MSG_CHECK_VM_LOAD_AND_START_APP");
                if (AppHelper.isVmLoaded()) {
                    enterWechatAccount(msg.arg1);
                } else {
                    // Removing first keeps at most one poll queued, so a newer uid replaces an
                    // older pending one instead of both entering.
                    handler.removeMessages(MSG_CHECK_VM_LOAD_AND_START_APP);
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_VM_LOAD_AND_START_APP, msg.arg1, 0), 100);
                }
            }
        }
    };
    /**
     * Set together in startOfficialAccount when a safe account had to be started first; onStop
     * sends the saved request and clears all three.
     */
    private boolean launchPending;
    private AppInfo pendingAccount;
    private Intent pendingIntent;
    /**
     * Kept so that a new launch cancels the previous 60 s VM stop timer before scheduling its own.
     */
    private Runnable stopRunnable;
    private static final String TAG = "OfficalAccountManager";
    private static final int MSG_CHECK_VM_LOAD_AND_START_APP = 100;
    /** resolveAccount's codes, negative so that they never meet a uid (0 and up). */
    public static final int RESULT_NONE = -1;
    public static final int RESULT_SELECT = -2;
    /**
     * Returned only for non-SVIP users; selectFirstWechat has then put exactly one account into
     * loggedInAccounts.
     */
    public static final int RESULT_FIRST_WECHAT = -3;
    /** Tries of showing the selection grid before the window is up (200 ms apart). */
    private static final int MAX_GRID_TRIES = 10;
    /**
     * Counts failed showAtLocation attempts across retries and is never reset: with the first try
     * at 100 ms and retries 200 ms apart, the tenth failure at about 1900 ms ends the screen.
     */
    private int gridTries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static helpers and the adapter use this stored context.
        context = this;
        setContentView(R.layout.activity_offical_account_manager);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            // Without a URL there is nothing to open, so the screen ends at once.
            if (TextUtils.isEmpty(url)) {
                finish();
                return;
            }
        }
        initData();
        // VM start runs on an IO thread and its failures are only logged; onCreate does not wait,
        // and the waiting happens in enterAfterVmReady's polling.
        if (!AppHelper.isVmLoaded()) {
            ThreadUtils.executeIo(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppHelper.getInstance().initVm(context);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Runs synchronously on this thread, including file copies and remote calls for safe
        // accounts.
        int result = resolveAccount(context);
        Log.d(TAG, "onCreate: result = " + result);
        if (result != RESULT_NONE) {
            switch (result) {
                case RESULT_FIRST_WECHAT:
                    // Safe to take index 0 because this code is returned only after
                    // selectFirstWechat added that account.
                    int uid = loggedInAccounts.get(0).getUid();
                    Log.d(TAG, "onCreate: uid = " + uid);
                    enterAfterVmReady(uid);
                    break;
                case RESULT_SELECT:
                    // Delayed so the popup has an anchor window; showSelectGrid retries itself if
                    // showing still fails.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSelectGrid();
                        }
                    }, 100);
                    break;
                default:
                    // Any other value is a uid.
                    enterAfterVmReady(result);
                    break;
            }

        } else {
            finish();
        }
    }

    /**
     * Each call, retries included, builds a fresh popup and adapter sized to the screen width and
     * shows them at the bottom of the root view with a slide-in animation.
     */
    private void showSelectGrid() {
        popupView = LayoutInflater.from(this)
                .inflate(R.layout.ly_gridview_offical_account_manager_popup_window, null, false);
        int screenWidth = DisplayUtil.getScreenWidth(context);
        ViewGroup.LayoutParams viewParams = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupView.setLayoutParams(viewParams);
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        popupWindow = new PopupWindow(popupView, DisplayUtil.getScreenWidth(context),
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        // The grid's id is looked up by resource name at runtime rather than through R.
        int gridViewId = getResources().getIdentifier("grid_view", "id", getPackageName());
        gridView = popupView.findViewById(gridViewId);
        adapter = new AccountAdapter();
        // setAccounts copies the list, so a later clear of the static list does not empty the
        // grid.
        adapter.setAccounts(loggedInAccounts);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppInfo account = adapter.getAccounts().get(position);
                int uid = account.getUid();
                // The popup stays open; once the launched page covers this activity, onStop
                // schedules finish.
                enterAfterVmReady(uid);
            }
        });
        // A fully transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Neither focusable nor outside-touchable, so touches outside the popup reach the
        // activity, whose onTouchEvent starts the exit animation.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // Any dismissal, including the one at the end of the exit animation, ends the screen
        // unless it is already finishing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.d(TAG, "onDismiss");
                if (!isFinishing()) {
                    finish();
                }
            }
        });

        if (popupWindow != null && !popupWindow.isShowing()) {
            try {
                // This view only supplies the window token and root for positioning.
                View contentView = findViewById(R.id.share_center_main_top);
                Log.d(TAG, "showSelectGrid: view = " + contentView);
                popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_ok_in);
                popupView.startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
                // showAtLocation throws while the anchor has no window token; retried every 200 ms,
                // and the screen ends when the window never comes up.
                if (++gridTries >= MAX_GRID_TRIES) {
                    finish();
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSelectGrid();
                    }
                }, 200);
            }
        }

    }

    /**
     * @return RESULT_NONE：不启动账号的公众号页面；RESULT_SELECT：加载选择框；RESULT_FIRST_WECHAT：非 SVIP
     * 时进入第一个微信；其他：要直接进入的账号 uid
     */
    public static int resolveAccount(Context context) {
        // Non-SVIP users get only the first instance found; SVIP users get a scan of every uid.
        boolean isSvip = VipStatusChecker.isSvip(context);
        availableAccounts.clear();
        loggedInAccounts.clear();
        safeAccounts.clear();
        // Full app list, used by the non-SVIP path.
        ArrayList<AppInfo> appList = InitialData.getInstance(context).getAllApps();
        if (isSvip == false) {
            return selectFirstWechat(context, appList);
        } else {
            return checkCanEnter(context);
        }
    }

    private static int checkCanEnter(Context context) {
        // Scans uids 0 through maxUid inclusive; with maxUid 2 that is uids 0, 1 and 2, giving at
        // most three candidate accounts.
        int maxUid = MultiAppManager.getMaxUid(context);
        Log.d(TAG, "checkCanEnterOfficalUI: maxUid = " + maxUid);
        boolean secretFlag = false;
        for (int i = 0; i <= maxUid; i++) {
            ArrayList<AppInfo> currentUidApps = InitialData.getInstance(context).getDownloadedApps(-1, i);
            Log.d(TAG, "checkCanEnterOfficalUI: appInfos size = " + currentUidApps.size());
            for (int j = 0; j < currentUidApps.size(); j++) {
                String appPk = currentUidApps.get(j).getAppPackageName();
                Log.d(TAG, "checkCanEnterOfficalUI: " + appPk);
                if ("com.tencent.mm".equals(appPk)) {
                    AppInfo as = (AppInfo) currentUidApps.get(j);
                    if (as.getSafe()) {
                        safeAccounts.add(as);
                        secretFlag = true;
                    } else {
                        availableAccounts.add(as);
                    }
                    // Only the first com.tencent.mm entry per uid is taken.
                    break;
                }
            }
        }
        Log.d(TAG, "onCreate: " + availableAccounts.size() + ", " + safeAccounts.size() + ", " + secretFlag);
        // 查询 Safe 微信中已登录的账号
        if (secretFlag) {
            // Adds the safe accounts the host reports as logged in to availableAccounts, so they
            // count in the decisions below.
            queryWechatLogin(context);
        }
        // Safe accounts always pass hasWechatLogin, so for them the count of available accounts
        // decides directly.
        if (availableAccounts.size() == 1) {
            selectedUid = availableAccounts.get(0).getUid();
            Log.d(TAG, "checkCanEnterOfficalUI: " + selectedUid);
            boolean canEnter = hasWechatLogin(context, availableAccounts.get(0));
            if (canEnter) {
                loggedInAccounts.add(availableAccounts.get(0));
                return selectedUid;
            } else {
                return RESULT_NONE;
            }
        } else if (availableAccounts.size() > 1) {
            boolean canEnter = false;
            // All accounts are checked, not just until the first hit, since the total decides
            // between entering directly and showing the grid.
            for (int j = 0; j < availableAccounts.size(); j++) {
                canEnter = hasWechatLogin(context, availableAccounts.get(j));
                if (canEnter) {
                    loggedInAccounts.add(availableAccounts.get(j));
                }
            }
            Log.d(TAG, "checkCanEnterOfficalUI: login = " + loggedInAccounts.size());
            // For example 3 available with 2 logged in gives RESULT_SELECT; with 1 logged in, that
            // uid; with none, RESULT_NONE.
            if (loggedInAccounts.size() == 1) {
                selectedUid = loggedInAccounts.get(0).getUid();
                return selectedUid;
            } else if (loggedInAccounts.size() > 1) {
                return RESULT_SELECT;
            } else {
                return RESULT_NONE;
            }
        } else {
            return RESULT_NONE;
        }

    }

    /**
     * Groups safe accounts by their host package and makes one remote status call per package, so
     * several accounts on the same host cost one call.
     */
    private static void queryWechatLogin(Context context) {
        // Fallback host package from the "ext_app_info" preferences, used for accounts that carry
        // none.
        String ffhPkg = PrefsHelper.getString(context, "ext_app_info", "pkg", "");
        Map<String, Integer> ffhPkgAccountsMap = new HashMap<>();
        for (int k1 = 0; k1 < safeAccounts.size(); k1++) {
            AppInfo as = safeAccounts.get(k1);
            String belogPk = as.getBelongFfhPkg();
            if (TextUtils.isEmpty(belogPk)) {
                // Writing the fallback back onto the account lets startOfficialAccount later
                // address the same host.
                as.setBelongFfhPkg(ffhPkg);
                belogPk = ffhPkg;
            }
            Log.d(TAG, "checkCanEnterOfficalUI: ffhPkg = " + belogPk);
            // Tallies accounts per host package: two accounts on one package end with a value of
            // 2.
            int num = 1;
            if (ffhPkgAccountsMap.get(belogPk) != null) {
                Integer integer = ffhPkgAccountsMap.get(belogPk);
                num = num + integer;
            }
            ffhPkgAccountsMap.put(belogPk, num);
        }
        Log.d(TAG, "checkCanEnterOfficalUI: starttime");
        Iterator<String> iterator = ffhPkgAccountsMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Log.d(TAG, "checkCanEnterOfficalUI: key = " + key);
            try {
                // A null answer means the host did not respond; its "<pkg>.act.action.ext" action
                // is then started, and none of its accounts are added this time.
                Bundle info = AppHelper.callRemote(context, "check_wechat_login_status", key, null, true);
                if (info == null) {
                    String activityName = key + ".act.action.ext";
                    Intent currIntent = new Intent(activityName);
                    currIntent.setPackage(key);
                    context.startActivity(currIntent);
                } else {
                    // Expected as a JSON array of objects with "uid" and "running"; for example
                    // [{"uid":3,"running":true}] marks safe account uid 3 as running and makes it
                    // available.
                    String loginInfo = info.getString("has_login_wechat_info");
                    Log.d(TAG, "checkCanEnterOfficalUI: info = " + loginInfo);
                    if (!TextUtils.isEmpty(loginInfo)) {
                        try {
                            JSONArray jsonArray = new JSONArray(loginInfo);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                int uid = object.optInt("uid");
                                boolean running = object.optBoolean("running");
                                for (int j = 0; j < safeAccounts.size(); j++) {
                                    AppInfo currAccount = safeAccounts.get(j);
                                    if (currAccount.getUid() == uid) {
                                        currAccount.setRunning(running);
                                        availableAccounts.add(currAccount);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON only drops the remaining entries for this host
                            // package.
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // Any other failure is logged and the loop moves on to the next host package.
                e.printStackTrace();
            }
        }
        Log.d(TAG, "checkCanEnterOfficalUI: endTime");
    }

    /**
     * Takes the first com.tencent.mm entry in the list whatever its uid, and returns
     * RESULT_FIRST_WECHAT only if it also shows as logged in.
     */
    private static int selectFirstWechat(Context context, ArrayList<AppInfo> list) {
        boolean canEnter = false;
        for (int i = 0; i < list.size(); i++) {
            String appPackageName = list.get(i).getAppPackageName();
            if ("com.tencent.mm".equals(appPackageName)) {
                availableAccounts.add(list.get(i));
                canEnter = true;
                break;
            }
        }
        if (canEnter) {
            canEnter = hasWechatLogin(context, availableAccounts.get(0));
        }
        if (canEnter) {
            loggedInAccounts.add(availableAccounts.get(0));
            return RESULT_FIRST_WECHAT;
        } else {
            return RESULT_NONE;
        }
    }

    /**
     * Safe accounts pass without a check, their login status having come from the host. For others
     * it copies the instance's own preferences file into this app's shared_prefs, reads "isLogin"
     * and deletes the copy.
     */
    private static boolean hasWechatLogin(Context context, AppInfo as) {
        boolean isLogin = false;
        if (as.getSafe()) {
            return true;
        }
        int uid = as.getUid();
        Log.d(TAG, "start checkHasLogin: " + uid);
        String dataDir = context.getApplicationInfo().dataDir + File.separator + "gameplugins" + File.separator;
        // uid 0 has no uid segment: uid 0 reads
        // dataDir/gameplugins/com.tencent.mm/shared_prefs/com.tencent.mm_preferences.xml, uid 2
        // reads dataDir/gameplugins/2/com.tencent.mm/shared_prefs/com.tencent.mm_preferences.xml.
        String path = dataDir + (uid > 0 ? (uid + "/") : "") + "com.tencent.mm/shared_prefs/com.tencent.mm_preferences.xml";
        String shareXmlPath = context.getApplicationInfo().dataDir + "/shared_prefs/com.tencent.mm_sp_" + uid + ".xml";
        try {
            File file = new File(path);
            if (file.exists()) {
                // getSharedPreferences can only open files by name from this app's own
                // shared_prefs directory, hence the copy under a per-uid name.
                AppHelper.getInstance().copyFile(file, new File(shareXmlPath));
            } else {
                Log.d(TAG, path + "不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String shareName = "com.tencent.mm_sp_" + uid;
        // MODE_MULTI_PROCESS makes Android check the file again on this call, so a freshly copied
        // file is read instead of an earlier cached one.
        SharedPreferences preferencesCopy = context.getSharedPreferences(shareName, MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        if (preferencesCopy != null) {
            isLogin = preferencesCopy.getBoolean("isLogin", false);
            Log.d(TAG, "islogin = " + isLogin);
        }
        try {
            // The copy is removed after each read so it does not linger in this app's preferences.
            File file = new File(shareXmlPath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "end checkHasLogin: " + uid + ", " + isLogin);
        return isLogin;
    }

    /**
     * 检查 VM 是否已加载，加载后再进入公众号页面
     *
     * @param uid
     */
    private void enterAfterVmReady(int uid) {
        // Enters at once when the VM is loaded, otherwise queues a 100 ms poll carrying the uid in
        // arg1.
        boolean vmChecked = AppHelper.isVmLoaded();
        Log.d(TAG, "checkVmLoadedAndEnterOfficalUI: " + vmChecked);
        if (vmChecked) {
            enterWechatAccount(uid);
        } else {
            Message message = handler.obtainMessage(MSG_CHECK_VM_LOAD_AND_START_APP);
            message.arg1 = uid;
            handler.removeMessages(MSG_CHECK_VM_LOAD_AND_START_APP);
            handler.sendMessageDelayed(message, 100);
        }
    }

    /**
     * 已经登录过的多开公众号
     */
    private void enterWechatAccount(int uid) {
        AppInfo account = findLoggedInAccount(uid);
        boolean isRunning;
        // Safe accounts use the running flag reported by their host; others are asked of
        // MultiAppManager.
        if (account != null && account.getSafe()) {
            isRunning = account.isRunning();
        } else {
            isRunning = MultiAppManager.getInstance().isAppRunning("com.tencent.mm", uid);
        }
        Log.d(TAG, "1enterMultiWeChatOfficalUI: " + uid + ", " + isRunning);
        if (isRunning) {//在后台
            // A running instance only needs the URL.
            startOfficialAccount(uid);
        } else {
            // A stopped instance needs its AppInfo to launch: from the grid's copy, or the first
            // logged-in account when no grid was built.
            AppInfo accountInGrid = findAccountInGrid(uid);
            Log.d(TAG, "enterMultiWeChatOfficalUI: " + accountInGrid);
            if (accountInGrid != null) {
                // The VM launch is followed by a 60 s timer that stops the launcher, and the URL
                // is sent right after the launch call.
                VmLauncher.getInstance().setApp(accountInGrid).setLaunching(true).launch(context);
                handler.removeCallbacks(stopRunnable);
                handler.postDelayed(stopRunnable = new Runnable() {
                    @Override
                    public void run() {
                        VmLauncher.getInstance().setLaunching(false).stop();
                    }
                }, 60 * 1000);//增加一个退出vm的时间
                startOfficialAccount(uid);
            } else {
                Log.d(TAG, "enterMultiWeChatOfficalUI: finish");
                finish();
            }
        }
    }

    /**
     * Linear search by uid through loggedInAccounts; null when absent.
     */
    private AppInfo findLoggedInAccount(int pos) {
        for (int i = 0; i < loggedInAccounts.size(); i++) {
            if (loggedInAccounts.get(i).getUid() == pos) {
                return loggedInAccounts.get(i);
            }
        }
        return null;
    }

    /**
     * 在选择框的账号中查找 uid 对应的账号；没有选择框时取第一个已登录的账号
     */
    private AppInfo findAccountInGrid(int uid) {
        // The adapter exists only once showSelectGrid has run.
        if (adapter != null) {
            List<AppInfo> gridAccounts = adapter.getAccounts();
            for (int i = 0; i < gridAccounts.size(); i++) {
                if (gridAccounts.get(i).getUid() == uid) {
                    return gridAccounts.get(i);
                }
            }
        } else if (loggedInAccounts.size() > 0) {
            return loggedInAccounts.get(0);
        }
        return null;
    }

    /**
     * Safe accounts get a remote "launch_wechat_offical_account" call to their host with uid and
     * url as extras. If it answers null, a stopped instance is started and the request saved for
     * onStop, while a running one gets the call once more. Other accounts get the web view
     * activity started inside the VM for that uid.
     */
    private void startOfficialAccount(int uid) {
        AppInfo account = findLoggedInAccount(uid);
        if (account != null && account.getSafe()) {
            Bundle bundle = new Bundle();
            bundle.putInt("uid", uid);
            bundle.putString("url", url);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            Bundle info = AppHelper.callRemoteWithIntent(context, "launch_wechat_offical_account", account.getBelongFfhPkg(), intent);
            if (info == null) {
                if (!account.isRunning()) {
                    Log.d(TAG, "startApp: startAppNew");
                    MultiAppManager.getInstance().startApp(context, account.getPath(), account.getAppPackageName(), account.getUid(), account.withPlugin);
                    // The saved request is sent in onStop, after the started app has covered this
                    // screen.
                    launchPending = true;
                    pendingAccount = account;
                    pendingIntent = intent;
                } else {
                    info = AppHelper.callRemoteWithIntent(context, "launch_wechat_offical_account", account.getBelongFfhPkg(), intent);
                    Log.d(TAG, "startApp: infoFromMulti = " + info);
                }
            }
        } else {
            ThreadUtils.executeIo(new Runnable() {
                @Override
                public void run() {
                    ThreadUtils.executeIo(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Explicit target class inside the instance, with the URL passed as
                            // "rawUrl".
                            intent.setClassName("com.tencent.mm", "com.tencent.mm.plugin.webview.ui.tools.WebviewMpUI");
                            intent.putExtra("rawUrl", url);
                            // The start result is only logged.
                            int startResult = VmActivityManager.getInstance().startActivity(uid, intent);
                            Log.d(TAG, "2enterMultiWeChatOfficalUI: " + uid + ", " + startResult);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
        // Any time the screen is covered the launcher is stopped, a pending safe-account launch is
        // sent, and the screen finishes 200 ms later.
        VmLauncher.getInstance().stop();
        if (launchPending) {
            // pendingAccount and pendingIntent are always set together with launchPending, so they
            // are present here.
            Bundle bundle = AppHelper.callRemoteWithIntent(context, "launch_wechat_offical_account", pendingAccount.getBelongFfhPkg(), pendingIntent);
            launchPending = false;
            pendingAccount = null;
            pendingIntent = null;
            Log.d(TAG, "startApp: infoFromMulti = " + bundle);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the status bar stays transparent.
        setStatusBarColor(context, R.color.transparent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (handler != null) {
            // Drops queued VM polls, grid retries, the stop timer and the delayed finish so none
            // runs after destroy.
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Returns true only when it started the exit animation; false when no popup is showing or an
     * animation is already running, so a second back press during the animation falls through to
     * default handling.
     */
    private boolean dismissPopup() {
        if (animating) {
            return false;
        }
        if (popupWindow != null && popupWindow.isShowing() && !isFinishing()) {
            animating = true;
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_ok_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (popupWindow != null && popupWindow.isShowing() && !isFinishing()) {
                        // This dismissal triggers the OnDismissListener, which finishes the
                        // screen.
                        popupWindow.dismiss();
                    }
                    popupWindow = null;
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // The popup stays shown while its content animates out.
            popupView.startAnimation(animation);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!dismissPopup()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent: " + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch reaching the activity lies outside the non-outside-touchable popup, so it
            // closes the grid.
            dismissPopup();
        }
        return super.onTouchEvent(event);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Keeps its own copy of the accounts and draws each as a square cell a quarter of the screen
     * wide.
     */
    class AccountAdapter extends BaseAdapter {

        private List<AppInfo> accounts = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getAccount(position);
        }

        public void setAccounts(List<AppInfo> accounts) {
            this.accounts.clear();
            this.accounts.addAll(accounts);
        }

        public List<AppInfo> getAccounts() {
            return accounts;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public AppInfo getAccount(int position) {
            return accounts.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_offical_account, null);
                viewHolder = new ViewHolder();
                viewHolder.rootView = convertView.findViewById(R.id.rl_root);
                int screenWidth = DisplayUtil.getScreenWidth(context);
                // On a 1080 px wide screen each cell is 270 by 270 px.
                FrameLayout.LayoutParams rootViewParams = new FrameLayout.LayoutParams(screenWidth / 4, screenWidth / 4);
                viewHolder.rootView.setLayoutParams(rootViewParams);
                viewHolder.iconView = convertView.findViewById(R.id.iv_icon);
                viewHolder.nameView = convertView.findViewById(R.id.tv_name);
                int lightBackgroundDrawableId = R.drawable.dr_light_bg;
                // Applied once when the cell is created; recycled cells keep it.
                BackgroundHelper.setBackgroundDrawable(lightBackgroundDrawableId, convertView, convertView.getContext());
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            AppInfo account = accounts.get(position);
            // Labels use uid plus one, so uid 0 shows as "(1)".
            viewHolder.nameView.setText(account.getAppName() + "(" + (account.getUid() + 1) + ")");
            bindIcon(viewHolder, account);
            return convertView;
        }

        /**
         * Tries icon sources in order: the bitmap on the AppInfo, IconRepository by path,
         * BitmapHelper for a path without a separator, and finally GlideUtil.
         */
        private void bindIcon(final ViewHolder viewHolder, AppInfo account) {
            final Drawable[] drawable = {null};
            String appIconPath = account.getAppIconPath();
            Bitmap appIcon = account.getIcon();
            if (appIcon != null) {
                drawable[0] = makeIconDrawable(account, appIcon);

            } else {
                IconRepository repository = IconRepository.getInstance(context);
                appIcon = repository.loadIcon(account.getAppIconPath());
                if (appIcon != null) {
                    drawable[0] = makeIconDrawable(account, appIcon);
                }
            }
            // A value without a separator is treated as a name for BitmapHelper rather than a file
            // path.
            if (drawable[0] == null && !TextUtils.isEmpty(appIconPath) && !appIconPath.contains(File.separator)) {
                final String iconPath = appIconPath;
                try {
                    appIcon = BitmapHelper.getBitmap(context, iconPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (appIcon != null) {
                    drawable[0] = makeIconDrawable(account, appIcon);
                }
            }
            if (drawable[0] == null) {
                GlideUtil.setUseAppIcon(context, account, viewHolder.iconView);
            } else {
                viewHolder.iconView.setImageDrawable(drawable[0]);
            }
        }

        /**
         * Wraps the bitmap, lets AppHelper.createAccountIcon build the per-uid account icon from
         * it, and wraps that result.
         */
        private BitmapDrawable makeIconDrawable(AppInfo account, Bitmap appIcon) {
            BitmapDrawable bd = new BitmapDrawable(context.getResources(), appIcon);
            Bitmap processedIcon = AppHelper.createAccountIcon(context, bd, account.getAppPackageName(), account.getUid());
            return new BitmapDrawable(context.getResources(), processedIcon);
        }

    }

    /**
     * Stored with setTag so recycled cells skip the findViewById lookups.
     */
    class ViewHolder {
        View rootView;
        ImageView iconView;
        TextView nameView;
    }
}
