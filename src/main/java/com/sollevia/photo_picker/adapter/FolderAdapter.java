/*
 * Lists media folders in a RecyclerView, one row per MediaFolder, showing the folder name and the
 * first item of that folder as its preview. Rows are inflated from a layout, and each holder
 * forwards taps to the Context. The Context must implement FolderClickListener, and the
 * constructor enforces this, so the host screen receives the tapped folder's position.
 */
package com.sollevia.photo_picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.photo_picker.R;
import com.sollevia.photo_picker.album.MediaFolder;
import com.sollevia.photo_picker.album.MediaLoader;
import com.sollevia.photo_picker.album.MediaMeta;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {

    /**
     * This is the caller's list, stored as given; getItemCount reads its size on each call.
     */
    final List<MediaFolder> folders;
    final Context context;
    final FolderClickListener listener;

    public FolderAdapter(Context context, List<MediaFolder> folders) {
        // Throws IllegalArgumentException for any other Context. The accepted Context then serves
        // as both the listener and the image loader's context.
        if (!(context instanceof FolderClickListener)) {
            throw new IllegalArgumentException(context + "must implements " + FolderAdapter.class.getSimpleName() + ".Interaction");
        }
        listener = (FolderClickListener) context;
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolder((FolderViewHolder) holder, position);
    }

    public void bindFolder(FolderViewHolder holder, int position) {
        // The folder is looked up by the holder's current adapter position, not by the position
        // argument.
        MediaFolder folder = folders.get(holder.getAdapterPosition());
        // A null folder, or one with no media, returns before the preview or name is set.
        if (folder == null || folder.getMedia() == null || folder.getMedia().isEmpty()) {
            return;
        }
        MediaMeta item = folder.getMedia().get(0);

        // Pictures load through display; any other media loads through displayThumbnail.
        if (item.isPicture) {
            MediaLoader.display(context, item, holder.preview);
        } else {
            MediaLoader.displayThumbnail(context, item, holder.preview);
        }
        holder.folderName.setText(folder.getName());
    }

    public FolderViewHolder createFolderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lib_album_recycle_item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    public interface FolderClickListener {
        void onFolderClick(int folderPosition);
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {

        private TextView folderName;
        private ImageView preview;

        private FolderViewHolder(View itemView) {
            super(itemView);
            folderName = itemView.findViewById(R.id.tv_folder_name);
            preview = itemView.findViewById(R.id.iv_preview);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the holder's adapter position at the moment of the tap.
                    listener.onFolderClick(FolderViewHolder.this.getAdapterPosition());
                }
            });
        }
    }
}
