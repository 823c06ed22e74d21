/*
 * Drives the album picker screen: it starts the background folder load, shows the first folder
 * when loading ends, and keeps the selection and the confirm and preview labels in step. The
 * selection list comes from PickerConfig and is passed by reference to PreviewConfig and to
 * view.setup, so they all hold the same list object. currentItems mirrors the open folder and is
 * refilled in place whenever the folder changes.
 */
package com.sollevia.photo_picker.album;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.photo_picker.PickerConfig;
import com.sollevia.photo_picker.R;

import java.text.MessageFormat;
import java.util.ArrayList;

public class AlbumPresenter implements AlbumPickerContract.AlbumPresenterContract {
    private final AlbumPickerContract.AlbumView view;
    private final AlbumPickerContract.FolderLoader loader;
    private final PreviewConfig options;
    private final PickerConfig config;

    private ArrayList<MediaFolder> folders;
    private MediaFolder currentFolder;
    private final ArrayList<MediaMeta> currentItems = new ArrayList<>();
    private final ArrayList<MediaMeta> selectedItems;

    /**
     * The view must also be a Context, since it is cast to one here and again when launching
     * previews. applyConfig runs before the load, so the view is set up before any folders arrive.
     */
    AlbumPresenter(AlbumPickerContract.AlbumView view, PickerConfig config) {
        this.view = view;
        this.config = config;
        this.selectedItems = config.getSelectedMedia();
        this.options = PreviewConfig.builder()
                .setMaxCount(config.getMaxCount())
                .setColumnCount(config.getSpanCount())
                .setDefaultColor(config.getAccentColor())
                .setColors(config.getHighlightColor(), config.getAccentColor())
                .setResults(selectedItems).build();

        loader = new AlbumLoader();
        applyConfig();
        loadAlbums(((Context)view));
    }

    @Override
    public void onStart() {

    }

