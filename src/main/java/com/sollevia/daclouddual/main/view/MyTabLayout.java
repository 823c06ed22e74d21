/*
 * Bottom tab bar built from a list of TabData. setData keeps the list and rebuilds one inflated
 * "tab_item" child per entry, with a holder list in the same order. selectTab rewrites every
 * entry's selected flag, rebinds all holders and notifies the listener. setDataWithAuth decides
 * whether the member tab is visible before calling setData. A click is mapped to a tab by finding
 * the clicked child's index, and canTab can block clicks.
 */
package com.sollevia.daclouddual.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollevia.daclouddual.main.switcher.InstallTimeUtil;
import com.sollevia.kxqp.gs.display.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTabLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Holds the caller's list itself, not a copy, and getTabDataList returns that same list.
     */
    private List<TabData> tabDataList = new ArrayList<>();
    /**
     * Index-aligned with tabDataList and with the child views, which selectTab and onClick rely
     * on.
     */
    private List<TabViewHolder> tabViewHolders = new ArrayList<>();
    private OnTabCheckedListener checkedListener;
    private boolean canTab = true;

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void rebuildTabs() {
        // Both holders and views are cleared first, so calling setData again replaces the tabs
        // instead of appending duplicates.
        tabViewHolders.clear();
        removeAllViews();

        for (TabData tabData : tabDataList) {
            // Inflated without attaching, then added explicitly, so child order matches list
            // order.
            View inflate = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "tab_item"), this, false);
            TabViewHolder holder = new TabViewHolder(inflate);
            holder.bind(tabData);
            addView(inflate);
            tabViewHolders.add(holder);
        }
    }

    public void selectTab(int position) {
        // A position at or past the list size is ignored, and the listener is not told.
        if (position >= tabDataList.size()) return;

        for (int i = 0; i < tabDataList.size(); i++) {
            TabData tabData = tabDataList.get(i);

            if (position == i) {
                tabData.selected = true;
            } else {
                tabData.selected = false;
            }
            // Every tab is rebound, so the previous selection loses its checked icon and color.
            tabViewHolders.get(i).bind(tabData);
        }

        if (checkedListener != null) {
            // Called even when the tab was already selected.
            checkedListener.onTabSelected(position);
        }
    }

    /**
     * 设置底部Tab项目。如果关闭会员功能，则"会员" Tab项的权限一定为false.
     * @param allTabs Tab项目
     * @param memberEnable 当前的"会员"Tab项权限
     */
    public void setDataWithAuth(List<TabData> allTabs, boolean memberEnable) {
        if (allTabs == null || allTabs.size() == 0) return;

        for (TabData td : allTabs) {
            // The member tab is found by comparing its title with the "member_page" string, so a
            // tab counts only if its title matches that text exactly.
            boolean isMemberTab = TextUtils.equals(td.title, ResourceUtils.getStringResource(getContext(), "member_page"));
            // The tab shows only when memberEnable is true and the trial has expired; for example,
            // memberEnable true with the trial still running hides it.
            if (isMemberTab && memberEnable && InstallTimeUtil.getInstance().isTrialExpired()) {
                td.visible = true;
            } else if (isMemberTab) {
                td.visible = false;
            } else {
                td.visible = true;
            }
        }

        setData(allTabs);
    }

    public void refreshTabs(boolean memberEnable) {
        // Reuses the current list, so selected and tip flags carry over while all views are
        // re-inflated.
        setDataWithAuth(tabDataList, memberEnable);
    }

    public List<TabData> getTabDataList() {
        return tabDataList;
    }

    @Override
    public void onClick(View v) {
        if (!canTab) return;
        // A child's index equals its tab index because rebuildTabs adds exactly one child per
        // TabData, in order.
        int index = getChildCount();
        for (int i = 0; i < index; i++) {
            if (v == getChildAt(i)) {
                selectTab(i);
                return;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Re-sets this as the click listener on each child after a resize; bind also sets it.
            getChildAt(i).setOnClickListener(this);
        }
    }

    public void setCanTab(boolean canTab) {
        this.canTab = canTab;
    }

    public void setData(List<TabData> tabData) {
        this.tabDataList = tabData;
        rebuildTabs();
    }

    public void setOnCheckedChangeListener(OnTabCheckedListener listener) {
        this.checkedListener = listener;
    }

    public interface OnTabCheckedListener {
        void onTabSelected(int index);
    }

    public class TabViewHolder {
        public View root;
        public ImageView iconView;
        public TextView titleView;
        public View tipView;

        public TabViewHolder(View itemView) {
            this.root = itemView;
            iconView = itemView.findViewById(ResourceUtils.getViewId(getContext(), "iv_icon"));
            titleView = itemView.findViewById(ResourceUtils.getViewId(getContext(), "tv_title"));
            tipView = itemView.findViewById(ResourceUtils.getViewId(getContext(), "v_tip"));
        }

        public void bind(TabData tabData) {
            // Selection picks both the icon name and the color resource; the title text is the
            // same in both branches.
            if (tabData.selected) {
                iconView.setImageDrawable(ResourceUtils.getDrawable2(getContext(), tabData.selectedIconName));
                titleView.setText(tabData.title);
                titleView.setTextColor(ResourceUtils.getColorValue(getContext(), "tab_color_checked"));
            } else {
                iconView.setImageDrawable(ResourceUtils.getDrawable2(getContext(), tabData.normalIconName));
                titleView.setText(tabData.title);
                titleView.setTextColor(ResourceUtils.getColorValue(getContext(), "tab_color_unchecked"));
            }

            if (tabData.withTip) {
                tipView.setVisibility(VISIBLE);
            } else {
                tipView.setVisibility(GONE);
            }

            // GONE also removes a hidden tab from the layout, so the remaining tabs take its
            // space.
            root.setVisibility(tabData.visible ? VISIBLE : GONE);
            root.setOnClickListener(MyTabLayout.this);
        }
    }

    /**
     * Mutable and shared by reference, so flag changes made by the layout show up in the caller's
     * objects.
     */
    public static class TabData {
        public String title;

        public String normalIconName;
        public String selectedIconName;

        public boolean withTip = false;
        public boolean selected = false;
        public boolean visible = true;

        public TabData(String title, String normalIconName, String selectedIconName) {
            this.title = title;
            this.normalIconName = normalIconName;
            this.selectedIconName = selectedIconName;
        }

        @Override
        public String toString() {
            return "TabData{" +
                    "title='" + title + '\'' +
                    ", normalIconName='" + normalIconName + '\'' +
                    ", selectedIconName='" + selectedIconName + '\'' +
                    ", withTip=" + withTip +
                    ", selected=" + selected +
                    ", show=" + visible +
                    '}';
        }
    }
}
