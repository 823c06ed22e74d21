/*
 * Shows a list of caller-supplied views as a looping, auto-advancing ViewPager2 banner with a row
 * of indicator dots. setData hands the views to the inner adapter. The adapter builds one dot per
 * view and pads the list with an image snapshot of the last view in front and one of the first
 * view at the end, so the real pages sit at positions 1 to n. The page-change callback turns a
 * landing on either snapshot into a silent jump to the matching real page. selectPage then lights
 * that page's dot and queues a main-thread message that scrolls on after the page's delay. Dots
 * take the drawable set by setDotDrawableId, so that must be set before setData.
 */
package com.android.app.content.avds.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseLongArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.galtenor.kxqp.util.ImageViewUtil;
import com.galtenor.kxqp.log.DebugLog;
import com.sollevia.clouds.R;
import com.sollevia.clouds.help.adapter.BaseViewHolder;
import com.sollevia.clouds.help.adapter.BaseRecyclerAdapter;
import com.mibelor.masteraid.core.DisplayUtil;
import com.sollevia.clouds.help.ViewBitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * VP自轮播，抽象为自轮播
 */
public class ViewPollingLayout extends RelativeLayout {
    /**
     * The only message type the handler acts on; removing it cancels any queued auto-advance.
     */
    private static final int MSG_PLAY_NEXT = 7;
    /**
     * Tag passed along with every snapshot drawable handed to ImageViewUtil.
     */
    private static final String SIMULATE_IMAGE = "simulateView";

    private ViewPager2 viewPager;
    private LinearLayout dotLayout;
    private Context context;
    private int dotDrawableId;
    private ViewPager2.OnPageChangeCallback pageCallback;
    private PollingAdapter adapter;

    /**
     * Auto-advance delay in milliseconds per real page, keyed by the 0-based real index (adapter
     * position minus one). A page with no entry reads as 0 and never advances on its own.
     */
    private final SparseLongArray delays = new SparseLongArray();

    /**
     * Bound to the main looper, so the scroll in handleMessage touches the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PLAY_NEXT) {
                handler.removeMessages(MSG_PLAY_NEXT);
                if (adapter != null) {
                    List<View> datas = adapter.getDatas();
                    if (datas != null) {
                        // arg1 holds the adapter position that was selected when the message was
                        // queued. With three real views the list has five items, so from position
                        // 3 this scrolls with animation to the end snapshot at 4, and the page
                        // callback then jumps to 1. The modulo wraps to 0 only when arg1 is the
                        // last item.
                        viewPager.setCurrentItem((msg.arg1 + 1) % datas.size());
                    }
                }
            }
        }
    };

    public ViewPager2 getViewPager2() {
        return viewPager;
    }

    public LinearLayout getDotLayout() {
        return dotLayout;
    }

    public ViewPollingLayout(Context context) {
        this(context, null);
    }

    public ViewPollingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPollingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.bottomMargin = DisplayUtil.dp2px(context, 5);
        dotLayout.setLayoutParams(layoutParams);
        addView(dotLayout);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        adapter = new PollingAdapter(context, R.layout.fk8, new ArrayList<>());
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Page that was showing when a drag began, or -1 while no drag is pending.
            int pendingPage = -1;

            @Override
            public void onPageScrollStateChanged(int state) {
                // A user drag cancels the queued advance, so the timer never scrolls the pager
                // under the finger.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    handler.removeMessages(MSG_PLAY_NEXT);
                    pendingPage = viewPager.getCurrentItem();
                } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // When a drag ends back on the page it started from, ViewPager2 selects no new
                    // page. onPageSelected is replayed here so the advance cancelled at drag start
                    // is queued again.
                    if (pendingPage != -1 && pendingPage == viewPager.getCurrentItem()) {
                        onPageSelected(pendingPage);
                        pendingPage = -1;
                    }
                }
                // Scroll states and scroll offsets are forwarded with raw adapter positions,
                // snapshots included.
                if (pageCallback != null) {
                    pageCallback.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageCallback != null) {
                    pageCallback.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                List<View> datas = adapter.getDatas();
                // Four or more items means at least two real views plus both snapshots. A single
                // view is never padded, so it gets no dots, no jumps and no timer.
                if (datas != null && datas.size() >= 4) {
                    int size = datas.size();
                    // Position size - 1 is the snapshot of the first view. After 300 ms the pager
                    // moves without animation to real position 1; that selection runs this method
                    // again and lands in the else branch.
                    if (position == size - 1) {
                        viewPager.postDelayed(() -> scrollToFirst(), 300);
                    } else if (position == 0) {
                        // Position 0 is the snapshot of the last view, so jumpTo moves to size -
                        // 2, the last real page. With three real views (five items) that is
                        // position 3.
                        viewPager.postDelayed(() -> jumpTo(size), 300);
                    } else {
                        // Only real pages reach the outside onPageSelected, so it receives
                        // positions 1 to n, still offset by the leading snapshot.
                        selectPage(position);
                        if (pageCallback != null) {
                            pageCallback.onPageSelected(position);
                        }
                    }
                }
            }

            private void scrollToFirst() {
                viewPager.setCurrentItem(1, false);
            }

            private void jumpTo(int size) {
                viewPager.setCurrentItem(size - 2, false);
            }
        });
    }

    //设置每一页的下轮播间隔
    public void setPageDelay(int key, long delay) {
        // key is the 0-based real index, the same p that selectPage computes. A delay of 0 means
        // that page does not advance automatically.
        delays.put(key, delay);
    }

    /**
     * Read only when dots are built in upDateData, so a later change does not alter dots that
     * already exist.
     */
    public void setDotDrawableId(int dotDrawableId) {
        this.dotDrawableId = dotDrawableId;
    }

