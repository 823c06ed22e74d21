package com.sollevia.photo_picker.album;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.photo_picker.PickerConfig;
import com.sollevia.photo_picker.R;
import com.sollevia.photo_picker.adapter.FolderAdapter;
import com.sollevia.photo_picker.adapter.ImageAdapter;

import java.util.ArrayList;

/**
 * The album: a grid of the current folder's media, the folder list behind the title, and the
 * preview and ensure actions; a tap selects a cell, or opens the preview when that is enabled.
 */
public class AlbumActivity extends FragmentActivity implements AlbumPickerContract.AlbumView,
        FolderAdapter.FolderClickListener, ImageAdapter.ImageClickListener, View.OnClickListener {
    static final String EXTRA_CONFIG = "picker_config";

    private AlbumPresenter presenter;
    private RecyclerView rvMedia, rvFolders;
    private GridLayoutManager gridManager;
    private TextView tvFolder, tvPreview, tvEnsure;
    private View toolbar, loading;
    private ArrayList<MediaMeta> items, selected;
    private boolean enablePreview;
    private int accentColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_album_activity_album);
        toolbar = findViewById(R.id.album_toolbar);
        loading = findViewById(R.id.pb_album_loading);
        tvFolder = findViewById(R.id.tv_album_folder);
        tvPreview = findViewById(R.id.tv_album_preview);
        tvEnsure = findViewById(R.id.tv_album_ensure);
        rvFolders = findViewById(R.id.rv_album_folders);
        rvFolders.setLayoutManager(new LinearLayoutManager(this));
        rvMedia = findViewById(R.id.rv_album_media);
        rvMedia.setLayoutManager(gridManager = new GridLayoutManager(this, 3));
        rvMedia.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                markSelection(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        tvFolder.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        tvEnsure.setOnClickListener(this);
        PickerConfig config = getIntent().getParcelableExtra(EXTRA_CONFIG);
        presenter = new AlbumPresenter(this, config != null ? config : PickerConfig.builder().build());
    }

    @Override
    public void onClick(View v) {
        if (v == tvFolder) {
            rvFolders.setVisibility(rvFolders.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v == tvPreview) {
            presenter.onPreviewAll();
        } else if (v == tvEnsure) {
            presenter.onEnsure();
        }
    }

    @Override
    public void onFolderClick(int folderPosition) {
        rvFolders.setVisibility(View.GONE);
        presenter.onFolderSelected(folderPosition);
    }

    @Override
    public void onImageClick(ImageView imageView, MediaMeta media, int position) {
        if (enablePreview) {
            presenter.saveSharedBounds(rvMedia);
            presenter.openPreview(position, imageView);
            return;
        }
        if (selected.contains(media)) presenter.onDeselect(media);
        else presenter.onSelect(media);
        markSelection(imageView);
    }

    /**
     * A selected cell shows the accent colour around its picture.
     */
    private void markSelection(View cell) {
        int position = rvMedia.getChildAdapterPosition(cell);
        boolean isSelected = position >= 0 && position < items.size() && selected.contains(items.get(position));
        cell.setBackgroundColor(isSelected ? accentColor : Color.TRANSPARENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PreviewLauncher.REQUEST_PREVIEW) return;
        // The preview changed the shared selection list: refresh the labels and the marks.
        presenter.scrollToMedia(data == null ? null : (MediaMeta) data.getParcelableExtra(PreviewActivity.EXTRA_MEDIA));
        for (int i = 0; i < rvMedia.getChildCount(); i++) markSelection(rvMedia.getChildAt(i));
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        if (isFinishing()) {
            // The app's listener and loader belong to its screen: let them go with the album.
            MediaPicker.callback = null;
            MediaLoader.loader = null;
        }
        super.onDestroy();
    }

    @Override
    public void setup(PickerConfig config, ArrayList<MediaMeta> items, ArrayList<MediaMeta> selected) {
        this.items = items;
        this.selected = selected;
        findViewById(R.id.album_root).setBackgroundColor(config.getBackgroundColor());
        tvFolder.setTextColor(config.getTitleColor());
        rvMedia.setAdapter(new ImageAdapter(items, this));
    }

    @Override
    public void setSpanCount(int spanCount) {
        gridManager.setSpanCount(spanCount);
    }

    @Override
    public void setLoading(boolean isLoading) {
        loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFolders(ArrayList<MediaFolder> folders) {
        rvFolders.setAdapter(new FolderAdapter(this, folders));
    }

    @Override
    public void showTip(String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishWithResult(ArrayList<MediaMeta> result) {
        MediaPicker.deliver(result);
        finish();
    }

    @Override
    public void setShowCamera(boolean showCamera) {
        // This album has no camera cell.
    }

    @Override
    public void setEnablePreview(boolean enablePreview) {
        this.enablePreview = enablePreview;
    }

    @Override
    public void setPrimaryColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    @Override
    public void setStatusColor(int color) {
        if (LollipopUtils.supportsLollipop()) getWindow().setStatusBarColor(color);
    }

    @Override
    public void setAccentColor(int color) {
        accentColor = color;
        tvPreview.setTextColor(color);
        tvEnsure.setTextColor(color);
    }

    @Override
    public void setCropWidth(int width) {
        // Pictures are returned uncropped.
    }

    @Override
    public void setEnsureText(CharSequence text) {
        tvEnsure.setText(text);
    }

    @Override
    public void setPreviewText(CharSequence text) {
        tvPreview.setText(text);
    }

    @Override
    public void setFolderName(String folderName) {
        tvFolder.setText(folderName);
    }

    @Override
    public void reset() {
        rvMedia.getAdapter().notifyDataSetChanged();
        rvMedia.scrollToPosition(0);
    }

    @Override
    public void scrollToPosition(int position) {
        rvMedia.scrollToPosition(position);
    }
}
