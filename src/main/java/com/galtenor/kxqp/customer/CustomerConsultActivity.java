/*
 * Shows customer-service questions as an expandable list built from values cached in PrefsHelper
 * under "customer_service_info". If no question-id list is cached, a spinner shows while
 * ConfigManager fetches config on an IO thread; the list is then built on the main thread through
 * the handler. loadConsultItems turns each cached id into a title and answer item and always
 * appends a final manual-support item built from a JSON group list. Tapping a row toggles its
 * expanded flag and rebinds the whole list.
 */
package com.galtenor.kxqp.customer;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibelor.masteraid.ConfigManager;
import com.mibelor.masteraid.AppHelper;
import com.mibelor.masteraid.core.BaseActivity;
import com.mibelor.masteraid.core.ConsultItem;
import com.mibelor.masteraid.core.DisplayUtil;
import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.core.SystemUtil;
import com.mibelor.masteraid.core.ToastUtil;
import com.galtenor.kxqp.main.R;
import com.galtenor.kxqp.ui.view.TextViewFixTouchConsume;
import com.galtenor.kxqp.util.QqUtil;
import com.sollevia.kxqp.gs.display.ResourceUtils;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerConsultActivity extends BaseActivity implements View.OnClickListener {

  private RecyclerView recyclerView;
  private Context context;
  private ImageView progressImage;
  private RelativeLayout progressLayout;
  /**
   * Created with the activity on the main thread, so posted runnables run on the UI thread where
   * views may be touched.
   */
  Handler handler = new Handler();


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    setContentView(R.layout.activity_intelligent_layout);
    initViews();
    Log.d("CustomerConsult", "onCreate: displayName=" + System.currentTimeMillis());
    // An empty cached id list is taken to mean config has not been fetched yet.
    String isShow = PrefsHelper.getString(context, "customer_service_info", "customer_consult_problem_id", "");
    Log.d("CustomerConsult", "onCreate: isShow=" + isShow);
    if (TextUtils.isEmpty(isShow)) {
      setProgressVisible(true);
      final Runnable task = new Runnable() {
        @Override
        public void run() {
          // Runs off the main thread; loadConsultItems reads the preferences only after
          // requestConfig returns, so the list shows whatever it stored by then.
          ConfigManager.getInstance().init(context);
          ConfigManager.getInstance().requestConfig();
          handler.post(new Runnable() {
            @Override
            public void run() {
              loadConsultItems();
              setProgressVisible(false);
            }
          });
        }
      };
      ThreadUtils.executeIo(task);
    } else {
      loadConsultItems();
    }
  }

  private void initViews() {
    ImageView back = (ImageView) findViewById(R.id.back);
    back.setImageResource(R.drawable.button_back_normal_black);
    back.setOnClickListener(this);
    // Tag 1 marks the back button, which onClick uses to finish the activity.
    back.setTag(1);
    ((TextView) findViewById(R.id.add_game_tv_back))
        .setTextColor(getResources().getColor(R.color.color_333333));
    progressLayout = this.findViewById(R.id.progress_layout);
    progressImage = this.findViewById(R.id.progerss_img);
    recyclerView = (RecyclerView) findViewById(R.id.intelligent_chat_list);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
  }

  private void loadConsultItems() {
    String customExperiance =
        PrefsHelper.getString(context, "customer_service_info", "customer_consult_problem_id", "");
    List<ConsultItem> answers = new ArrayList<ConsultItem>();
    if (!TextUtils.isEmpty(customExperiance)) {
      // For example "3;7" produces two items read from keys title_3/content_3 and
      // title_7/content_7; an empty piece such as in "3;;7" makes Integer.valueOf throw.
      String[] customId = customExperiance.split(";");
      for (String id : customId) {
        int questionId = Integer.valueOf(id);
        String title =
            PrefsHelper.getString(context, "customer_service_info", "title_" + questionId, "");
        String content =
            PrefsHelper.getString(context, "customer_service_info", "content_" + questionId, "");
        ConsultItem problem = new ConsultItem();
        problem.setContent(content);
        problem.setTitle(title);
        problem.setExpanded(false);
        answers.add(problem);
      }
    }
    // Appended unconditionally, so the list always has at least this manual-support row.
    answers.add(buildManualItem());

    recyclerView.setAdapter(new ConsultAdapter(answers));
  }


  private void setProgressVisible(boolean visible) {
    if (progressLayout != null && progressImage != null) {
      // The progress image's drawable is a frame animation, started and stopped together with the
      // overlay's visibility.
      AnimationDrawable mAnim = (AnimationDrawable) progressImage.getDrawable();
      if (visible) {
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.setFocusable(true);
        mAnim.start();
      } else {
        progressLayout.setVisibility(View.GONE);
        progressLayout.setFocusable(false);
        mAnim.stop();
      }
    }
  }


  @Override
  public void onClick(View v) {
    // The tag is unboxed as an int; only the back button registers this listener.
    int flag = (int) v.getTag();
    if (flag == 1) {
      finish();
    }
  }

  static class ConsultViewHolder extends RecyclerView.ViewHolder {

    private final RelativeLayout titleLayout;
    private final TextView questionView;
    private final ImageView foldIcon;
    private final TextViewFixTouchConsume answerView;

    public ConsultViewHolder(View itemView) {
      super(itemView);
      titleLayout = itemView.findViewById(R.id.ll_title);
      questionView = itemView.findViewById(R.id.tv_question);
      foldIcon = itemView.findViewById(R.id.iv_fold);
      answerView = itemView.findViewById(R.id.tv_answer);
      // Answers start hidden; onBindViewHolder sets visibility again on every bind.
      answerView.setVisibility(View.GONE);
    }

  }

  private ConsultItem buildManualItem() {
    String toManualGroup =
        PrefsHelper.getString(context, "customer_service_info", "to_manual_answer_group", "");
    SystemUtil.checkQqInstalled(context);
    // True if any one of the seven listed package names is installed; otherwise a toast is shown,
    // but the item is still built.
    boolean isQQInstalled = AppHelper.isInstalled(context, "com.tencent.mobileqq")
        || AppHelper.isInstalled(context, "com.tencent.minihd.qq")
        || AppHelper.isInstalled(context, "com.tencent.mobileqqi")
        || AppHelper.isInstalled(context, "com.tencent.eim")
        || AppHelper.isInstalled(context, "com.tencent.qq.kddi")
        || AppHelper.isInstalled(context, "com.tencent.tim")
        || AppHelper.isInstalled(context, "com.tencent.qqlite");
    if (!isQQInstalled) {
      ToastUtil.show(context, R.string.install_qq_first, false);
    }
    String toManualTitle =
        PrefsHelper.getString(context, "customer_service_info", "to_manual_title", "");
    if (TextUtils.isEmpty(toManualTitle)) {
      // Falls back to the string resource named "to_manual" when no title is cached.
      toManualTitle = ResourceUtils.getStringResource(context, "to_manual");
    }

    String manualContent;
    ConsultItem item = new ConsultItem();
    item.setTitle(toManualTitle);
    item.setExpanded(false);
    try {
      SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
      if (!TextUtils.isEmpty(toManualGroup)) {
        // Each array element supplies "content" (label), "qq" (number), "types" and "qq_key";
        // types 1 appends the number to the label and uses the direct-contact link title, and any
        // other value uses the join-group title. E.g. {"content":"Group A: ","qq":"123","types":1}
        // adds "Group A: 123", a newline, the link text and a newline.
        JSONArray jsonArray = new JSONArray(toManualGroup);
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject itemGroup = jsonArray.optJSONObject(i);
          final String groupName = itemGroup.optString("content");
          final String qq = itemGroup.optString("qq");
          final int types = itemGroup.optInt("types");
          final String qqKey = itemGroup.optString("qq_key");
          String manualTitle = context.getString(R.string.copy_and_join_qq_group);
          manualContent = groupName;
          if (types == 1) {
            manualContent += qq;
            manualTitle = context.getString(R.string.copy_and_qq);
          }
          SpannableString ss = new SpannableString(manualTitle);
          // The span covers the whole link title; clicking copies the number, starts the join flow
          // with the same types and key, and clears the highlight so the tapped text shows no
          // tint.
          ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
              QqUtil.copyText(context, qq);
              QqUtil.joinQq(context, types, qq, qqKey);
              if (widget instanceof TextView) {
                TextView toManual = (TextView) widget;
                toManual.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
              }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
              // Link text is drawn in the accent color at 14sp with no underline.
              ds.setColor(context.getResources().getColor(R.color.color_4267b2));
              ds.setTextSize(DisplayUtil.spToPx(context, 14.0F));
              ds.setUnderlineText(false);
            }
          }, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          ssBuilder.append(manualContent).append("\n").append(ss).append("\n");
        }
        // Content is set only when the group JSON is non-empty; if parsing throws first, the item
        // is returned with just its title.
        item.setContent(ssBuilder);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return item;
  }

  static class ConsultAdapter extends RecyclerView.Adapter<ConsultViewHolder> {

    private List<ConsultItem> items;

    public ConsultAdapter(List<ConsultItem> items) {
      this.items = items;
    }

    @Override
    public ConsultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      View itemView = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.item_customer_service, null);
      return new ConsultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ConsultViewHolder holder, int position) {
      ConsultItem item = items.get(position);
      holder.questionView.setText(item.getTitle());
      // Answer text is set only while expanded; the fold icon points one way when open (-90°) and
      // the other when closed (90°).
      if (item.isExpanded()) {
        holder.answerView.setVisibility(View.VISIBLE);
        holder.answerView.setText(item.getContent());
        holder.foldIcon.setRotation(-90);
      } else {
        holder.answerView.setVisibility(View.GONE);
        holder.foldIcon.setRotation(90);
      }
      // This movement method lets the clickable spans in the answer receive taps, and making the
      // answer non-focusable leaves row clicks to the item view.
      holder.answerView.setMovementMethod(TextViewFixTouchConsume.SpanClickMovementMethod.getInstance());
      holder.answerView.setFocusable(false);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Toggles the bound item's own flag, then rebinds every row so the changed row redraws
          // expanded or collapsed.
          item.setExpanded(!item.isExpanded());
          Log.d("CustomerConsult", "onClick: onBindViewHolder");
          notifyDataSetChanged();
        }
      });
    }

    @Override
    public int getItemCount() {
      return items.size();
    }
  }
}
