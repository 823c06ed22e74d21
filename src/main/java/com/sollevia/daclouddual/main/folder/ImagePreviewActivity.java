/*
 * Shows one image full screen from a URL. start() puts the URL into the "image_url" extra and asks
 * for a fade transition. onCreate inflates the layout, finds the zoom view and reads the extra,
 * then loads the image with Glide as a bitmap. A custom target places the bitmap in the zoom view
 * and gives the view the bitmap's pixel size.
 */
package com.sollevia.daclouddual.main.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.view.MyZoomImageView;

public class ImagePreviewActivity extends FragmentActivity implements View.OnClickListener {
    private MyZoomImageView imageView;
    /**
     * Holds the Glide target that receives the decoded bitmap.
     */
    private Target imageTarget;
    private String imageUrl;

    private void readIntentExtras() {
        imageUrl=getIntent().getStringExtra("image_url");
    }

    public static void start(Context context,String imageUrl)
    {
        Intent intent=new Intent(context,ImagePreviewActivity.class);
        intent.putExtra("image_url",imageUrl);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so a non-activity context opens the
        // screen without the fade.
        if(context instanceof Activity)
        ((Activity)context).overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    private void loadImage() {
        // With a missing or empty URL nothing is requested and the view stays blank.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageTarget = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(resource);
                    // The zoom view is told the bitmap's real size; a 1080×1920 bitmap sets height
                    // 1920 and width 1080.
                    imageView.setIntrinsicHeight(resource.getHeight());
                    imageView.setIntrinsicWidth(resource.getWidth());
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            };
            // Glide.with(this) ties the request to this activity's lifecycle.
            Glide.with(this).asBitmap().load(imageUrl).into(imageTarget);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle saveInstanceBundle)
    {
        super.onCreate(saveInstanceBundle);
        setContentView(R.layout.activity_image_preview);
        imageView=findViewById(R.id.preview_image);
        // The view must be found and the URL read before loadImage, which uses both.
        readIntentExtras();
        loadImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
