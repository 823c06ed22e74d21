/*
 * Shows the images that ImageDataSource delivers, grouped as ImageFolder lists, in a grid, and
 * sends a tapped image to the system crop activity, reporting the cropped file through
 * PhotoSelector and PhotoHelper. onCreate inflates the layout, resets the shared PhotoSelector and
 * starts the loader, whose onImagesLoaded callback fills the adapter and grid. A folder list opens
 * in a popup that slides up from below the bottom bar; a tap on the root, the bottom bar or the
 * dimmed background, or back, slides it out and dismisses it after 500 ms. Camera results (request
 * 1001) are cropped the same way, and a crop result (1006) is stored as selection 0 before the
 * activity finishes.
 */
package com.galtenor.kxqp.bitmap.photo_selector_tmp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mibelor.masteraid.core.ToastUtil;
import com.mibelor.masteraid.util.ViewHelper;
import com.sollevia.kxqp.gs.display.ResourceUtils;
import com.galtenor.kxqp.bitmap.photo_selector_tmp.adapter.FolderAdapter;
import com.galtenor.kxqp.bitmap.photo_selector_tmp.adapter.ImageAdapter;
import com.galtenor.kxqp.bitmap.photo_selector_tmp.bean.ImageFolder;
import com.galtenor.kxqp.bitmap.photo_selector_tmp.bean.ImageItem;
import com.galtenor.kxqp.bitmap.photo_selector_tmp.loader.ImageDataSource;
import com.galtenor.kxqp.bitmap.photo_selector_tmp.loader.PhotoSelector;
import com.galtenor.kxqp.bitmap.photo_selector_tmp.util.PhotoHelper;
import com.galtenor.kxqp.main.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageShowActivity extends FragmentActivity implements View.OnClickListener, ImageAdapter.OnImageClickListener,
        ImageDataSource.OnImagesLoadedListener {

    private GridView imageGrid;
    private RelativeLayout bottomSelector;

    private PopupWindow popupWindow;

    private ImageAdapter imageAdapter;
    private TextView folderSelectText;
    private Context mContext;

    private ImageView backView;
    private View rootView;
    private List<ImageFolder> imageFolders;
    /**
     * Static, so it is shared by every instance; onImagesLoaded uses it to pick the folder shown
     * first, and this class never assigns it, so choosing a folder in the popup does not change
     * it.
     */
    public static int currentFolderIndex = 0;

    private PhotoSelector photoSelector;

    /**
     * Set by cropImage before the crop activity starts and read back for request 1006, because the
     * crop writes to this file rather than returning the image in the result intent.
     */
    private String cropImagePath;
    private FrameLayout backgroundLayout;
    private RelativeLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        rootView = ResourceUtils.inflateLayout(this, "activity_image_show");
        // Everything after this depends on the inflated view; with a null layout the activity
        // stays blank, with no adapter and no loader.
        if (rootView != null) {
            setContentView(rootView);
            initViews();

            photoSelector = PhotoSelector.getInstance();
            photoSelector.reset();
            // The adapter must exist before the loader is started, since onImagesLoaded calls
            // setImages on it.
            imageAdapter = new ImageAdapter((Activity) mContext, null);
            // The loader is not kept; its results come back only through this activity's
            // onImagesLoaded.
            new ImageDataSource(this, null, this);

        }
    }

    private void initViews() {
        ViewHelper utils = ViewHelper.getInstance(mContext);
        // The last argument of each bindView call matches the case number that onClick handles for
        // that view: 0 for back, 1 for the folder text, and 2 to 4 for the views that dismiss the
        // popup.
        backView = (ImageView) utils.bindView(rootView, R.id.iv_back, 0);
        backView.setOnClickListener(this);

        // Found with findViewById instead of bindView, so the grid gets no click listener here;
        // item taps reach onImageClick through the adapter.
        imageGrid = (GridView) findViewById(R.id.gv_image_show);

        folderSelectText = (TextView) utils.bindView(rootView, R.id.tv_folder_select, 1);
        folderSelectText.setOnClickListener(this);

        rootLayout = (RelativeLayout) utils.bindView(rootView, R.id.activity_image_show, 2);
        rootLayout.setOnClickListener(this);

        bottomSelector = (RelativeLayout) utils.bindView(rootView, R.id.rl_bottom_selector, 3);
        bottomSelector.setOnClickListener(this);

        backgroundLayout = (FrameLayout) utils.bindView(rootView, R.id.fl_bg, 4);
        backgroundLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The tag must be non-null and parse as an integer; a numeric tag outside 0 to 4 falls
        // through the switch and does nothing.
        switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
                handleBack();
                break;
            case 1:
                showFolderPopup();
                break;
            case 2:
            case 3:
            case 4:
                dismissPopupWindow();
                break;

        }
    }

    private void showFolderPopup() {
        // Prevents a second popup from being built over one that is already showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        if (rootLayout != null) {
            // Makes the root clickable so that a tap beside the popup reaches onClick case 2 and
            // dismisses it; the dismiss runnable sets it back to false.
            rootLayout.setClickable(true);
        }
        // An empty folder list only shows a toast. A null list, which is the case before loading
        // finishes, passes this check and goes on to FolderAdapter.
        if (imageFolders != null && imageFolders.size() == 0) {
            final String message = ResourceUtils.getStringResource(mContext, "no_image_photos");
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showToast(mContext, message);
            }
            return;
        }
        if (backgroundLayout != null) {
            backgroundLayout.setVisibility(View.VISIBLE);
        }

        int lyId = mContext.getResources().getIdentifier("window_image_folder_ly", "layout",
                mContext.getPackageName());
        View windowLy = LayoutInflater.from(mContext).inflate(lyId, null, false);

        ListView lv_image_folder = (ListView) windowLy.findViewById(ResourceUtils.getViewId(mContext,
                "lv_image_folder"));
        lv_image_folder.setAdapter(new FolderAdapter(this, imageFolders));

        int height = mContext.getResources().getDisplayMetrics().heightPixels;

        // The height is two thirds of the screen, with the integer division done first: 1920 / 3 *
        // 2 gives 1280, and 1000 / 3 * 2 gives 666.
        popupWindow = new PopupWindow(windowLy, ViewGroup.LayoutParams.MATCH_PARENT, height / 3 * 2, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.showAsDropDown(bottomSelector);

        lv_image_folder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label reads the folder from photoSelector while the grid uses imageFolders;
                // onImagesLoaded hands this same list to setImageFolders.
                folderSelectText.setText(photoSelector.getImageFolders().get(position).name + " ("
                        + photoSelector.getImageFolders().get(position).images.size() + ")");
                imageAdapter.setImages(imageFolders.get(position).images);
                if (popupWindow != null && popupWindow.isShowing()) {
                    dismissPopupWindow();
                }
            }
        });
        // The start offset is the screen height minus the measured bottom bar height. For example,
        // 1920 - 120 = 1800, so the content begins 1800 px lower and slides up to its place in 500
        // ms.
        int tempHeight = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight() - measureHeight(bottomSelector);
        Log.d("ImageShowActivity", "tempHeight = " + tempHeight);
        Animation popupAnimation = createInAnimation(mContext, tempHeight);
        popupAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("ImageShowActivity", "inAnimation start");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("ImageShowActivity", "inAnimation end");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        popupWindow.getContentView().setAnimation(popupAnimation);
        popupAnimation.start();
    }

    /**
     * Blocks re-entry while the out animation runs; it is cleared either by the delayed runnable
     * or straight away when no popup is showing.
     */
    private boolean dismissing = false;

    private void dismissPopupWindow() {
        if (dismissing) return;
        dismissing = true;
        int tempHeight = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight() - measureHeight(bottomSelector);
        Log.d("ImageShowActivity", "dismissPopupWindow tempHeight = " + tempHeight);
        if (popupWindow != null && popupWindow.isShowing()) {
            Animation outAnimaition = createOutAnimation(mContext, tempHeight);
            Log.d("ImageShowActivity", "outAnimation Start");
            popupWindow.getContentView().startAnimation(outAnimaition);


            // The 500 ms delay equals the out animation's duration, so the popup is dismissed only
            // after the slide ends; fillAfter keeps the content at its offset until then.
            popupWindow.getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("ImageShowActivity", "onAnimationEnd");
                    if (backgroundLayout != null) {
                        backgroundLayout.setVisibility(View.GONE);
                    }

                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (rootLayout != null) {
                        rootLayout.setClickable(false);
                    }
                    dismissing = false;
                }

            }, 500);
        } else {
            Log.d("ImageShowActivity", "mPopupWindow is null nor mPopupWindow is not showing");
            dismissing = false;
        }
    }

    // 获取控件的高度
    private int measureHeight(View v) {
        // UNSPECIFIED specs measure the bar at the height it wants, whatever its parent allows,
        // which works even before layout.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        int height = v.getMeasuredHeight();
        return height;
    }

    private Animation createInAnimation(Context context, int tempHeight) {
        AnimationSet set = new AnimationSet(context, null);
        set.setFillAfter(true);
        TranslateAnimation translateAnimationIn = new TranslateAnimation(0, 0,
                tempHeight, 0);
        translateAnimationIn.setDuration(500);
        set.addAnimation(translateAnimationIn);
        return set;
    }

    private Animation createOutAnimation(Context context, int tempHeight) {
        AnimationSet outSet = new AnimationSet(context, null);
        outSet.setFillAfter(true);
        // This mirrors the in animation, moving from 0 down to the same offset over the same 500
        // ms.
        TranslateAnimation tOut = new TranslateAnimation(0, 0, 0,
                tempHeight);
        tOut.setDuration(500);
        outSet.addAnimation(tOut);
        return outSet;
    }

    private void finishWithAnimation() {
        ImageShowActivity.this.finish();
        // The exit animation is looked up by name at runtime; passing 0 for the enter animation
        // means none is used.
        ImageShowActivity.this.overridePendingTransition(0, getResources().getIdentifier
                ("slide_right_out", "anim", getPackageName()));
    }

    @Override
    public void onImagesLoaded(List<ImageFolder> data) {
        imageFolders = data;
        photoSelector.setImageFolders(imageFolders);
        int count = 0;
        // An empty result clears the grid and leaves the count at 0. Otherwise the folder at
        // currentFolderIndex is shown, so a first folder with 37 images puts 37 into the
        // user_all_images format.
        if (imageFolders.size() == 0) {
            imageAdapter.setImages((ArrayList<ImageItem>) null);
        } else {
            imageAdapter.setImages(imageFolders.get(currentFolderIndex).images);
            count = imageFolders.get(currentFolderIndex).images.size();
        }
        folderSelectText.setText(String.format(ResourceUtils.getStringResource(mContext, "user_all_images"), count));


        // The listener and the adapter are attached only once loading ends, so the grid stays
        // empty until then.
        imageAdapter.setOnImageClickListener((ImageAdapter.OnImageClickListener) this);
        imageGrid.setAdapter(imageAdapter);

    }

    @Override
    public void onImageClick(View view, ImageItem imageItem, int
            position) {
        cropImage(imageItem.path, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The taken photo is scanned into the media store. A bounds-only decode then reads its
        // width and height without allocating pixels, and only the path is passed on to the crop.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            PhotoSelector.scanImageFile(mContext, photoSelector.getTakeImageFile());
            ImageItem image = new ImageItem();
            image.path = photoSelector.getTakeImageFile().getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.path, options);
            image.width = options.outWidth;
            image.height = options.outHeight;
            cropImage(image.path, ImageShowActivity.this);
        }


        // The cropped file at cropImagePath becomes selection index 0, PhotoHelper is notified,
        // and the picker closes.
        if (requestCode == 1006 && resultCode == RESULT_OK) {
            ImageItem image = new ImageItem();
            image.path = cropImagePath;
            photoSelector.selectImage(0, image, true);
            PhotoHelper.getInstance().onCropFinished();
            ImageShowActivity.this.finish();
        }
    }

    public void cropImage(String path, Activity context) {
        // The output name is the current time in milliseconds plus .jpg, placed in PhotoHelper's
        // crop directory, so each crop gets its own file.
        final File f = new File(PhotoHelper
                .getCropDir(context) + "/"
                + System.currentTimeMillis() + ".jpg");
        cropImagePath = f.getAbsolutePath();

        // Asks for a square 1:1 crop scaled to 400 by 400, written as a JPEG to the output URI
        // rather than returned as bitmap data, with face detection off.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(
                PhotoHelper.getUriForFile(new File(path), context), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoHelper.getUriForFile(f, context));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // The result reaches onActivityResult with code 1006 when context is this activity, as it
        // is in both places this class calls cropImage.
        context.startActivityForResult(intent, 1006);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * A first back press closes an open popup and a later one finishes. While the popup is sliding
     * out it is still showing, so another press reaches dismissPopupWindow and returns early.
     */
    private void handleBack() {
        if (popupWindow != null && popupWindow.isShowing()) {
            dismissPopupWindow();
        } else {
            finishWithAnimation();
        }
    }
}
