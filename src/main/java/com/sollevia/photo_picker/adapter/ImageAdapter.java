/*
 * Shows media as a grid of square ImageViews created in code, one per MediaMeta, each sized from
 * the parent's width and the grid's span count. Images are loaded through MediaLoader when a
 * holder is bound. Taps go to the ImageClickListener with the tapped view, its item and its
 * position.
 */
package com.sollevia.photo_picker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.photo_picker.album.MediaLoader;
import com.sollevia.photo_picker.album.MediaMeta;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter {

    /**
     * This list is kept by reference; the size and items are read from it on each bind and click.
     */
    private final ArrayList<MediaMeta> media;
    private final ImageClickListener listener;

    public ImageAdapter(ArrayList<MediaMeta> media, ImageClickListener listener) {
        this.media = media;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return media.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder) holder, position);
    }

    public void bindImage(ImageViewHolder holder, int position) {
        MediaLoader.display(holder.imageView.getContext(), media.get(position), holder.imageView);
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Side length: the grid's width shared by its columns.
        RecyclerView.LayoutManager manager = ((RecyclerView) parent).getLayoutManager();
        // For example, a 1080-px-wide parent with a 3-span grid gives a 360-px side. Any manager
        // that is not a GridLayoutManager gives the full width.
        int width = parent.getWidth() / (manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width, width));
        // A 360-px cell gets 18 px of padding on each side, leaving 324 px for the image.
        // CENTER_CROP fills that area and crops the overflow.
        int padding = width / 20;
        imageView.setPadding(padding, padding, padding, padding);
        return new ImageViewHolder(imageView);
    }

    public interface ImageClickListener {
        void onImageClick(ImageView imageView, MediaMeta media, int position);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The click is ignored when the holder is no longer tied to an item, so media.get is
            // never called with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onImageClick((ImageView) v, media.get(position), position);
        }
    }
}
