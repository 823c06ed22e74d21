/*
 * Feeds a ViewPager with one PreviewPageFragment per media item, and reports zero pages when the
 * list is null.
 */
package com.sollevia.photo_picker.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollevia.photo_picker.album.MediaMeta;
import com.sollevia.photo_picker.album.PreviewPageFragment;

import java.util.List;

public class PreviewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<? extends MediaMeta> items;

    public PreviewPagerAdapter(FragmentManager fragmentManager, List<? extends MediaMeta> media) {
        super(fragmentManager);
        items = media;
    }

    // -2 is the pager's "position none": pages are always recreated
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        // A count of 0 for a null list means getItem is never called, so createFragment can read
        // items without a null check.
        return items != null? items.size() : 0;
    }

    public PreviewPageFragment createFragment(int position) {
        // obtain(position) is called twice: once to attach the item at this position through
        // setMedia, and once for the fragment that is returned.
        PreviewPageFragment.obtain(position).setMedia(items.get(position));
        return PreviewPageFragment.obtain(position);
    }
}
