/*
 * Settings screen for waking apps automatically. It shows an on/off switch and a wake period, and
 * both are read from and written to the "global_config_from_server" preference group. initViews
 * loads the stored switch state and period into the views, and wires the back row and period row
 * to onClick, which dispatches on each view's integer tag. Toggling the switch saves the new
 * state, then enables or disables auto-activation through ActiveHelper. The period row opens the
 * dialog built by showPeroidDialog, whose list of PeroidOption rows is shown by a PeroidAdapter;
 * confirming saves the checked period and updates the row text. Entering and leaving the screen
 * each send statistics event 78000.
 */
package com.galtenor.kxqp.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelor.masteraid.core.BaseActivity;
import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.common.StatisticsManager;
import com.mibelor.masteraid.common.SwitchButton;
import com.mibelor.masteraid.common.WindowUtil;
import com.galtenor.kxqp.main.R;
import com.galtenor.kxqp.util.ActiveHelper;

import java.util.ArrayList;
import java.util.List;

public class AppAutoActiveActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Period choices offered in the dialog, each shown with the unit string appended; 20 matches
     * the default used when no period has been saved.
     */
    private static int[] peroidOptions = {20, 30, 40, 50, 60};
    /**
     * This activity as a Context for preference, resource and inflater calls, including those made
     * from the inner adapter classes.
     */
    private Context context;
    /**
     * Row text showing the saved period; it stays null until initViews finds the view, which is
     * why the confirm handler checks it.
     */
    private TextView peroidText;
    /**
     * The period dialog currently or last shown, kept so that a new one can dismiss the old one
     * and the confirm button can close it.
     */
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initViews, which already reads preferences through it.
        context = this;
        setContentView(R.layout.activity_app_auto_active);
        initViews();
        // Step 1 of event 78000 marks entering the screen and carries no value; onDestroy sends
        // step 2.
        StatisticsManager.getInstance().newBuilder()
                .setDescription("进入应用自动唤醒设置界面")
                .setEventId(78000).setEventStep(1)
                .setNoValue().send(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reads the switch state as saved when the screen is left, defaulting to true like
        // initViews, and reports it as "1" for on or "2" for off.
        Boolean switchStatus = PrefsHelper.getBoolean(context, "global_config_from_server", "switch_status", true);
        StatisticsManager.getInstance().newBuilder()
                .setDescription("离开应用自动唤醒设置界面时的状态").setEventId(78000).setEventStep(2)
                .setValue(switchStatus ? "1" : "2")
                .send(context);
    }

    /**
     * Binds each view only if its resource id constant is non-zero, and gives the back row and the
     * period row the integer tags 1 and 2 that onClick switches on.
     */
    private void initViews(){
        final int titlebackView = R.id.iv_back;
        if(titlebackView != 0){
            View backView = findViewById(titlebackView);
            backView.setTag(1);
            backView.setOnClickListener(this);
        }
        final int autoActiveToggleView = R.id.acitve_toggle;
        if(autoActiveToggleView != 0){
            SwitchButton autoActiveToggle = (SwitchButton)findViewById(autoActiveToggleView);
            //获取保存的自动唤醒状态
            boolean active = PrefsHelper.getBoolean(context, "global_config_from_server", "switch_status", true);
            // Shows the stored state on the switch, which is true when nothing has been saved.
            autoActiveToggle.setToggleIndrect(active);
            autoActiveToggle.setOnSwitchButtonClickListener(new SwitchButton.OnSwitchButtonClickListener() {
                @Override
                public void onSwitchButtonClick(SwitchButton button, boolean checked) {
                    // The preference is written first, then auto-activation is turned on or off to
                    // match; the extra argument true is passed only when disabling.
                    PrefsHelper.putBoolean(context, "global_config_from_server", "switch_status", checked);
                    if(checked){
                        ActiveHelper.enableAutoActive(context);
                    }else{
                        ActiveHelper.disableAutoActive(context, true);
                    }
                }
            });
        }
        final int selectAppView = R.id.activie_app_item;
        if(selectAppView != 0){
            View selectApp = findViewById(selectAppView);
            selectApp.setTag(2);
            selectApp.setOnClickListener(this);
        }
        final int peroidView = R.id.tv_select_peroid;
        if(peroidView != 0){
            peroidText = (TextView)findViewById(peroidView);
            // Shows the saved period followed by the unit string, so 30 gives "30" plus the unit;
            // 20 is shown when no period is saved.
            int peroid = PrefsHelper.getInt(context, "global_config_from_server", "active_app_peroid", 20);
            peroidText.setText(peroid + context.getResources().getString(R.string.app_auto_active_peroid_unit));
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // The tag is an Integer set in initViews. It is turned into text and parsed back, so a
        // view without a numeric tag would throw NumberFormatException here.
        int code = Integer.parseInt(String.valueOf(tag));
        switch (code){
            case 1:{
                finish();
            }
            break;

            // Tag 2 belongs to the activie_app_item row, which opens the period picker.
            case 2:{
                showPeroidDialog();
            }
            break;
        }
    }

    /**
     * 显示唤醒的周期
     */
    private void showPeroidDialog(){
        // Inflated with no parent, so the layout root's own size parameters are ignored and the
        // window attributes below decide the dialog size.
        View peroidLayout = LayoutInflater.from(context).inflate(R.layout.dialog_select_peroid_ly, null);
        if(peroidLayout == null){
            return;
        }
        // Closes any picker still on screen before the field is replaced, so only one picker shows
        // and the field always refers to the visible one.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.pop_custom_dialog_theme);
        dialog.setContentView(peroidLayout);
        Window dialogWindow = dialog.getWindow();
        if(dialogWindow != null){
            dialogWindow.setBackgroundDrawableResource(R.color.dialog_bg_color);
            // Width is set to full before WindowUtil.adjustAttributes runs and height to wrap
            // content after it; the dialog is then centred.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            WindowUtil.adjustAttributes(context, lp);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int gravity = Gravity.CENTER;
            lp.gravity = gravity;
            dialogWindow.setAttributes(lp);
        }
        ListView listView = peroidLayout.findViewById(R.id.list_view);
        final List<PeroidOption> options = new ArrayList<>();
        // Read fresh each time, so the checked row matches the last confirmed period; if the saved
        // value is not in peroidOptions, no row starts checked.
        final int checkPeroid = PrefsHelper.getInt(context, "global_config_from_server", "active_app_peroid", 20);
        for(int i = 0; i < peroidOptions.length; i++){
            PeroidOption peroidOption = new PeroidOption();
            peroidOption.setPeroid(peroidOptions[i]);
            String peroidLabel = peroidOptions[i] + context.getResources().getString(R.string.app_auto_active_peroid_unit);
            peroidOption.setLabel(peroidLabel);
            // Example: a saved period of 40 checks only the third option.
            if(checkPeroid == peroidOptions[i]){
                peroidOption.setChecked(true);
            }else{
                peroidOption.setChecked(false);
            }
            options.add(peroidOption);
        }
        final PeroidAdapter adapter = new PeroidAdapter();
        adapter.setItems(options);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("AppAutoActiveActivity", "onItemClick: " + position);
                // Single choice: every option is cleared, then the tapped one is checked, and
                // notifyDataSetChanged makes the list redraw its checkboxes.
                for(int i = 0 ; i < options.size(); i++){
                    PeroidOption peroidOption = options.get(i);
                    peroidOption.setChecked(false);
                }
                PeroidOption peroidOption = options.get(position);
                peroidOption.setChecked(true);
                adapter.setItems(options);
                adapter.notifyDataSetChanged();
            }
        });
        peroidLayout.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first checked option, or 20 if none is checked, as when the saved
                // period was outside peroidOptions and the user confirms without tapping a row.
                int checkPeroid = adapter.getSelectedPeroid();
                Log.d("AppAutoActiveActivity", "onClick: checkPeroid = " + checkPeroid);
                // Saves the period first, then updates the row text so the screen matches it
                // without reloading.
                PrefsHelper.putInt(context, "global_config_from_server", "active_app_peroid", checkPeroid);
                if(peroidText != null){
                    peroidText.setText(checkPeroid + context.getResources().getString(R.string.app_auto_active_peroid_unit));
                }
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * One row of the picker: a period value, its display label and whether it is the chosen one.
     */
    class PeroidOption{
        private int peroid;
        private String label;
        private boolean checked;

        public int getPeroid() {
            return peroid;
        }

        public void setPeroid(int peroid) {
            this.peroid = peroid;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * List adapter over its own list of options. setItems replaces that list's contents, but the
     * PeroidOption objects are shared with the caller, so checking an option shows up here at
     * once.
     */
    class PeroidAdapter extends BaseAdapter{
        private List<PeroidOption> items = new ArrayList<>();
        @Override
        public int getCount() {
            return items.size();
        }
        public PeroidOption getItemAt(int position){
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public void setItems(List<PeroidOption> options){
            items.clear();
            items.addAll(options);
        }

        /**
         * Scans in list order and returns the first checked period, falling back to 20, the same
         * default used when the preference is read.
         */
        public int getSelectedPeroid(){
            for(PeroidOption option: items){
                if(option.isChecked()){
                    return option.getPeroid();
                }
            }
            return 20;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids because the option list is built in a fixed order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the view's tag, so findViewById runs only
            // when a row is first inflated. The checkbox and label are set on every call because a
            // recycled row may have shown another option.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_active_app_ly, null);
                holder = new ViewHolder();
                holder.root = convertView.findViewById(R.id.root);
                holder.peroidText = convertView.findViewById(R.id.tv_peroid);
                holder.checkBox = convertView.findViewById(R.id.item_checkbox);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.checkBox.setChecked(items.get(position).isChecked());
            holder.peroidText.setText(items.get(position).getLabel());
            return convertView;
        }
    }

    /**
     * Caches a row's child views and is stored as that row view's tag.
     */
    class ViewHolder{
        RelativeLayout root;
        TextView peroidText;
        CheckBox checkBox;
    }
}
