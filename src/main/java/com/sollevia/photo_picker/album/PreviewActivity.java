package com.sollevia.photo_picker.album;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.sollevia.photo_picker.R;
import com.sollevia.photo_picker.adapter.PreviewPagerAdapter;
import com.sollevia.photo_picker.view.DraggableViewPager;

import java.util.ArrayList;

/**
 * Pages through PreviewLauncher's items; the bar shows the position and selects the current item
 * into the config's results (the album's selection). Dragging the page away closes it.
 */
public class PreviewActivity extends FragmentActivity implements AlbumPickerContract.PreviewContract,
        DraggableViewPager.DragCallback {
    static final String EXTRA_TRANSITION = "transition";
    static final String EXTRA_MEDIA = "media";

    private PreviewConfig config;
    private ArrayList<MediaMeta> items;
    private MediaMeta current;
    private int position;
    private DraggableViewPager pager;
    private TextView tvPosition, tvSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = PreviewLauncher.pending;
        if (config == null || config.getItems() == null || config.getItems().isEmpty()) {
            finish();
            return;
        }
        items = config.getItems();
        setContentView(R.layout.lib_album_activity_preview);
        findViewById(R.id.preview_bar).setBackgroundColor(config.getPrimaryColor());
        tvPosition = findViewById(R.id.tv_preview_position);
        tvSelect = findViewById(R.id.tv_preview_select);
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(!isSelected());
            }
        });
        pager = findViewById(R.id.vp_preview);
        pager.setCallback(this);
        pager.setAdapter(new PreviewPagerAdapter(getSupportFragmentManager(), items));
        pager.setCurrentItem(config.getPosition());
        showPosition(config.getPosition());
        SharedElementHelper.Bounds bounds = getSharedBounds();
        if (getIntent().getBooleanExtra(EXTRA_TRANSITION, false) && bounds != null) {
            // Grows the pager out of the tapped cell.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            pager.setPivotX(0);
            pager.setPivotY(0);
            pager.setScaleX(bounds.width / (float) metrics.widthPixels);
            pager.setScaleY(bounds.height / (float) metrics.heightPixels);
            pager.setTranslationX(bounds.left);
            pager.setTranslationY(bounds.top);
            pager.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(250).start();
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_MEDIA, current));
        super.finish();
    }

    @Override
    public SharedElementHelper.Bounds getSharedBounds() {
        return SharedElementHelper.sharedBounds.get(position);
    }

    @Override
    public void showMedia(MediaMeta media) {
        current = media;
        refresh();
    }

    @Override
    public boolean isSelected() {
        return config.getResults() != null && config.getResults().contains(current);
    }

    @Override
    public void setSelected(boolean select) {
        ArrayList<MediaMeta> results = config.getResults();
        if (results == null) return;
        if (!select) {
            results.remove(current);
        } else if (config.isLimited() && results.size() >= config.getMaxCount()) {
            Toast.makeText(this, getString(R.string.lib_album_picker_tips_over_threshold_prefix) + config.getMaxCount()
                    + getString(R.string.lib_album_picker_tips_over_threshold_suffix), Toast.LENGTH_SHORT).show();
        } else if (!results.contains(current)) {
            results.add(current);
        }
        refresh();
    }

    @Override
    public void showPosition(int position) {
        this.position = position;
        tvPosition.setText((position + 1) + "/" + items.size());
        showMedia(items.get(position));
    }

    @Override
    public void refresh() {
        boolean selected = isSelected();
        tvSelect.setText(selected ? R.string.lib_album_picker_selected : R.string.lib_album_picker_select);
        tvSelect.setTextColor(selected ? config.getAccentColor() : config.getDefaultColor());
    }

    @Override
    public void onDismissed() {
        finish();
    }

    @Override
    public void onPageSelected(int index) {
        showPosition(index);
    }

    @Override
    public boolean isDismissBlocked() {
        return false;
    }
}
