/*
 * Shows one media item on a preview page: a zoomable image for pictures, loaded through the GIF
 * loader for image/gif, or a thumbnail with a play button for videos. Fragments are pooled in two
 * static structures. obtain returns the fragment already bound to a page position, else a recycled
 * one, else a new one, and onDestroyView moves a fragment from the position map into the recycle
 * queue. setMedia and view creation can happen in either order, because loadMedia acts only once
 * both are present.
 */
package com.sollevia.photo_picker.album;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sollevia.photo_picker.R;
import com.sollevia.photo_picker.album.photoview.PhotoView;

import java.util.ArrayDeque;
import java.util.Queue;

public class PreviewPageFragment extends Fragment implements View.OnClickListener {
    /**
     * Fragments currently bound to a page position.
     */
    static final SparseArray<PreviewPageFragment> INSTANCES = new SparseArray<>();
    static final Queue<PreviewPageFragment> RECYCLED = new ArrayDeque<>();
    private boolean viewCreated = false;
    private PhotoView photoView;
    private ImageView playIcon;
    private MediaMeta media;

    private void initViews(View view) {
        photoView = view.findViewById(R.id.iv_picture);
        playIcon = view.findViewById(R.id.iv_play_icon);
        playIcon.setOnClickListener(this);
        viewCreated = true;
        loadMedia();
    }

    private void loadMedia() {
        // Called from both setMedia and initViews; whichever of the two happens second does the
        // loading.
        if (media == null || !viewCreated) return;
        photoView.setVisibility(View.VISIBLE);
        if (media.isPicture) {
            playIcon.setVisibility(View.GONE);
            if ("image/gif".equals(media.mimeType))
                MediaLoader.loadGif(photoView.getContext(), media, photoView);
            else
                MediaLoader.display(photoView.getContext(), media, photoView);
        } else {
            playIcon.setVisibility(View.VISIBLE);
            MediaLoader.displayThumbnail(photoView.getContext(), media, photoView);
        }
    }

    public static PreviewPageFragment obtain(int position) {
        PreviewPageFragment fragment = INSTANCES.get(position);
        if (fragment == null) {
            // A recycled fragment still holds its previous media until setMedia is called again.
            fragment = RECYCLED.poll();
            if (fragment == null) fragment = new PreviewPageFragment();
            INSTANCES.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.lib_album_fragment_watcher_pager, container, false);
    }

    PhotoView getPhotoView() {
        return photoView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews(view);
    }

    public void setMedia(MediaMeta media) {
        this.media = media;
        loadMedia();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        photoView = null;
        playIcon = null;
        viewCreated = false;
        // Unbinds this fragment from its position and queues it for reuse by obtain.
        final int index = INSTANCES.indexOfValue(this);
        if (index != -1) INSTANCES.removeAt(index);
        RECYCLED.offer(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play_icon) {
            VideoPlayerActivity.start(v.getContext(), media);
        }
    }

    /**
     * Does nothing before the view exists or after it has been destroyed.
     */
    void showPhotoOnly() {
        if (!viewCreated) return;
        playIcon.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
    }
}
