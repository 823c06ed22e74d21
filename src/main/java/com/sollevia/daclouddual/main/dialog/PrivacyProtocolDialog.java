/*
 * Shows a full-screen consent prompt that cannot be cancelled. Its body text embeds two clickable
 * document titles, and its two buttons run callbacks supplied by the caller. showProtocolPrompt
 * stores the agree and disagree Runnables before show(). onCreate then builds the styled text with
 * buildProtocolText and wires up the buttons. Each button dismisses the dialog before running its
 * callback, and only the agree path also reports an event through EventReporter.
 */
package com.sollevia.daclouddual.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollevia.daclouddual.main.stats.EventReporter;
import com.sollevia.daclouddual.main.switcher.AgreementLinks;
import com.sollevia.clouds.R;

import java.util.Locale;

public class PrivacyProtocolDialog extends Dialog {

    /**
     * Format template with two placeholders, filled in argument order by buildProtocolText: the
     * privacy-policy title first, then the user-agreement title.
     */
    private final String protocolText = "欢迎使用云多开分身。\n" +
            "为向您提供云多开分身管理、账号信息管理、用户注册等服务，" +
            "我们会根据您使用服务的具体功能需要，收集必要的用户信息。" +
            "请您在使用前仔细阅读完整版%1s和%2s，" +
            "并同意后开始接受我们的服务.\n" +
            "为保障您的账号与使用安全，您需要授予我们读取本机识别码。" +
            "为实现图片或视频的缓存和取用，降低流量消耗。您需要授予我们读取存储权限。" +
            "您在运行第三方应用云端多开时，为保障其正常运行，该应用可能通过我们向您申请授予通知、位置、麦克风、相机等权限" +
            "您有权拒绝或随时取消授权。";

    /**
     * buildProtocolText also searches the formatted text for each title to place its link, so each
     * title must appear there exactly as written.
     */
    private final String privacyPolicyTitle = "《云多开分身隐私政策》";
    private final String userAgreementTitle = "《云多开分身服务协议》";

    /**
     * Read only when the agree button is clicked, so it may be set any time before that; if it is
     * null, a click only dismisses the dialog and reports the event.
     */
    private Runnable agreeCallback;

    private Runnable disagreeCallback;

    private TextView contentText;

    private TextView agreeText;
    private TextView disagreeText;

    public PrivacyProtocolDialog(Context context) {
        super(context, R.style.theme_dialog_bg_transparent);
    }

    /**
     * Formats the template with both titles, then finds each title with indexOf and covers exactly
     * its characters with a ClickableSpan that opens the matching document through AgreementLinks.
     * For example, a title starting at index 40 with 11 characters gets a span from 40 up to 51,
     * exclusive. A title that is not found is left as plain text.
     */
    private CharSequence buildProtocolText(final Context context) {
        String text = String.format(Locale.getDefault(), protocolText, privacyPolicyTitle, userAgreementTitle);
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementLinks.openPrivacyPolicy(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Calling super first keeps the default link styling, and the two lines below then
                // replace its underline and color.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#4B76FB"));
            }
        };

        int privacyStart = text.indexOf(privacyPolicyTitle);
        // Skips the span when indexOf returns -1, since a negative start would make setSpan throw.
        if(privacyStart >= 0 && privacyStart < text.length() - 1) {
            spannableString.setSpan(privacyClickSpan, privacyStart, privacyStart + privacyPolicyTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        ClickableSpan userAgreementClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementLinks.openUserAgreement(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#4B76FB"));
            }
        };

        int userAgreementStart = text.indexOf(userAgreementTitle);
        if(userAgreementStart >= 0 && userAgreementStart < text.length() - 1) {
            spannableString.setSpan(userAgreementClickSpan, userAgreementStart, userAgreementStart + userAgreementTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public static void showProtocolPrompt(Context context, Runnable agreeCallback, Runnable disagreeCallback) {
        PrivacyProtocolDialog dialog = new PrivacyProtocolDialog(context);
        dialog.setAgreeCallback(agreeCallback);
        dialog.setDisagreeCallback(disagreeCallback);
        dialog.show();
    }

    public void setAgreeCallback(Runnable agreeCallback) {
        this.agreeCallback = agreeCallback;
    }

    public void setDisagreeCallback(Runnable disagreeCallback) {
        this.disagreeCallback = disagreeCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_protocol_prompt);
        // Back presses and outside touches do not close the dialog, so the user must pick one of
        // the two buttons.
        setCancelable(false);
        Window window = getWindow();
        if(window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Makes the window fill the screen instead of wrapping its content, centred, on the
            // transparent theme set in the constructor.
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
        }

        contentText = findViewById(R.id.content_tv);
        agreeText = findViewById(R.id.agree_tv);
        disagreeText = findViewById(R.id.disagree_tv);

        contentText.setText(buildProtocolText(getContext()));
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
        // the titles would not open anything.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so anything the callback does
                // happens with this dialog already closing.
                PrivacyProtocolDialog.this.dismiss();
                if(agreeCallback != null) {
                    agreeCallback.run();
                }
                // Reported after the callback, so if the callback throws, this report is skipped.
                EventReporter.reportPrivacyAgreed();
            }
        });

        disagreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No event is reported when the user refuses.
                PrivacyProtocolDialog.this.dismiss();
                if(disagreeCallback != null) {
                    disagreeCallback.run();
                }
            }
        });

        setCancelable(false);
    }
}