    public void setOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        pageCallback = callback;
    }

    //更新小圆点状态  position: 0,1,2,3,4,5...
    private void selectPage(int position) {
        int childCount = dotLayout.getChildCount();
        // Converts the adapter position to a real index by skipping the leading snapshot: position
        // 1 lights dot 0.
        int p = position - 1;
        // Dot states stay as they are when p lies past the last dot.
        if (childCount > 0 && p < childCount) {
            for (int i = 0; i < childCount; i++) {
                View childAt = dotLayout.getChildAt(i);
                if (childAt != null) {
                    childAt.setSelected(i == p);
                }
            }
        }
        // Keeps at most one advance queued, because any pending message is dropped before the new
        // one is sent. A page without a delay queues nothing and leaves an earlier pending message
        // in place.
        long delay = delays.get(p);
        if (delay != 0) {
            handler.removeMessages(MSG_PLAY_NEXT);
            Message message = handler.obtainMessage(MSG_PLAY_NEXT);
            message.arg1 = position;
            handler.sendMessageDelayed(message, delay);
        }
    }

    public void setData(List<View> viewList) {
        // An empty list only hides the layout; the adapter keeps its previous items.
        if (viewList.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // Copied first because upDateData inserts the two snapshots into the list it is given,
        // which is the caller's own list. getViewList therefore returns the views without
        // snapshots.
        this.viewList = new ArrayList<>(viewList);
        handler.removeMessages(MSG_PLAY_NEXT);
        setVisibility(VISIBLE);
        adapter.upDateData(viewList);
    }

    /**
     * Cancels only the advance that is queued now; the next page selection queues a new one.
     */
    public void stopPolling() {
        handler.removeMessages(MSG_PLAY_NEXT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        List<View> datas = adapter.getDatas();
        int current = viewPager.getCurrentItem();
        // Restarts the timer that onDetachedFromWindow cancelled, but only when the pager rests on
        // a real page of a padded list.
        if (datas != null && datas.size() >= 4 && current > 0 && current < datas.size() - 1) {
            selectPage(current);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(MSG_PLAY_NEXT);
        super.onDetachedFromWindow();
    }

    /**
     * The caller's views from the last non-empty setData, without snapshots; null until then.
     */
    private List<View> viewList;

    public List<View> getViewList() {
        return viewList;
    }

    class PollingAdapter extends BaseRecyclerAdapter<View> {

        public PollingAdapter(Context mContext, int mLayoutResId, List<View> mDatas) {
            super(mContext, mLayoutResId, mDatas);
        }

        @Override
        public void upDateData(List<View> datas) {
            // Looping needs at least two views; a single view gets neither dots nor snapshots.
            boolean canLoop = datas.size() > 1;
            dotLayout.removeAllViews();
            if (canLoop) {
                for (int i = 0; i < datas.size(); i++) {
                    View dot = new View(context);
                    dot.setBackgroundResource(dotDrawableId);
                    dot.setSelected(false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            DisplayUtil.dp2px(mContext, 8),
                            DisplayUtil.dp2px(mContext, 8)
                    );
                    params.gravity = Gravity.CENTER;
                    params.leftMargin = DisplayUtil.dp2px(mContext, 13f);
                    dot.setLayoutParams(params);
                    dotLayout.addView(dot);
                }
                dotLayout.setVisibility(VISIBLE);

                //头部添加尾部simulateView
                List<View> simulateRealViews = new ArrayList<>();
                // Snapshot sources in order: the last view, inserted at index 0, then the first
                // view, appended. Views a, b, c become [snapshot of c, a, b, c, snapshot of a].
                simulateRealViews.add(datas.get(datas.size() - 1));
                simulateRealViews.add(datas.get(0));
                for (int i = 0; i < simulateRealViews.size(); i++) {
                    View realView = simulateRealViews.get(i);
                    ImageView simulateView = new ImageView(context);
                    // The snapshot can stay empty when no bitmap is available yet;
                    // onBindViewHolder tries again.
                    fillSimulateView(realView, simulateView);
                    if (i == 0) {
                        datas.add(0, simulateView);
                    } else {
                        datas.add(simulateView);
                    }
                }
            }
            super.upDateData(datas);
            if (canLoop) {
                // Starts on the first real page without animation. ViewPager2 fires no selection
                // when it is already at item 1, so selectPage is called directly to light dot 0
                // and queue the first advance.
                viewPager.setCurrentItem(1, false);
                if (viewPager.getCurrentItem() == 1) {
                    selectPage(1);
                }
            }
        }

        private void fillSimulateView(View realView, ImageView simulateView) {
            // A null bitmap leaves the ImageView without a drawable, and onBindViewHolder treats
            // that as a cue to retry.
            Bitmap bitmap = ViewBitmapUtil.getBitmap(realView);
            Log.d("ViewPollingLayout", "fillSimulateView: " + bitmap);
            if (bitmap != null) {
                ImageViewUtil.setImageDrawable(simulateView, new BitmapDrawable(context.getResources(), bitmap), SIMULATE_IMAGE);
            }
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each page container fills the pager, because ViewPager2 requires its pages to match
            // the parent in both dimensions.
            BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            holder.convertView.setLayoutParams(lp);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull final BaseViewHolder viewHolder, final int position) {
            // The items are View instances rather than plain data, so binding moves the view
            // itself into this holder.
            View mView = mDatas.get(position);
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (getItemCount() > 1) {
                // Retries an empty snapshot at bind time. Position 0 copies the last real view at
                // itemCount - 2, and the last position copies the first real view at 1.
                if (position == 0 && mView instanceof ImageView && ((ImageView) mView).getDrawable() == null) {
                    fillSimulateView(mDatas.get(getItemCount() - 2), (ImageView) mView);
                } else if (position == getItemCount() - 1 && mView instanceof ImageView && ((ImageView) mView).getDrawable() == null) {
                    fillSimulateView(mDatas.get(1), (ImageView) mView);
                }
            }
            DebugLog.logDebug("ViewPollingLayout", "onBindViewHolder: " + parent + ", " + mView + ", " + position);
            // A view can have only one parent, so it is detached from any earlier holder before it
            // is added here; addView would throw otherwise.
            if (parent != null) {
                parent.removeView(mView);
            }
            ((ViewGroup) viewHolder.convertView).removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            ((ViewGroup) viewHolder.convertView).addView(mView, layoutParams);
        }
    }
}
