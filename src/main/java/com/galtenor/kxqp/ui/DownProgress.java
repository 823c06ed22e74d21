/*
 * Horizontal download indicator that places a progress bar with a percentage label to its right,
 * both centred vertically. initViews inflates the two children by name, the bar as index 0 and the
 * label as index 1, and every other method reaches them through getChildAt. onMeasure gives the
 * label a fixed width and the bar the remaining width. onSizeChanged caches the height that
 * onLayout uses for centring, and setProgress updates bar and label together, with the text from
 * formatPercent.
 */
package com.galtenor.kxqp.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollevia.kxqp.gs.display.ResourceUtils;

public class DownProgress extends ViewGroup {
    /**
     * Display density used to turn dp sizes into pixels; it is set only in initViews.
     */
    private float density;
    /**
     * Cached in onSizeChanged and read by onLayout for vertical centring.
     */
    private int viewHeight;
    private int viewWidth;
    public DownProgress(Context context) {
        super(context);
    }

    /**
     * Only this constructor, the one LayoutInflater uses when inflating from XML, builds the two
     * children that the rest of the class expects.
     */
    public DownProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DownProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews(Context context){
        density = getContext().getResources().getDisplayMetrics().density;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so addView gives them default layout params; the order of the
        // addView calls sets the child indices, bar first and label second.
        ProgressBar progressBar = (ProgressBar)inflater.inflate(ResourceUtils.getLayoutId(context, "down_progress_main"), null,false);
        addView(progressBar);
        TextView textView =  (TextView)inflater.inflate(ResourceUtils.getLayoutId(context, "down_progress_text"), null, false);
        addView(textView);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfViewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The label is exactly 26dp wide and at most the parent's height; the bar gets the
        // remaining width exactly and at most 6dp of height. Example: density 2 and a width of
        // 400px give a 52px label and a 348px bar up to 12px tall.
        int textViewWidthSpec = MeasureSpec.makeMeasureSpec((int) (26f * density), MeasureSpec.EXACTLY);
        int textViewHeightSpec = MeasureSpec.makeMeasureSpec(selfViewHeight, MeasureSpec.AT_MOST);
        ProgressBar progressBar = (ProgressBar) getChildAt(0);
        TextView textView = (TextView) getChildAt(1);
        textView.measure(textViewWidthSpec, textViewHeightSpec);
        int progressBarWidthSpec = MeasureSpec.makeMeasureSpec(selfViewWidth - textView.getMeasuredWidth(), MeasureSpec.EXACTLY);
        int progressBarHeightSpec = MeasureSpec.makeMeasureSpec((int) (6f * density), MeasureSpec.AT_MOST);
        progressBar.measure(progressBarWidthSpec, progressBarHeightSpec);
        // Records this view's own size from the incoming specs; the children's sizes were already
        // fixed above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //第一个参数：是否需要调整子布局位置和大小。
        //第二~五个参数是上下左右相对于当前布局的位置。
        ProgressBar progressBar = (ProgressBar) getChildAt(0);
        TextView textView = (TextView) getChildAt(1);
        int progressBarHeight = progressBar.getMeasuredHeight();
        int progressBarWidth = progressBar.getMeasuredWidth();
        int textViewHeight = textView.getMeasuredHeight();
        int textViewWidth = textView.getMeasuredWidth();
        int seekBarLeft = 0;
        // Centres each child on the cached height, so a height of 40 and a 12px bar give a top of
        // 14 and a bottom of 26.
        int seekBarTop = (int) ((viewHeight - progressBarHeight) / 2f);
        int seekBarBottom = seekBarTop + progressBarHeight;
        int seekBarRight = seekBarLeft + progressBarWidth;
        progressBar.layout(seekBarLeft, seekBarTop, seekBarRight, seekBarBottom);
        // The label starts where the bar ends, so the two together fill the measured width.
        int textViewLeft = seekBarRight;
        int textViewTop = (int)((viewHeight - textViewHeight) / 2f);
        int textViewRight = textViewLeft + textViewWidth;
        int textViewBottom = textViewTop + textViewHeight;
        textView.layout(textViewLeft, textViewTop, textViewRight, textViewBottom);
    }

    /**
     *  设置当前下载进度
     * @param maxPrgress 总长度
     * @param progress 当前长度
     */
    public void setProgress(int maxPrgress, int progress){
        // Progress above the maximum is clamped, so 250 of 200 shows a full bar and "100%".
        if(progress >= maxPrgress){
            progress = maxPrgress;
        }
        // Makes the view visible on every update.
        setVisibility(VISIBLE);
        ProgressBar progressBar = (ProgressBar) getChildAt(0);
        progressBar.setMax(maxPrgress);
        progressBar.setProgress(progress);
        TextView textView = (TextView) getChildAt(1);
        textView.setText(formatPercent(progress, maxPrgress));
        Log.d("DownProgress", "setProgress progress: " + progress);
    }

    public static String formatPercent(long progress, long maxProgress){
        // Integer division rounds down, so 999 of 1000 shows 99%. A maxProgress of 0 shows 0%.
        if (maxProgress == 0) {
            return "0%";
        }
        // The inputs are long, so progress * 100 is computed without int overflow even for totals
        // above about 21 million.
        int percent = (int)(progress * 100 / maxProgress);
        return percent + "%";
    }

    /**
     * Read back from the bar, so they return the clamped values last set by setProgress.
     */
    public int getCurrentPrgress(){
        return ((ProgressBar)getChildAt(0)).getProgress();
    }

    public int getMaxProgress(){
        return ((ProgressBar)getChildAt(0)).getMax();
    }

    /**
     *  隐藏文字
     */
    public void hideText(){
        ((TextView) getChildAt(1)).setVisibility(GONE);
    }

    public void setBgBlueDrawable(Context context){
        ProgressBar progressBar = (ProgressBar) getChildAt(0);
        // The drawable is found by name in the app's package at run time; if it is missing,
        // getIdentifier returns 0 and getDrawable throws.
        int resId = context.getResources().getIdentifier("download_progress_blue_bg", "drawable",
                context.getPackageName());
        Drawable drawable = context.getResources().getDrawable(resId);
        progressBar.setProgressDrawable(drawable);
    }
}
