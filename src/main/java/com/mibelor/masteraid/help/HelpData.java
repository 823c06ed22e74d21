/*
 * Builds the help center's question-and-answer items into the shared questions list. loadQuestions
 * clears the list. On Android O and later it first adds a notification question with a clickable
 * app name, plus a second item with two links on Huawei ROMs. It then reads numbered string
 * resources, choosing a key prefix by ROM name, then by channel, then none, and adds one item per
 * number until one has no resource. Answer 13 can be extended with payment rules that
 * getCyclePayRulesSpan builds from stored JSON.
 */
package com.mibelor.masteraid.help;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.galtenor.kxqp.common.util.ChannelUtils;
import com.mibelor.masteraid.common.AdPrivacyChecker;
import com.mibelor.masteraid.common.AppContextProvider;
import com.mibelor.masteraid.common.DownloadHelper;
import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.common.VipStatusChecker;
import com.mibelor.masteraid.core.ConsultItem;
import com.mibelor.masteraid.help.util.RomUtil;
import com.sollevia.kxqp.gs.display.ResourceUtils;
import com.galtenor.kxqp.main.R;
import com.galtenor.kxqp.ui.helper.NotificationSettingsHelper;
import com.galtenor.kxqp.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpData {

    /**
     * Created lazily by getInstance; callers read its questions list after loadQuestions.
     */
    private static HelpData instance;
    private final String TAG ="HelpData";
    
    /**
     * Rebuilt by each loadQuestions call; titles number items from 1 in insertion order.
     */
    public List<ConsultItem> questions = new ArrayList<>();
    
    /**
     * synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized HelpData getInstance() {
        if (instance == null) {
            instance = new HelpData();
        }
        return instance;
    }
    
    public HelpData() {
    }
    
    public void loadQuestions(Context context) {
        // Cleared first so repeated calls do not duplicate items.
        questions.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String appName = ResourceUtils.getStringResource(context, "title_name");
            String template1 = ResourceUtils.getStringResource(context, "help_notification_question_part1");
            String fixPart1 = String.format(template1, appName);
            String finalPart2 = ResourceUtils.getStringResource(context, "help_notification_question_part2");
            if (questions != null) {
                // The size is taken before adding, so this item's title number is count + 1, which
                // is 1 after the clear.
                final int count = questions.size();
                String question = ResourceUtils.getStringResource(context, "help_notification_question_majia");
                String questionFormat = String.format(question,fixPart1);
                SpannableStringBuilder logo_spann = new SpannableStringBuilder(questionFormat);
                final Context appContext = context;

                // Finds the formatted app-name text inside the question so only that range is
                // clickable.
                int appNameIndex = questionFormat.indexOf(fixPart1);
                int appNameEnd = appNameIndex + fixPart1.length();
                if (appNameIndex < 0) {
                    appNameIndex = 0;
                    //避免字符串截取异常
                }


                ClickableSpan appNameSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Overriding without calling super drops ClickableSpan's default link
                            // color and underline, so only this color is applied.
                            ds.setColor(ResourceUtils.getColorValue(appContext,"add_title_bg"));
                        }

                        @Override
                        public void onClick(View widget) {

                            // Tapping the app name passes this app's own package name to
                            // DownloadHelper.downloadApp.
                            DownloadHelper.downloadApp(appContext, appContext.getPackageName());

                        }
                    };

                logo_spann.setSpan(appNameSpan, appNameIndex, appNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                String questionCon = ResourceUtils.getStringResource(context, "help_notification_ask");
                // An empty text returns from loadQuestions altogether, so the numbered resource
                // items below are not loaded either.
                if (TextUtils.isEmpty(questionFormat) || TextUtils.isEmpty(questionCon)) {
                    return;
                }
                final ConsultItem item = new ConsultItem();
                item.setTitle((count + 1) + ". " + questionCon);
                item.setContent(logo_spann);
                questions.add(item);
            }
            if (questions != null) {
                String romName = RomUtil.getRomName(context);
                // Only a ROM name of exactly "huawei" gets the extra notification item.
                if (TextUtils.equals(romName, "huawei")) {
                    String gotoSettings = ResourceUtils.getStringResource(context, "go_setting");


                    // Counted after the first item, so on O and later this one is titled "2. ...".
                    final int count = questions.size();
                    String setting = ResourceUtils.getStringResource(context, "how_setting");
                    String question = ResourceUtils.getStringResource(context, "help_huawei_notification_question");
                    String questionFormat = String.format(question, setting, gotoSettings);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(questionFormat);
                    final Context appContext = context;

                    // Two links in one string: the go_setting text opens notification settings,
                    // and the how_setting text opens the setting guide.
                    int appNameIndex = questionFormat.indexOf(gotoSettings);
                    int appNameEnd = appNameIndex + gotoSettings.length();
                    if (appNameIndex < 0) {
                        appNameIndex = 0;
                    }
                    ClickableSpan appNameSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(ResourceUtils.getColorValue(appContext, "add_title_bg"));
                        }

                        @Override
                        public void onClick(View widget) {
                            NotificationSettingsHelper.openNotificationSettings(appContext);
                        }
                    };
                    spannableStringBuilder.setSpan(appNameSpan, appNameIndex, appNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int settingIndex = questionFormat.indexOf(setting);
                    int settingEnd = settingIndex + setting.length();
                    if (settingIndex < 0) {
                        settingIndex = 0;
                    }
                    ClickableSpan settingSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(ResourceUtils.getColorValue(appContext, "add_title_bg"));
                        }

                        @Override
                        public void onClick(View widget) {
                            NotificationSettingsHelper.showSettingGuide(appContext);
                        }
                    };
                    spannableStringBuilder.setSpan(settingSpan, settingIndex, settingEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    String questionCon = ResourceUtils.getStringResource(context, "help_huawei_notification_ask");
                    // Same early exit as above: nothing else is loaded if either string is empty.
                    if (TextUtils.isEmpty(questionFormat) || TextUtils.isEmpty(questionCon)) {
                        return;
                    }
                    final ConsultItem item = new ConsultItem();
                    item.setTitle((count + 1) + ". " + questionCon);
                    item.setContent(spannableStringBuilder);
                    questions.add(item);
                }

            }
        }
        String qKey = "ad_help_center_question";
        String aKey = "ad_help_center_ask";
        String appName = RomUtil.getRomName(context);
        String fixedStr = appName + "_";
        // Checks question number 1 under a ROM prefix, so ROM "huawei" checks
        // "huawei_ad_help_center_question1"; if that string exists, every question and answer key
        // uses the prefix.
        String testStr = ResourceUtils.getStringResource(context, fixedStr + qKey + 1);
        Log.v(TAG, fixedStr + " string:" + testStr);
        if (!TextUtils.isEmpty(testStr)) {

            qKey = fixedStr + "ad_help_center_question";
            aKey = fixedStr + "ad_help_center_ask";
        } else {
            String channel = String.valueOf(ChannelUtils.getMainChannel(context));
            // Channel fallback, lowercased with spaces turned to underscores: channel "Google
            // Play" tries "google_play_ad_help_center_question1"; if that is empty too, the plain
            // keys stay.
            fixedStr = channel.toLowerCase().replace(" ", "_") + "_";
            testStr = ResourceUtils.getStringResource(context, fixedStr + qKey + 1);
            if (!TextUtils.isEmpty(testStr)) {
                qKey = fixedStr + "ad_help_center_question";
                aKey = fixedStr + "ad_help_center_ask";
            }
        }

        AppContextProvider.getContext(context);
        AppContextProvider.getApplicationInfo(context);
        // app_name fills %s in each numbered string. In the loop below, package
        // com.mibelor.multiopen stops after index 8, and i > 0 ends the loop if i overflows.
        appName = ResourceUtils.getStringResource(context, "app_name");
        // Numbered question/answer resources are read until the first missing one
        for (int i = 1; i > 0 && (!TextUtils.equals("com.mibelor.multiopen", context.getPackageName()) || i <= 8); i++) {
            int questionId = context.getResources().getIdentifier(qKey + i, "string", context.getPackageName());
            if (questionId > 0) {
                ConsultItem item = new ConsultItem();
                String q = context.getString(questionId);
                if (!TextUtils.isEmpty(q)) {
                    // The next position in the list, so resource numbering continues after the
                    // notification items; with two items already present, the prefix is "3. ".
                    String prefix = (questions == null ? 0 : questions.size()) + 1 + ". ";
                    // Replaces a leading number such as "1. " or "1." in the resource text with
                    // that prefix; "1. What is %s?" becomes "3. What is MyApp?" when app_name is
                    // MyApp.
                    item.setTitle(String.format(q, appName).replaceFirst("^\\d+\\. ?", prefix));
                }
                // On current devices an empty question skips its answer and the item, but the loop
                // moves on to the next number rather than stopping.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD || !q.isEmpty()) {
                    int answerId = context.getResources().getIdentifier(aKey + i, "string", context.getPackageName());
                    if (answerId > 0) {
                        String answer = context.getString(answerId);
                        if (!TextUtils.isEmpty(answer)) {
                            String finalAns = String.format(answer, appName);
                            // Only answer 13 gets the payment rules appended after a blank line,
                            // and only when AdPrivacyChecker reports enabled and VipStatusChecker
                            // reports VIP.
                            if (AdPrivacyChecker.isEnabled() && i == 13 && VipStatusChecker.isVip(context,false)) {
                                SpannableStringBuilder builder = new SpannableStringBuilder(finalAns.concat("\n\n"));
                                SpannableString rule = getCyclePayRulesSpan(context);
                                // A null or empty rule span leaves just the answer and the two
                                // newlines.
                                if (rule != null && !TextUtils.isEmpty(rule.toString())) {
                                    builder = builder.append(rule);
                                }
                                item.setContent(builder);
                            } else {
                                item.setContent(finalAns);
                            }
                        }
                    }
                    // Items whose answer resource is missing or empty are not added.
                    if (item.getContent() == null || item.getContent().toString().length() <= 0 || "".equals(item.getContent().toString()) || item.getContent().toString() == null) {
                        continue;
                    }

                    questions.add(item);
                }
            } else {
                // A gap ends the list, so if number 5 is missing, numbers 6 and up are never read
                // even when present.
                break;
            }
        }
    }

    /**
     * Builds clickable rule text from the JSON string PrefsHelper returns for "alipay" and
     * "cycle_pay_rules"; returns null when that string is empty or the JSON cannot be parsed.
     */
    public SpannableString getCyclePayRulesSpan(Context context) {
        String str = PrefsHelper.getString(context, "alipay", "cycle_pay_rules", "");
        DebugLog.logDebug(TAG, "getCyclePayRulesSpan: cyclePayRule=" + str);
        SpannableString ss = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject json = new JSONObject(str);
                // optString gives an empty string for a missing "rule", which yields an empty span
                // that the caller ignores.
                String rule = json.optString("rule");
                Log.d(TAG, "onSuccess: rule=" + rule);
                // Each '#' becomes a line break, so "Renews monthly#Contact support" becomes two
                // lines.
                String ruleContent = rule.replaceAll("#", "\n");
                ss = new SpannableString(ruleContent);
                JSONArray arr = json.optJSONArray("replace");
                if (arr != null) {
                    final Context finalContext = context;
                    for (int i = 0; i < arr.length(); i++) {
                        String picName = arr.optString(i);
                        // Only the first occurrence of each listed text gets a link; "support" in
                        // "Renews monthly\nContact support" spans 23 to 30, and a text that is not
                        // found is skipped.
                        int index = ss.toString().indexOf(picName);
                        if (index != -1) {
                            ss.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(finalContext.getResources().getColor(R.color.color_4267b2));
                                    ds.setUnderlineText(true);
                                }

                                @Override
                                public void onClick(View view) {
                                    Intent pictureIntent = new Intent();
                                    pictureIntent.setComponent(new ComponentName(finalContext, "com.galtenor.kxqp.customer.CustomerConsultActivity"));
                                    // NEW_TASK is needed because finalContext may not be an
                                    // activity, and starting an activity from a non-activity
                                    // context without it throws.
                                    pictureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    finalContext.startActivity(pictureIntent);
                                }
                            }, index, index + picName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ss;
    }
}
