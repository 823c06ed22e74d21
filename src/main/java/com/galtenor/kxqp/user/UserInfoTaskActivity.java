/*
 * Shows and edits the signed-in user's profile (sex, birthday, province and city, job), starting
 * from values stored in the "USERINFO" shared preferences. onCreate binds the views, opens the
 * preferences and copies the stored values into both an "original" snapshot and the editable
 * "selected" fields. Each row opens its own picker dialog, and each picker writes only the
 * selected fields and their labels. Commit validates the fields, compares them with the snapshot,
 * and posts an encoded JSON request only when something differs. The network callbacks report back
 * through the handler, which writes the preferences only on success and closes the screen in every
 * outcome.
 */
package com.galtenor.kxqp.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenor.kxqp.common.util.ChannelUtils;
import com.mibelor.masteraid.core.HttpRequestManager;
import com.sollevia.kxqp.gs.display.ResourceUtils;
import com.mibelor.masteraid.core.ToastUtil;
import com.mibelor.masteraid.core.BaseActivity;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.main.R;
import com.galtenor.kxqp.ui.view.WheelView;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.RequestEncoder;
import com.galtenor.kxqp.util.SignParamsUtil;
import com.galtenor.kxqp.util.LoginManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoTaskActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Activity context used for dialogs, resources and toasts; set first in onCreate, before any
     * dialog can open.
     */
    private Context context;

    private ImageView backButton;
    private RelativeLayout sexLayout;
    private RelativeLayout birthdayLayout;
    private RelativeLayout cityLayout;
    private RelativeLayout jobLayout;
    private TextView sexText;
    private TextView birthdayText;
    private TextView cityText;
    private TextView jobText;
    private TextView commitText;
    /**
     * Preferences that both supply the starting values and receive the new ones after a successful
     * save.
     */
    private SharedPreferences userPrefs;

    /**
     * Currently chosen sex: 1 and 2 map to the two string resources in updateSexText, and 0 shows
     * as blank and blocks saving.
     */
    private int sex;
    /**
     * Year, month (1-based) and day used to seed the date picker; they keep the 1995-1-1 default
     * unless the stored birthday parses or a date is picked.
     */
    private int birthYear = 1995;
    private int birthMonth = 1;
    private int birthDay = 1;
    /**
     * Birthday text in the "<year>年<month>月<day>日" form, sent to the server as is and parsed back
     * in initData.
     */
    private String birthday;
    /**
     * Current picker selections; after initData they are non-null, but their ids stay empty until
     * the user confirms a picker.
     */
    private WheelView.Item selectedProvince;
    private WheelView.Item selectedCity;
    private WheelView.Item selectedJob;

    // 本地保存的原始用户信息（用于与当前值对比）
    private int originalSex;
    /**
     * Snapshot values that hasChanges compares against; they are never reassigned after initData.
     */
    private String originalBirthday;
    private WheelView.Item originalProvince;
    private WheelView.Item originalCity;
    private WheelView.Item originalJob;

    /**
     * Loading dialog, built lazily by showProgressDialog and set back to null by
     * dismissProgressDialog so the next save builds a fresh one.
     */
    private Dialog progressDialog = null;
    /**
     * Config JSON loaded once on demand and shared by the address and job pickers.
     */
    private String addressJson;

    /**
     * Order matters: initViews must bind the text views and userPrefs must be assigned before
     * initData reads the preferences and fills those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = UserInfoTaskActivity.this;
        setContentView(ResourceUtils.getLayoutId(this, "activity_userinfo_task"));
        initViews();
        // MODE_MULTI_PROCESS exists only from API 11; older releases get MODE_PRIVATE.
        int mode = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS;
        userPrefs = getSharedPreferences("USERINFO", mode);
        initData();
    }

    /**
     * initialize views for user info
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        sexLayout = findViewById(R.id.rl_user_sex);
        birthdayLayout = findViewById(R.id.rl_user_birthday);
        cityLayout = findViewById(R.id.rl_user_city);
        jobLayout = findViewById(R.id.rl_user_job);
        sexText = findViewById(R.id.tv_user_sex);
        birthdayText = findViewById(R.id.tv_user_birthday);
        cityText = findViewById(R.id.tv_user_city);
        jobText = findViewById(R.id.tv_user_job);
        commitText = findViewById(R.id.tv_commit);

        backButton.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        jobLayout.setOnClickListener(this);
        commitText.setOnClickListener(this);

        // onClick dispatches on these integer tags, not on view ids, so a new clickable row needs
        // a matching tag and case.
        backButton.setTag(0);
        sexLayout.setTag(1);
        birthdayLayout.setTag(2);
        cityLayout.setTag(3);
        jobLayout.setTag(4);
        commitText.setTag(5);
    }

    /**
     * Reads the stored profile, keeps it as the comparison snapshot, copies it into the editable
     * fields and shows it.
     */
    private void initData() {
        originalSex = LoginManager.getInstance().getInt(userPrefs, CommonData.USER_SEX);
        originalBirthday = LoginManager.getInstance().getString(userPrefs, CommonData.USER_BIRTHDAY);
        String province = LoginManager.getInstance().getString(userPrefs, CommonData.USER_PROVINCE);
        String city = LoginManager.getInstance().getString(userPrefs, CommonData.USER_CITY);
        String job = LoginManager.getInstance().getString(userPrefs, CommonData.USER_JOB);

        // 初始化本地原始数据（仅名称，id为空，仅用于显示对比）
        originalProvince = new WheelView.Item("province", "", province);
        originalCity = new WheelView.Item("city", "", city);
        originalJob = new WheelView.Item("job", "", job);

        // 初始化当前选中值为本地原始数据
        sex = originalSex;
        birthday = originalBirthday;
        // Copies are taken so that later picker results can be assigned without touching the
        // snapshot.
        selectedProvince = new WheelView.Item(originalProvince);
        selectedCity = new WheelView.Item(originalCity);
        selectedJob = new WheelView.Item(originalJob);

        updateSexText(sex);
        birthdayText.setText(birthday);
        cityText.setText(selectedProvince.name + selectedCity.name);
        jobText.setText(selectedJob.name);
        // Parses the year, month and day back out so the date picker opens on the stored date,
        // e.g. "1988年12月5日" gives 1988, 12 and 5.
        if (!TextUtils.isEmpty(birthday)) {
            int indexOf3 = birthday.indexOf("年");
            int indexOf4 = birthday.indexOf("月");
            int indexOf5 = birthday.indexOf("日");
            // Requires a non-empty year and at least one character for the month and day;
            // otherwise the 1995-1-1 defaults stay, and non-digit text in a part would make
            // Integer.valueOf throw NumberFormatException.
            if (indexOf3 > 0 && indexOf4 > indexOf3 + 1 && indexOf5 > indexOf4 + 1) {
                birthYear = Integer.valueOf(birthday.substring(0, indexOf3));
                birthMonth = Integer.valueOf(birthday.substring(indexOf3 + 1, indexOf4));
                birthDay = Integer.valueOf(birthday.substring(indexOf4 + 1, indexOf5));
            }
        }
    }

    /**
     * Maps the sex code to its label; 0 and any unknown value give an empty label.
     */
    private void updateSexText(int sex) {
        String sexStr = "";
        switch (sex) {
            case 1:
                sexStr = ResourceUtils.getStringResource(context, "person_man");
                break;
            case 2:
                sexStr = ResourceUtils.getStringResource(context, "person_woman");
                break;
            case 0:
            default:
                break;
        }
        sexText.setText(sexStr);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // The cast assumes every view routed here had an Integer tag set in initViews; a tag
        // outside 0 to 5 does nothing.
        switch ((int) view.getTag()) {
            case 0:
                finish();
                break;
            case 1:
                showSexDialog();
                break;
            case 2:
                showBirthdayDialog();
                break;
            case 3:
                showAddressDialog();
                break;
            case 4:
                showJobDialog();
                break;
            case 5:
                saveUserInfo();
                break;
        }
    }

    /**
     * Offers the two sex choices in a custom layout; a choice only takes effect if its label
     * resource is non-empty.
     */
    private void showSexDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        final int layoutId = R.layout.dialog_edit_sex;
        if(layoutId != 0) {
            View contentView = LayoutInflater.from(context).inflate(layoutId, null);
            dialog.setView(contentView);
            // The window content is replaced after show(), and the two options are looked up on
            // the dialog afterwards, so the lookups rely on that layout being installed.
            dialog.show();
            dialog.getWindow().setContentView(layoutId);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        TextView tvMan = dialog.findViewById(R.id.tv_man);
        tvMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sexStr = ResourceUtils.getStringResource(context, "person_man");
                if(!TextUtils.isEmpty(sexStr)) {
                    sexText.setText(sexStr);
                    sex = 1;
                }
                dialog.dismiss();
            }
        });
        TextView tvWoman = dialog.findViewById(R.id.tv_woman);
        tvWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sexStr = ResourceUtils.getStringResource(context, "person_woman");
                if(!TextUtils.isEmpty(sexStr)) {
                    sexText.setText(sexStr);
                    sex = 2;
                }
                dialog.dismiss();
            }
        });
        // Greys out every option that is not the current choice; with sex 0 both options are
        // greyed out.
        if(sex != 2){
            tvWoman.setTextColor(ResourceUtils.getColorValue(context, "sex_default"));
        }
        if (sex != 1) {
            tvMan.setTextColor(ResourceUtils.getColorValue(context, "sex_default"));
        }
    }

    /**
     * The date picker takes a 0-based month, so stored month 3 opens as index 2, and a picked
     * index 2 is stored back as month 3 in "...3月...".
     */
    private void showBirthdayDialog() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String dateStr = String.valueOf(year) + "年"
                                + String.valueOf(monthOfYear + 1) + "月"
                                + String.valueOf(dayOfMonth) + "日";
                        birthdayText.setText(dateStr);
                        Calendar currentDate = Calendar.getInstance();
                        int currentYear = currentDate.get(Calendar.YEAR);
                        // Keeps the string sent to the server and the numeric parts that seed the
                        // next dialog in step.
                        birthday = dateStr;
                        birthYear = year;
                        birthMonth = monthOfYear + 1;
                        birthDay = dayOfMonth;
                    }
                },
                birthYear, birthMonth - 1, birthDay);
        datePickerDialog.show();
    }

    /**
     * Builds a province-to-cities map from the "address" array of the config and shows a two-level
     * picker; the dialog is not shown if the config is empty or yields no provinces.
     */
    private void showAddressDialog() {
        // Loads the config only on first use; if loading returns empty it is retried on the next
        // click.
        if(TextUtils.isEmpty(addressJson)){
            addressJson = SignParamsUtil.loadConfig(context);
        }
        if(TextUtils.isEmpty(addressJson)){
            return;
        }
        final Map<WheelView.Item, List<WheelView.Item>> data = new HashMap<>();
        try {
            JSONObject jo = new JSONObject(addressJson);
            JSONArray arr1 = jo.optJSONArray("address");
            // A missing "address" or "city" array or a malformed entry throws, and the catch at
            // the end only prints it, so no picker appears.
            for(int i = 0;i < arr1.length();i++){
                JSONObject o1 = arr1.optJSONObject(i);
                WheelView.Item province = new WheelView.Item();
                province.type = "province";
                province.id = o1.optString("pid");
                province.name = o1.optString("area");

                List<WheelView.Item> key = new ArrayList<>();
                JSONArray arr2 = o1.getJSONArray("city");
                for (int j=0; j<arr2.length(); j++){
                    JSONObject o2 = arr2.getJSONObject(j);
                    WheelView.Item city = new WheelView.Item();
                    city.type = "city";
                    city.id = o2.optString("cid");
                    city.name = o2.optString("cname");
                    key.add(city);
                }
                data.put(province,key);
            }

            // An empty "address" array leaves the map empty and the picker is not shown.
            if(data.size() == 0)return;

            SignParamsUtil.showAreaPicker(context,data, new SignParamsUtil.OnPickListener() {
                @Override
                public void onConfirm(Dialog d, WheelView.Item... params) {
                    d.dismiss();
                    Log.d("UserInfoTaskActivity","clickRight: ");
                    String pName = "";
                    String cName = "";
                    // Confirmed items are told apart by their type field, so a result with only a
                    // province updates just selectedProvince and leaves the old city.
                    for(int i = 0;i < params.length;i++){
                        if("province".equals(params[i].type)){
                            pName = params[i].name;
                            selectedProvince = params[i];
                        }else if("city".equals(params[i].type)){
                            cName = params[i].name;
                            selectedCity = params[i];
                        }
                    }
                    // The label is replaced only when at least one name is non-empty, although the
                    // matching selection fields have already been updated.
                    if(!TextUtils.isEmpty(pName + cName)){
                        cityText.setText(pName + cName);
                    }
                }

                @Override
                public void onCancel(Dialog d) {
                    d.dismiss();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a single-level list from the config's "job" array (id and jname) and shows it, using
     * the same lazily loaded config as the address picker.
     */
    private void showJobDialog() {
        if(TextUtils.isEmpty(addressJson)){
            addressJson = SignParamsUtil.loadConfig(context);
        }
        if(TextUtils.isEmpty(addressJson)){
            return;
        }
        try {
            JSONObject jo = new JSONObject(addressJson);
            // If "job" is absent, the null array throws when read; the catch below swallows it and
            // no picker appears.
            JSONArray arr = jo.optJSONArray("job");
            List<WheelView.Item> datas = new ArrayList<>();
            for(int i = 0;i < arr.length();i++){
                JSONObject o = arr.getJSONObject(i);
                WheelView.Item param = new WheelView.Item();
                param.type = "job";
                param.id = o.optString("id");
                param.name = o.optString("jname");
                datas.add(param);
            }
            if(datas.size() == 0)return;

            SignParamsUtil.showListPicker(context, datas, new SignParamsUtil.OnPickListener() {
                @Override
                public void onConfirm(Dialog dialog, WheelView.Item... params) {
                    dialog.dismiss();
                    // Only items typed "job" are applied, and when several arrive the last one
                    // wins.
                    for(int i = 0;i < params.length;i++){
                        if("job".equals(params[i].type)){
                            jobText.setText(params[i].name);
                            selectedJob = params[i];
                        }
                    }
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断用户信息是否有更改
     */
    private boolean hasChanges() {
        // Any difference in any of the five fields makes the result true; the order of the checks
        // does not change the outcome.
        boolean changed = false;
        changed = changed || (sex != originalSex);
        changed = !TextUtils.equals(birthday, originalBirthday) || changed;
        // Item comparison is delegated to WheelView.Item.isSame, called here through a null Item
        // reference with the selected and original items as arguments.
        changed = !((WheelView.Item) null).isSame(selectedProvince, originalProvince) || changed;
        changed = !((WheelView.Item) null).isSame(selectedCity, originalCity) || changed;
        changed = !((WheelView.Item) null).isSame(selectedJob, originalJob) || changed;
        return changed;
    }

    /**
     * 构建提交到服务器的用户信息 JSON 字符串
     */
    private String buildRequestJson() {
        // Stays empty if building throws, which submitUserInfo treats as a failed save.
        String jsonString = "";
        try {
            JSONObject json = new JSONObject();
            json.put("chid", ChannelUtils.getMainChannel(context));
            json.put("subchid", ChannelUtils.getSubChannel(context));
            json.put("userName", LoginManager.getInstance().getString(userPrefs, "USER_NAME"));
            json.put("nickname", LoginManager.getInstance().getString(userPrefs, CommonData.USER_NICKNAME));
            json.put("nickname", LoginManager.getInstance().getString(userPrefs, CommonData.USER_NICKNAME));
            json.put("sex", sex);
            json.put("birthday", birthday);
            json.put("headIconUrl", "");
            json.put("phoneNumber", "");
            json.put("rid", LoginManager.getInstance().getInt(userPrefs, "USER_ID"));
            // The null guards send empty strings for a missing selection, so the request always
            // carries every key.
            json.put("pid", selectedProvince != null ? selectedProvince.id : "");
            json.put("province", selectedProvince != null ? selectedProvince.name : "");
            json.put("cid", selectedCity != null ? selectedCity.id : "");
            json.put("city", selectedCity != null ? selectedCity.name : "");
            json.put("jid", selectedJob != null ? selectedJob.id : "");
            json.put("job", selectedJob != null ? selectedJob.name : "");
            json.put("vercode", DualaidApkInfoUser.getApkVersion(context));
            json.put("vername", DualaidApkInfoUser.getApkVersionName(context));
            jsonString = json.toString();
        } catch (Exception e){
            e.printStackTrace();
            Log.d("UserInfoTaskActivity", "json exception");
        }
        return jsonString;
    }

    /**
     * The message argument is a string resource name resolved with getIdentifier, e.g.
     * "user_info_saving"; a name with no matching resource gives id 0.
     */
    public void showProgressDialog(String message){
        // The dialog is built once and reused while progressDialog is non-null; later calls only
        // make sure it is showing.
        if(progressDialog == null) {
            View loadingView = LayoutInflater.from(this).inflate(R.layout.custom_progress_dialog, null, false);
            ImageView spinner = loadingView.findViewById(R.id.custom_progress_dialog_img);
            int spinnerId = R.drawable.spinner;
            spinner.setImageDrawable(getResources().getDrawable(spinnerId));
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.progress_animator);
            spinner.startAnimation(operatingAnim);
            int strId = getResources().getIdentifier(message, "string", getPackageName());
            TextView tv = loadingView.findViewById(R.id.progress_note);
            tv.setText(strId);
            int dialogTheme = R.style.custom_dialog_theme;
            progressDialog = new Dialog(this, dialogTheme);
            int dialogBg = R.drawable.dialog_transparent_bg;
            progressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(dialogBg));
            progressDialog.setContentView(loadingView);
            progressDialog.setCanceledOnTouchOutside(false);
            // Consuming the back key, together with disabling outside touches, keeps the dialog
            // open until the save flow dismisses it.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return (keyCode == KeyEvent.KEYCODE_BACK);
                }
            });
            LinearLayout moreInfoLayout = loadingView.findViewById(R.id.ll_more_info);
            ImageView expandArrow = loadingView.findViewById(R.id.iv_more_info);
        }
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
    }

    /**
     * Cancels the dialog and drops the reference so the next showProgressDialog builds a new one;
     * calling it again does nothing.
     */
    private void dismissProgressDialog(){
        if(progressDialog != null){
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * 提交用户信息（仅当有更改时调用服务器接口）
     */
    private void saveUserInfo() {
        // All five fields must be filled before anything is sent; sex 0 counts as unset, and the
        // selected items are non-null because initData always creates them.
        if (sex == 0 || TextUtils.isEmpty(birthday) || TextUtils.isEmpty(selectedProvince.name)
                || TextUtils.isEmpty(selectedCity.name) || TextUtils.isEmpty(selectedJob.name)) {
            ToastUtil.showToast(context, ResourceUtils.getStringResource(context, "perfect_all"));
            return;
        }

        // The loading dialog is shown before the change check, so the no-change branch has to
        // dismiss it again before finishing.
        showProgressDialog("user_info_saving");

        // With nothing changed, no request is sent and the screen just closes without a toast.
        if (hasChanges()) {
            submitUserInfo();
        } else {
            dismissProgressDialog();
            finish();
        }
    }

    /**
     * Sends the profile and turns every outcome into handler message 14 (success) or 15 (failure),
     * so the UI work runs in handleMessage.
     */
    private void submitUserInfo() {
        String userInfoUrl = CommonData.userInfoUrl;
        String paramStr = buildRequestJson();
        // An empty body means buildRequestJson failed, so the failure path runs without any
        // network call.
        if (TextUtils.isEmpty(paramStr)) {
            Log.d("UserInfoTaskActivity", "param is empty");
            handler.removeMessages(15);
            handler.sendEmptyMessage(15);
            return;
        }
        // The JSON body is passed through RequestEncoder before posting; the server gets the
        // encoded text, not raw JSON.
        String encodeParam = RequestEncoder.encode(paramStr);
        // Before each send, removeMessages keeps at most one pending message of that kind in the
        // queue.
        HttpRequestManager.getInstance().post(userInfoUrl, encodeParam, new HttpRequestManager.Callback() {
            @Override
            public void onSuccess(String info) {
                if (TextUtils.isEmpty(info)) {
                    Log.d("UserInfoTaskActivity", "server reture is empty");
                    handler.removeMessages(15);
                    handler.sendEmptyMessage(15);
                    return;
                }
                try {
                    JSONObject response = new JSONObject(info);
                    // optInt returns 0 when "flag" is missing or not a number, so only an explicit
                    // 1 counts as success; e.g. {"flag":0} or {} both go to message 15.
                    int flag = response.optInt("flag");
                    Log.d("UserInfoTaskActivity", "flag = " + flag);
                    if (flag == 1) {
                        handler.removeMessages(14);
                        handler.sendEmptyMessage(14);
                    } else {
                        handler.removeMessages(15);
                        handler.sendEmptyMessage(15);
                    }
                } catch (JSONException e) {
                    Log.d("UserInfoTaskActivity", "okNet json exception");
                    e.printStackTrace();
                    handler.removeMessages(15);
                    handler.sendEmptyMessage(15);
                }
            }

            // Transport failures are logged with the returned info and handled like a rejected
            // save.
            @Override
            public void onFailed(String info) {
                Log.d("UserInfoTaskActivity", "onFailed info = " + info);
                handler.removeMessages(15);
                handler.sendEmptyMessage(15);
            }
        });
    }

    /**
     * Receives the outcome of submitUserInfo; both outcomes dismiss the loading dialog, show a
     * toast and finish the activity.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Failure leaves the stored preferences unchanged, so reopening the screen shows
                // the old values.
                case 15:
                    dismissProgressDialog();
                    String uploadFailDefaultMessage = ResourceUtils.getStringResource(context, "server_exception");
                    ToastUtil.showToast(
                            context,
                            uploadFailDefaultMessage);
                    finish();
                    break;
                // Success persists the submitted values so the next visit's snapshot matches what
                // the server now holds.
                case 14: {
                    // 更新本地 SharedPreferences
                    LoginManager loginManager = LoginManager.getInstance();
                    // Only names are written for province, city and job, matching what initData
                    // reads; the ids are not kept.
                    loginManager.putInt(userPrefs, CommonData.USER_SEX, sex);
                    loginManager.putString(userPrefs, CommonData.USER_BIRTHDAY, birthday);
                    if (selectedProvince != null) {
                        Log.d("UserInfoTaskActivity", "handleMessage: province:" + selectedProvince.name);
                        loginManager.putString(userPrefs, CommonData.USER_PROVINCE, selectedProvince.name);
                    }
                    if (selectedCity != null) {
                        Log.d("UserInfoTaskActivity", "handleMessage: city:" + selectedCity.name);
                        loginManager.putString(userPrefs, CommonData.USER_CITY, selectedCity.name);
                    }
                    if (selectedJob != null) {
                        Log.d("UserInfoTaskActivity", "handleMessage: job:" + selectedJob.name);
                        loginManager.putString(userPrefs, CommonData.USER_JOB, selectedJob.name);
                    }
                    dismissProgressDialog();
                    String uploadSuccessDefaultMessage = ResourceUtils.getStringResource(context, "save_changed");
                    ToastUtil.showToast(
                            context,
                            uploadSuccessDefaultMessage);
                    finish();
                }
                break;
                default:
                    break;
            }
        }
    };
}
