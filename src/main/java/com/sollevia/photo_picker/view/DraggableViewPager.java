/*
 * A ViewPager whose current page can be dragged vertically and then either flung off screen or
 * sprung back, with the pager's background fading as the page moves. onInterceptTouchEvent claims
 * mostly vertical moves by setting isDragging, and onTouchEvent then moves the current page view.
 * When the finger lifts, onTouchEvent picks animateDismiss or animateBack from the velocity and
 * distance. The page view comes from ViewTrackingAdapter, which setAdapter wraps around any
 * adapter so that setPrimaryItem records it. backgroundColor keeps the base color, and fades call
 * super.setBackgroundColor so the faded values never overwrite it.
 */
package com.sollevia.photo_picker.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sollevia.photo_picker.ColorUtils;

public class DraggableViewPager extends ViewPager {
    /**
     * onDismissed runs after the dismiss animation ends. isDismissBlocked is checked before that
     * animation starts, and returning true makes a release that would dismiss do nothing.
     */
    public interface DragCallback {
        void onDismissed();
        void onPageSelected(int index);
        boolean isDismissBlocked();
    }

    /**
     * Base color that every fade scales from; only setBackgroundColor changes it.
     */
    private int backgroundColor = Color.BLACK;
    private DragCallback callback;
    private float downX = 0f;
    private float downY = 0f;
    /**
     * Page view Y captured on ACTION_DOWN in onTouchEvent while a drag is active, and 0 until
     * then; animateBack returns to it and animateDismiss compares against it.
     */
    private float restY = 0f;
    private float dismissDistance = 0f;
    /**
     * Pixels per second, because onTouchEvent computes velocity with units of 1000.
     */
    private float flingVelocity = 1000f;
    /**
     * Background alpha multiplier left by the latest drag move; both animations start their fade
     * from it.
     */
    private float alphaFactor = 1f;
    private boolean isDragging = false;
    private boolean isAnimating = false;
    private VelocityTracker velocityTracker;

    public DraggableViewPager(Context context) {
        this(context, null);
    }

    public DraggableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        velocityTracker = VelocityTracker.obtain();
        // Integer division happens before the cast, so a 1922 px tall screen gives 480.
        dismissDistance = (float) (getResources().getDisplayMetrics().heightPixels / 4);

