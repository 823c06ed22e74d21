/*
 * Shows a bottom popup listing the payment options, dims the host activity while it is open and
 * reports the chosen pay type. The constructor inflates the layout, sizes the popup to the screen
 * width, installs the dismiss listener that restores full opacity and fills the list from
 * createPayWays. showAtBottom halves the window alpha before showing the popup. Picking a row
 * calls PayWayListener with that row's payType and then dismisses, while the cancel button only
 * dismisses.
 */
package com.sollevia.daclouddual.main.pay2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sollevia.daclouddual.main.pay2.PayWayAdapter.PayWayItem;
import com.sollevia.clouds.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PayWayDialog extends PopupWindow implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static boolean enabledFlags[] = {true, true};
    /**
     * Held as a Context but cast back to Activity for dimming; only the constructor sets it, and
     * always from an Activity.
     */
    private Context activity;
    private PayWayAdapter adapter;
    private PayWayListener listener;

    public PayWayDialog(Activity activity) {
        this(activity, R.layout.dialog_pay_way);

    }

    public PayWayDialog(Activity activity, int layoutResId) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflator = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflator.inflate(layoutResId, null);
        this.setContentView(view);
        // Spans the full display width and grows vertically to fit the list.
        this.setWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        this.setAnimationStyle(R.style.IosDialog);
        this.setFocusable(true);
        // Being focusable and outside-touchable lets a tap outside the popup dismiss it, and that
        // also runs the dismiss listener.
        this.setOutsideTouchable(true);
        this.update();
        // The listener is installed before any show call, so every way of dismissing (cancel,
        // picking a row or an outside tap) restores the dimmed window.
        initDismissListener();
        initView();
    }

    private void initView() {
        View btnCancel = getContentView().findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        ListView listView = (ListView) getContentView().findViewById(R.id.listView);
        List<PayWayItem> list = createPayWays();
        this.adapter = new PayWayAdapter(activity, list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        if (btnCancel != null) {
            btnCancel.setOnClickListener(this);
        }
    }

    private void initDismissListener() {
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Activity activity = (Activity) PayWayDialog.this.activity;
                Window window = activity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Undoes the 0.5 alpha set in showAtBottom.
                lp.alpha = 1.0f;
                window.setAttributes(lp);
            }
        });
    }

    /**
     * Row order sets how a list position maps to a pay type: position 0 gives 2 and position 1
     * gives 1.
     */
    public List<PayWayItem> createPayWays() {
        List<PayWayItem> list = new ArrayList<>();
        // pay types: 2 = WeChat Pay, 1 = Alipay
        PayWayItem wechat = new PayWayItem("ic_wchat_pay", 2);
        PayWayItem ali = new PayWayItem("ic_ali_pay", 1);
        list.add(wechat);
        list.add(ali);
        return list;
    }

    public void showAtBottom(View parent) {
        Activity activity = (Activity) this.activity;
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the whole activity window to half opacity behind the popup; the dismiss listener
        // brings it back to 1.0.
        lp.alpha = 0.5f;
        window.setAttributes(lp);
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setListener(PayWayListener listener) {
        this.listener = listener;
    }


    public boolean isEmptyList(Collection v) {
        return (v == null || v.isEmpty());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null && adapter != null) {
            List<PayWayItem> items = adapter.getList();
            // Checks the position against the adapter's list before reading payType. The listener
            // runs before dismiss, and dismissing then restores the window alpha.
            if (!isEmptyList(items) && position < items.size()) {
                listener.onPayWaySelected(view, adapter.getList().get(position).payType);
                dismiss();
            }
        }
    }

    public interface PayWayListener {
        void onPayWaySelected(View view, int payType);
    }
}
