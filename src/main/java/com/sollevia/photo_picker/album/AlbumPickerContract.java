package com.sollevia.photo_picker.album;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.photo_picker.PickerConfig;

import java.util.ArrayList;

/**
 * Contracts of the album screen: its view, the folder loader and the presenter, and the preview page.
 */
interface AlbumPickerContract {
    interface PreviewContract {
        /**
         * Bounds used for the shared-element transition into preview.
         */
        SharedElementHelper.Bounds getSharedBounds();
        void showMedia(MediaMeta media);
        boolean isSelected();
        void setSelected(boolean selected);
        void showPosition(int position);
        void refresh();
    }

    interface AlbumView {
        void setSpanCount(int spanCount);

        void setLoading(boolean loading);

        void setFolders(ArrayList<MediaFolder> folders);

        void showTip(String tip);

        void finishWithResult(ArrayList<MediaMeta> selected);

        void setShowCamera(boolean showCamera);

        void setEnablePreview(boolean enablePreview);

        void setPrimaryColor(int color);

        void setStatusColor(int color);

        void setAccentColor(int color);

        void setCropWidth(int width);

        /**
         * Hands over the lists the presenter keeps filling: the current folder's items and the
         * selection.
         */
        void setup(PickerConfig config, ArrayList<MediaMeta> items, ArrayList<MediaMeta> selected);

        void setEnsureText(CharSequence text);

        void setPreviewText(CharSequence text);

        void setFolderName(String folderName);

        void reset();

        String getString(int stringRes);

        void scrollToPosition(int position);
    }

    interface FolderLoader {
        interface Callback {
            void onLoaded(ArrayList<MediaFolder> folders);
        }

        void loadFolders(Context context, boolean withImage, boolean withGif, boolean withVideo, Callback callback);

        void cancel();
    }

    interface AlbumPresenterContract {
        void onStart();

        void onFolderSelected(int position);

        void openPreview(int position, View targetView);

        void saveSharedBounds(RecyclerView rvMedias);

        boolean onSelect(MediaMeta media);

        void onDeselect(MediaMeta media);

        void onPreviewAll();

        void onEnsure();

        void scrollToMedia(MediaMeta media);

        void onDestroy();
    }
}
