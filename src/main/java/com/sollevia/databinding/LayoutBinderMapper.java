/*
 * Turns a layout resource ID and its inflated root view into the matching ViewDataBinding for the
 * 18 layouts listed in layoutIds. getDataBinder first translates the layout ID into a case number
 * from 1 to 18. It then checks that the root view's tag equals the expected "layout/<name>_0"
 * string before constructing the binding class for that case. Unknown layout IDs yield null, while
 * a known layout with a missing or mismatched tag raises an exception. The array variant never
 * builds a binding, and collectDependencies supplies three further mappers.
 */
package com.sollevia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollevia.databinding2.ActivityAboutBinding2;
import com.sollevia.databinding2.LogoffBinding;
import com.sollevia.databinding2.ActivityWebviewNoVideoBindingImpl;
import com.sollevia.databinding2.DetailBinding;
import com.sollevia.databinding2.EmptyRecyclerBinding;
import com.sollevia.databinding2.FaqBinding;
import com.sollevia.databinding2.FeedbackBinding;
import com.sollevia.databinding2.FlowBallBinding;
import com.sollevia.databinding2.FolderBinding;
import com.sollevia.databinding2.FragmentMineBindingImpl;
import com.sollevia.databinding2.FragmentSetupBindingImpl;
import com.sollevia.databinding2.ImageLockBinding;
import com.sollevia.databinding2.LockScreenBinding;
import com.sollevia.databinding2.MainViewPagerBinding;
import com.sollevia.databinding2.RecyclerTitleBinding;
import com.sollevia.databinding2.SettingItemBinding;
import com.sollevia.databinding2.SettingsBinding;
import com.sollevia.databinding2.VipPurchaseBinding;

import java.util.ArrayList;
import java.util.List;

