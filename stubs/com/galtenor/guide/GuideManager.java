/*
 * Stand-in for the newbie-guide library, which no registry serves: shows each page's layout over
 * the screen at most setShowCounts times per label; a tap on a highlighted view runs its click
 * listener, and any tap closes the guide.
 */
package com.galtenor.guide;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.galtenor.guide.model.GuidePage;
import com.galtenor.guide.model.HighlightOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuideManager {
    private final Fragment fragment;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label;
    private int showCounts = 1;

    private GuideManager(Fragment fragment) {
        this.fragment = fragment;
    }

    public static GuideManager with(Fragment fragment) {
        return new GuideManager(fragment);
    }

    public GuideManager setLabel(String label) {
        this.label = label;
        return this;
    }

    public GuideManager setShowCounts(int showCounts) {
        this.showCounts = showCounts;
        return this;
    }

    public GuideManager addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public void show() {
        if (pages.isEmpty() || fragment.getActivity() == null) {
            return;
        }
        SharedPreferences sp = fragment.requireContext().getSharedPreferences("guide_manager", 0);
        int shown = sp.getInt(label, 0);
        if (shown >= showCounts) {
            return;
        }
        sp.edit().putInt(label, shown + 1).apply();
        ViewGroup content = fragment.requireActivity().findViewById(android.R.id.content);
        GuidePage page = pages.get(0);
        FrameLayout overlay = new FrameLayout(content.getContext());
        overlay.setBackgroundColor(0x99000000);
        LayoutInflater.from(content.getContext()).inflate(page.getLayoutRes(), overlay, true);
        overlay.setOnTouchListener((v, event) -> {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            content.removeView(overlay);
            for (Map.Entry<View, HighlightOptions> highlight : page.getHighLights().entrySet()) {
                Rect rect = new Rect();
                highlight.getKey().getGlobalVisibleRect(rect);
                View.OnClickListener listener = highlight.getValue().getOnClickListener();
                if (listener != null && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    listener.onClick(highlight.getKey());
                }
            }
            return true;
        });
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