        // Forwards page selections; callback is read at call time, so a later setCallback still
        // takes effect.
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                if (callback != null) {
                    callback.onPageSelected(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) { }
        });
    }

    /**
     * Moves the page back to restY in 300 ms with overshoot and raises the alpha linearly with the
     * animated fraction from alphaFactor to 1, e.g. 0.6 at fraction 0.5 gives 0.8.
     */
    private void animateBack() {
        if (isAnimating) return;
        if (getCurrentView() == null) return;
        ValueAnimator animator = ValueAnimator.ofFloat(getCurrentView().getY(), restY);
        animator.setDuration(300L);
        animator.setInterpolator(new OvershootInterpolator(3f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The current view is fetched again on every frame rather than captured once.
                getCurrentView().setY((float) animation.getAnimatedValue());
                DraggableViewPager.super.setBackgroundColor(ColorUtils.adjustAlpha(getBackgroundColor(), alphaFactor + (1f - alphaFactor) * animation.getAnimatedFraction()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // isAnimating is set only when the animator starts, and it blocks touch handling
                // and new animations until the end.
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }
        });
        animator.start();
    }

    /**
     * Returns null when there is no adapter, before the first setPrimaryItem, or when a Fragment
     * item has no view yet.
     */
    private View getCurrentView() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof DraggableViewPager.ViewTrackingAdapter) {
            return ((ViewTrackingAdapter) adapter).getCurrentView2();
        }
        return null;
    }

    private void animateDismiss() {
        if (callback != null) {
            if (callback.isDismissBlocked()) {
                return;
            }
        }

        if (isAnimating) return;
        if (getCurrentView() == null) return;

        // A page below restY gets +1 and goes to full screen height, while any other page,
        // including one exactly at restY, goes to minus that height; the target is absolute, not
        // relative to restY.
        int dir = getCurrentView().getY() - restY > 0 ? 1 : -1;
        float height = getResources().getDisplayMetrics().heightPixels;
        ValueAnimator animator = ValueAnimator.ofFloat(getCurrentView().getY(), dir * height);
        animator.setDuration(400L);
        animator.setInterpolator(new AnticipateInterpolator(1f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getCurrentView().setY((float) animation.getAnimatedValue());
                // Alpha falls from alphaFactor to 0 with the fraction, e.g. 0.8 at fraction 0.5
                // gives 0.4.
                DraggableViewPager.super.setBackgroundColor(ColorUtils.adjustAlpha(getBackgroundColor(), alphaFactor * (1f - animation.getAnimatedFraction())));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onDismissed is reported only here, after the page has left the screen.
                isAnimating = false;
                if (callback != null) {
                    callback.onDismissed();
                }
            }

        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While an animation runs the pager intercepts nothing, so events pass to the children.
        if (isAnimating) return false;
        boolean isHorizontal = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the reference fixed while the page view itself
                // moves.
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = ev.getRawX() - downX;
                float deltaY = ev.getRawY() - downY;
                // Take over mostly vertical moves past the touch slop
                if (Math.max(Math.abs(deltaX), Math.abs(deltaY)) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(deltaX) < Math.abs(deltaY)) {
                    // Example: a slop of 16, deltaX 5 and deltaY 30 pass both tests, so the drag
                    // starts. isHorizontal true here just means this pager takes the gesture.
                    isDragging = true;
                    isHorizontal = true;
                } else {
                    // Horizontal swipes and moves still inside the slop clear the flag, so
                    // onTouchEvent leaves them to normal paging.
                    isDragging = false;
                }
                break;
        }
        try {
            // Unclaimed events go to ViewPager's own intercept; an IllegalArgumentException from
            // it is printed and treated as not intercepted.
            return isHorizontal ? isHorizontal : super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an active drag, a tracked view or a finished animation, the event gets ordinary
        // ViewPager paging.
        if (!isDragging || getCurrentView() == null || isAnimating) {
            return super.onTouchEvent(ev);
        }
        // Every drag event is fed to the tracker before the switch, so the release velocity
        // includes the last move.
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                restY = getCurrentView().getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The page follows a fifth of finger travel: 250 px down moves it 50 px, and with
                // a dismissDistance of 480 alphaFactor becomes 1 - 50/480, about 0.896.
                float deltaY = (ev.getRawY() - downY) / 5f;
                getCurrentView().setY(restY + deltaY);
                alphaFactor = 1f - Math.abs(deltaY) / dismissDistance;
                DraggableViewPager.super.setBackgroundColor(ColorUtils.adjustAlpha(getBackgroundColor(), alphaFactor));
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                // Either test dismisses. The distance test uses raw finger travel, not the reduced
                // page offset, so with 480 the finger must pass 480 px while the page has moved
                // only about 96. ACTION_CANCEL is handled like ACTION_UP.
                if (Math.abs(velocityTracker.getYVelocity()) > flingVelocity
                        || Math.abs(ev.getRawY() - downY) > dismissDistance) {
                    animateDismiss();
                } else {
                    animateBack();
                }
                // Clearing the tracker and the flag makes the next gesture start fresh.
                velocityTracker.clear();
                isDragging = false;
                break;
        }
        // Consuming every drag event keeps ViewPager from paging during the drag.
        return true;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Each non-null adapter is wrapped so the current page view can be tracked; getAdapter
        // then returns the wrapper, not the adapter passed in.
        super.setAdapter(adapter == null ? null : new ViewTrackingAdapter(adapter));
    }

    public void setCallback(DragCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the stored base color, not the faded color on screen.
     */
    private int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Storing the color lets later fades scale from it.
        backgroundColor = color;
    }

    public void setBackgroundColorRes(int id) {
        // Resolves a color resource id and goes through setBackgroundColor, so the base color is
        // stored too.
        setBackgroundColor(ContextCompat.getColor(getContext(), id));
    }

    /**
     * Delegating adapter that remembers the view of the current primary item.
     */
    private static final class ViewTrackingAdapter extends PagerAdapter {
        private PagerAdapter adapter;
        private View currentView;

        ViewTrackingAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            // Changes on the wrapped adapter are relayed through PagerAdapter's own
            // notifyDataSetChanged on this wrapper, reaching observers held by the wrapper itself.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    ViewTrackingAdapter.super.notifyDataSetChanged();
                }
            });
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, position, object);
        }

        /**
         * Records the current page view before delegating. A Fragment item gives its view through
         * getView(); other object types leave the previous value in place.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                currentView = (View) object;
            } else if (object instanceof Fragment) {
                currentView = ((Fragment) object).getView();
            }
            // The current view is recorded before the wrapped adapter sees the call.
            adapter.setPrimaryItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return adapter.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(View container) {
            adapter.startUpdate(container);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            return adapter.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            adapter.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            if (object instanceof View) {
                currentView = (View) object;
            } else if (object instanceof Fragment) {
                currentView = ((Fragment) object).getView();
            }
            // Same tracking as the ViewGroup overload, for the older View container signature.
            adapter.setPrimaryItem(container, position, object);
        }

        @Override
        public void finishUpdate(View container) {
            adapter.finishUpdate(container);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            adapter.restoreState(state, loader);
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public float getPageWidth(int position) {
            return adapter.getPageWidth(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are kept on the wrapped adapter, not on this wrapper.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public void notifyDataSetChanged() {
            // Delegates to the wrapped adapter, whose notification comes back through the observer
            // set up in the constructor.
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(position);
        }

        /**
         * Can be null or can still hold an earlier view when the primary object is neither a View
         * nor a Fragment.
         */
        public View getCurrentView2() {
            return currentView;
        }
    }
}