public class LayoutBinderMapper extends DataBinderMapper {
    /**
     * Keys are R.layout IDs and values are the case numbers used by the switch in getDataBinder;
     * the initial capacity of 18 matches the number of entries. Values must stay positive, because
     * SparseIntArray.get returns 0 for an absent key and getDataBinder treats anything not above
     * zero as an unknown layout.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(18);

    static {
        // Each case number must match the switch case that checks the same layout's tag; for
        // example activity_faq maps to 2, so case 2 compares against "layout/activity_faq_0" and
        // builds FaqBinding.
        layoutIds.put(R.layout.activity_about, 1);
        layoutIds.put(R.layout.activity_faq, 2);
        layoutIds.put(R.layout.activity_feedback, 3);
        layoutIds.put(R.layout.activity_flowball_setting, 4);
        layoutIds.put(R.layout.activity_image_lock_setting, 5);
        layoutIds.put(R.layout.activity_image_pwd, 6);
        layoutIds.put(R.layout.activity_main, 7);
        layoutIds.put(R.layout.activity_main_folder, 8);
        layoutIds.put(R.layout.activity_msg_center, 9);
        layoutIds.put(R.layout.activity_msg_detail, 10);
        layoutIds.put(R.layout.activity_setting, 11);
        layoutIds.put(R.layout.activity_sub_folder, 12);
        layoutIds.put(R.layout.activity_user_info, 13);
        layoutIds.put(R.layout.activity_webview_no_video, 14);
        layoutIds.put(R.layout.fragment_mine, 15);
        layoutIds.put(R.layout.fragment_setup, 16);
        layoutIds.put(R.layout.fragment_vip, 17);
        layoutIds.put(R.layout.item_permission_manager, 18);
    }

    /**
     * Builds a binding for a single root view. The third argument is looked up in layoutIds, and a
     * result of 0 means the layout is not one of the 18 entries, so the method returns null
     * without reading the tag. For a known layout, a null tag throws RuntimeException and a tag
     * other than the expected string throws IllegalArgumentException naming the received tag. Only
     * an exact match returns a new binding built from fVar and the view.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent fVar, View view, int i) {
        int localizedLayoutId = layoutIds.get(i);
        if (localizedLayoutId > 0) {
            // The tag is read only after the layout is known, so views of unlisted layouts are not
            // required to carry a tag.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Example: if layoutIds yields 7, the tag must equal "layout/activity_main_0" and a
            // MainViewPagerBinding is returned. The same view tagged
            // "layout/activity_main_folder_0" would throw instead, since each case accepts only
            // its own string, and a tag that is not a String never passes equals.
            switch (localizedLayoutId) {
                case 1:
                    if ("layout/activity_about_0".equals(tag)) {
                        return new ActivityAboutBinding2(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
                case 2:
                    if ("layout/activity_faq_0".equals(tag)) {
                        return new FaqBinding(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_faq is invalid. Received: " + tag);
                case 3:
                    if ("layout/activity_feedback_0".equals(tag)) {
                        return new FeedbackBinding(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
                case 4:
                    if ("layout/activity_flowball_setting_0".equals(tag)) {
                        return new FlowBallBinding(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_flowball_setting is invalid. Received: " + tag);
                case 5:
                    if ("layout/activity_image_lock_setting_0".equals(tag)) {
                        return new ImageLockBinding(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_image_lock_setting is invalid. Received: " + tag);
                case 6:
                    if ("layout/activity_image_pwd_0".equals(tag)) {
                        return new LockScreenBinding(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_image_pwd is invalid. Received: " + tag);
                case 7:
                    if ("layout/activity_main_0".equals(tag)) {
                        return new MainViewPagerBinding(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                case 8:
                    if ("layout/activity_main_folder_0".equals(tag)) {
                        return new RecyclerTitleBinding(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main_folder is invalid. Received: " + tag);
                case 9:
                    if ("layout/activity_msg_center_0".equals(tag)) {
                        return new EmptyRecyclerBinding(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_msg_center is invalid. Received: " + tag);
                case 10:
                    if ("layout/activity_msg_detail_0".equals(tag)) {
                        return new DetailBinding(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_msg_detail is invalid. Received: " + tag);
                case 11:
                    if ("layout/activity_setting_0".equals(tag)) {
                        return new SettingsBinding(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
                case 12:
                    if ("layout/activity_sub_folder_0".equals(tag)) {
                        return new FolderBinding(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_sub_folder is invalid. Received: " + tag);
                case 13:
                    if ("layout/activity_user_info_0".equals(tag)) {
                        return new LogoffBinding(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_user_info is invalid. Received: " + tag);
                case 14:
                    if ("layout/activity_webview_no_video_0".equals(tag)) {
                        return new ActivityWebviewNoVideoBindingImpl(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_webview_no_video is invalid. Received: " + tag);
                case 15:
                    if ("layout/fragment_mine_0".equals(tag)) {
                        return new FragmentMineBindingImpl(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
                case 16:
                    if ("layout/fragment_setup_0".equals(tag)) {
                        return new FragmentSetupBindingImpl(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_setup is invalid. Received: " + tag);
                case 17:
                    if ("layout/fragment_vip_0".equals(tag)) {
                        return new VipPurchaseBinding(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_vip is invalid. Received: " + tag);
                case 18:
                    if ("layout/item_permission_manager_0".equals(tag)) {
                        return new SettingItemBinding(fVar, view);
                    }
                    throw new IllegalArgumentException("The tag for item_permission_manager is invalid. Received: " + tag);
                // Reached only if layoutIds gains a value outside 1 to 18 without a matching case;
                // such a layout then returns null like an unknown one.
                default:
                    return null;
            }
        }
        return null;
    }



    /**
     * Handles layouts inflated into several root views, inspecting only view[0]. It returns null
     * when the array is null or empty, when the layout is not in layoutIds, or when the first view
     * already has a tag. The only other outcome is a RuntimeException for a known layout whose
     * first view lacks a tag, so no binding is ever constructed here.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent fVar, View[] view, int i) {
        // The conditions are evaluated left to right, so view[0] is dereferenced only after the
        // array is known to be non-null and non-empty.
        if (view == null || view.length == 0 || layoutIds.get(i) <= 0 || view[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    /**
     * Returns a new list with new mapper instances on each call: one from the androidx base
     * adapters library and two from other packages, matching the capacity of 3. The data binding
     * library consults these mappers in addition to this one.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> arrayList = new ArrayList<>(3);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.galtenor.library.LibraryBinderMapper());
        arrayList.add(new com.zero.support.SupportBinderMapper());
        return arrayList;
    }
}
