/*
 * Backs a RecyclerView list of files and folders, drawing each FileFolderItemData into a
 * FolderViewHolder and tracking an optional multi-selection. Folders show a folder icon and a
 * child count. Other entries show a thumbnail, size and modify time. Taps go to the
 * ItemClickListener, or in select mode they toggle the item. Selection is kept in two parallel
 * structures, a list of items and a map keyed by name, which toggleSelection, setSelectMode and
 * deleteSelected keep in step. updateData and deleteSelected change the items list in place, so
 * the caller's list sees those changes.
 */
package com.sollevia.daclouddual.main.folder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.daclouddual.main.data.FileFolderItemData;
import com.sollevia.daclouddual.main.switcher.DateUtil;
import com.sollevia.daclouddual.main.switcher.FileUtil;
import com.sollevia.clouds.R;
import com.sollevia.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * file or folder listable adapter
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    /**
     * Passed weakly to ImageLoader when a thumbnail is loaded.
     */
    private Context context;
    /**
     * Shared with the caller: updateData and deleteSelected change this list object rather than
     * replacing it, unless it is null.
     */
    private List<FileFolderItemData> items;
    private ItemClickListener itemListener;
    //default not multiple selection state
    private boolean selectMode = false;

    /**
     * Selected entries in tap order; getSelectedItems hands out this live list, not a copy.
     */
    private List<FileFolderItemData> selectedItems = new ArrayList<>();
    /**
     * Name-keyed mirror of selectedItems, used for the membership check when binding; because it
     * is keyed by name, two entries with the same name show the same selected state.
     */
    private HashMap<String, String> selectedNames = new HashMap<>();

    public FolderAdapter(Context context, List<FileFolderItemData> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * With no listener set, taps do nothing even in select mode; otherwise select mode toggles the
     * item and normal mode forwards it to the listener.
     */
    private void onItemClicked(final FileFolderItemData itemData, int position, View view) {
        if (itemListener != null) {
            if (selectMode) {
                toggleSelection(itemData, position);
            } else {
                itemListener.onItemClick(itemData);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    /**
     * Flips membership in both structures, deciding by name. For example, tapping "a.txt" once
     * adds it to both, tapping it again removes it from both, and only that row is redrawn.
     */
    public void toggleSelection(FileFolderItemData itemData, int position) {
        if (selectedNames.containsKey(itemData.name)) {
            selectedNames.remove(itemData.name);
            selectedItems.remove(itemData);
        } else {
            selectedNames.put(itemData.name, itemData.name);
            selectedItems.add(itemData);
        }
        notifyItemChanged(position);
    }

    public void bindItemView(FolderViewHolder itemVh, final int position) {
        // Positions outside the list are ignored and the holder is left as it was.
        if (position < 0 || position >= items.size()) {
            return;
        }
        final FileFolderItemData itemData = items.get(position);

        // The check icon is shown only in select mode, but its image is set on every bind so a
        // recycled holder never keeps another row's state.
        itemVh.selectIv.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        itemVh.selectIv.setImageResource(
                selectedNames.containsKey(itemData.name) ? R.drawable.item_selected_ic
                        : R.drawable.item_unselect_ic);

        // Only the exact type string "dir" is drawn as a folder; every other value gets the file
        // layout.
        switch (itemData.type) {
            case "dir":
                itemVh.itemIv.setImageResource(R.drawable.ic_folder);
                itemVh.timeTv.setVisibility(View.GONE);
                itemVh.enterIv.setVisibility(View.VISIBLE);
                // For example, a subFileCount of 12 shows as "12项".
                itemVh.descTv.setText(itemData.subFileCount + "项");
                break;
            default:
                // With an empty thumbnail URL the placeholder icon is shown instead.
                if (!TextUtils.isEmpty(itemData.smallPicUrl)) {
                    ImageLoader imageLoader = new ImageLoader();
                    // ic_folder doubles as the placeholder shown while the thumbnail loads.
                    imageLoader.loadWithPlaceholder(new WeakReference<Context>(context),
                            itemData.smallPicUrl, itemVh.itemIv, R.drawable.ic_folder);
                } else {
                    itemVh.itemIv.setImageResource(R.drawable.ic_folder);
                }

                itemVh.timeTv.setVisibility(View.VISIBLE);
                itemVh.enterIv.setVisibility(View.GONE);
                itemVh.descTv.setText(FileUtil.formatSize(itemData.size));
                itemVh.timeTv.setText(DateUtil.formatDateTime(itemData.modifyTime));
                break;
        }
        itemVh.nameTv.setText(itemData.name);
        // The lambda captures the position from this bind, and toggleSelection later uses it to
        // refresh the row.
        itemVh.itemView.setOnClickListener(v -> onItemClicked(itemData, position, v));
    }


    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * When a list already exists, the new entries are copied into it, so the list given at
     * construction changes too; only a null list is replaced by the argument.
     */
    public void updateData(List<FileFolderItemData> items) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    /**
     * Entering select mode clears any old selection, while leaving it keeps the selection; the
     * full refresh shows or hides every check icon.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (selectMode) {
            selectedItems.clear();
            selectedNames.clear();
        }
        notifyDataSetChanged();
    }

    public FolderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.folder_item_layout, parent, false);
        return new FolderViewHolder(itemView);
    }

    /**
     * Acts only when something is selected and every selected entry is still in items. It then
     * removes those entries, empties both selection structures and leaves select mode.
     */
    public void deleteSelected() {
        if (selectedItems != null && items != null
                && selectedItems.size() > 0 && items.size() > 0
                && items.containsAll(selectedItems)) {
            items.removeAll(selectedItems);
            selectedItems.clear();
            selectedNames.clear();
            selectMode = false;
            notifyDataSetChanged();
        }
    }

    public List<FileFolderItemData> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Looks up the row's child views once, so binding makes no findViewById calls.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectIv;
        public ImageView itemIv;
        public TextView nameTv;
        public TextView descTv;
        public TextView timeTv;
        public ImageView enterIv;

        public FolderViewHolder(View itemView) {
            super(itemView);
            selectIv = itemView.findViewById(R.id.select_iv);
            itemIv = itemView.findViewById(R.id.item_iv);
            nameTv = itemView.findViewById(R.id.item_name_tv);
            descTv = itemView.findViewById(R.id.item_desc);
            timeTv = itemView.findViewById(R.id.item_time_tv);
            enterIv = itemView.findViewById(R.id.item_enter_ic);
        }
    }

    public interface ItemClickListener {
        void onItemClick(FileFolderItemData itemData);
    }
}