    /*
    加载全部媒体信息
     */
    private void loadAlbums(final Context context) {
        view.setLoading(true);
        // Pictures always; GIFs and videos as the config enables them.
        loader.loadFolders(context.getApplicationContext(), true, config.isEnableGif(), config.isVideoEnabled(), new AlbumPickerContract.FolderLoader.Callback() {
            // Created with the main looper, so the posted block runs on the UI thread even though
            // onLoaded is called from the loader's pool thread.
            private final Handler handler = new Handler(Looper.getMainLooper());
            @Override
            public void onLoaded(ArrayList<MediaFolder> data) {
                // Assigned on the pool thread; the posted block and later folder switches read it
                // on the UI thread.
                folders = data;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setLoading(false);
                        view.setFolders(folders);
                        // Index 0 is the all folder, which AlbumLoader always places first.
                        selectFolder(0);
                    }
                });
            }
        });
    }

    /**
     * Passes while fewer than maxCount items are selected. For example, with a limit of 9 and 9
     * already selected it returns false and, when asked, shows a tip with 9 between the prefix and
     * suffix text.
     */
    private boolean checkLimit(boolean showTips) {
        if (selectedItems.size() >= config.getMaxCount()) {
            if (showTips) {
                String message = view.getString(R.string.lib_album_picker_tips_over_threshold_prefix) + config.getMaxCount() + view.getString(R.string.lib_album_picker_tips_over_threshold_suffix);
                view.showTip(message);
            }
            return false;
        }
        return true;
    }

    private boolean validatePreview() {
        if (selectedItems.isEmpty()) {
            view.showTip(view.getString(R.string.lib_album_picker_tips_preview_failed));
            return false;
        }
        return true;
    }

    private boolean validateEnsure() {
        if (selectedItems.isEmpty()) {
            view.showTip(view.getString(R.string.lib_album_picker_tips_ensure_failed));
            return false;
        }
        return true;
    }

    @Override
    public void onFolderSelected(int position) {
        selectFolder(position);
    }

    /**
     * toBuilder edits the same PreviewConfig instance rather than a copy, so each preview
     * overwrites the items and position in options with the open folder's items and the tapped
     * index.
     */
    @Override
    public void openPreview(int position, View targetView) {
        PreviewLauncher.with((Context) view)
                .from(targetView)
                .transition(MediaLoader.transition())
                .config(options.toBuilder().setItems(currentItems, position).build())
                .start();
    }

    @Override
    public void saveSharedBounds(RecyclerView rvMedias) {
        // The map is static, so stale entries from an earlier call would otherwise remain.
        SharedElementHelper.sharedBounds.clear();
        int totalView = rvMedias.getChildCount();
        for (int i = 0; i < totalView; i++) {
            View view = rvMedias.getChildAt(i);
            int position = rvMedias.getChildAdapterPosition(view); // 获取View的节点所在位置
            // When video is enabled, adapter positions are one ahead of currentItems indexes; for
            // example, adapter position 3 is stored under key 2.
            if (config.isVideoEnabled()) position--; // 与presenter中position同步
            SharedElementHelper.sharedBounds.put(position, SharedElementHelper.Bounds.of(view, position));
        }
    }

    @Override
    public boolean onSelect(MediaMeta media) {
        boolean status = checkLimit(true);
        if (status) {
            // ArrayList.add always returns true, so the labels refresh whenever the limit check
            // passes.
            boolean succ = selectedItems.add(media);
            if (succ) {
                view.setEnsureText(buildEnsureLabel());
                view.setPreviewText(buildPreviewLabel());
            }
        }
        return status;
    }

    @Override
    public void onDeselect(MediaMeta media) {
        // Removes the first element equal to media; nothing changes if it was not selected.
        boolean succ = selectedItems.remove(media);
        if (succ) {
            view.setEnsureText(buildEnsureLabel());
            view.setPreviewText(buildPreviewLabel());
        }
    }

    @Override
    public void onPreviewAll() {
        // Previews the selection starting from its first item, and needs at least one item
        // selected.
        if (!validatePreview()) return;
        PreviewLauncher.with((Context) view)
                .transition(MediaLoader.transition())
                .config(options.toBuilder().setItems(selectedItems, 0).build())
                .start();
    }

    @Override
    public void onEnsure() {
        if (!validateEnsure()) return;
        view.finishWithResult(selectedItems);
    }

    @Override
    public void scrollToMedia(MediaMeta media) {
        if (media == null) return;
        // Only items in the currently open folder can be scrolled to.
        int position = currentItems.indexOf(media);
        if (position == -1) return;
        view.setEnsureText(buildEnsureLabel());
        view.setPreviewText(buildPreviewLabel());
        // Reverses the shift in saveSharedBounds: index 2 becomes adapter position 3.
        if (config.isVideoEnabled()) position++;
        view.scrollToPosition(position);
    }

    /*
    切换目录相关内容
     */
    private void selectFolder(int index) {
        // index must be valid for folders, which stays null until the first load delivers its
        // result.
        currentFolder = folders.get(index);
        currentItems.clear();
        // Refilled in place, so the list passed to view.setup is the one that now holds the open
        // folder's items.
        currentItems.addAll(currentFolder.getMedia());

        view.reset();
        view.setFolderName(currentFolder.getName());
        view.setEnsureText(buildEnsureLabel());
        view.setPreviewText(buildPreviewLabel());
    }

    /*
    应用相关配置
     */
    private void applyConfig() {
        view.setShowCamera(config.isShowCamera());
        view.setEnablePreview(config.isEnablePreview());
        // -1 means not set, for both the toolbar color and the crop width; in that case the setter
        // is skipped.
        if (config.getToolbarColor() != -1) {
            view.setPrimaryColor(config.getToolbarColor());
            view.setStatusColor(config.getToolbarColor());
        }
        view.setAccentColor(config.getAccentColor());
        if (config.getCropWidth() != -1) view.setCropWidth(config.getCropWidth());
        view.setSpanCount(config.getSpanCount());

        view.setup(config, currentItems, selectedItems);
    }

    private CharSequence buildEnsureLabel() {
        // For example, 2 selected with a limit of 9 gives the label text followed by " (2/9)".
        return MessageFormat.format("{0} ({1}/{2})", view.getString(R.string.lib_album_picker_ensure), selectedItems.size(), config.getMaxCount());
    }

    private CharSequence buildPreviewLabel() {
        return MessageFormat.format("{0} ({1})", view.getString(R.string.lib_album_picker_preview), selectedItems.size());
    }

    @Override
    public void onDestroy() {
        // Interrupts any running load and clears the static bounds map so that it keeps no views
        // from this screen.
        loader.cancel();
        SharedElementHelper.sharedBounds.clear();
    }
}
