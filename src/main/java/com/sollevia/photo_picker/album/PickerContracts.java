package com.sollevia.photo_picker.album;

import java.util.ArrayList;

/**
 * View-side contracts for the preview page and the album grid.
 */
interface PickerContracts {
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

    interface AlbumContract {
        void setspanCount(int spanCount);

        void setItems(ArrayList<MediaMeta> items);

        void setEnsureText(CharSequence text);

        void setPreviewText(CharSequence text);

        void setEnsureEnabled(boolean enabled);

        void setPreviewEnabled(boolean enabled);

        void setTitle(CharSequence title);

        void setFolderName(String folderName);

        void clearSelection();

        void reset();

        /**
         * Asks the view to open the preview for one item at its grid position.
         */
        void openPreview(MediaMeta media, int position);

        void updateItem(MediaMeta media, int position);

        void finish();

        String getString(int stringRes);

        void setSelectedItems(ArrayList<MediaMeta> selectedItems);

        /**
         * The three sizes and the default span count set the grid spacing and cell size.
         */
        void setMargins(int spacing, int mediaWidth, int mediaHeight, int defaultSPanCount);

        void scrollToPosition(int position);

        void notifyDataChanged();

        void animateToPreview(MediaMeta media, SharedElementHelper.Bounds bounds);

        /**
         * Runs the entry animation starting from the given bounds.
         */
        void playEnterAnimation(SharedElementHelper.Bounds bounds);
    }
}
