/*
 * Keeps the list an adapter displays apart from the list being edited, and moves edits across
 * either at once or through a DiffUtil pass on an AsyncTask. setItems replaces the data and bumps
 * dataRevision; refresh acts only while that differs from appliedRevision and builds the new list
 * through getItems. Listeners hear of an immediate swap through onDataChanged and of a diffed one
 * through onDiffResult, and the revision counters decide whether a finished diff still applies.
 */
package com.zero.support.common.widget.recycler;

import android.os.AsyncTask;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据源管理 相比原始的adapter直接操作数组，这里多了两层 数据缓冲<br/>
 */
public class DiffItemManager {

    List<ItemEventListener> currentItems = Collections.emptyList();//当前显示到界面的数据
    List<ItemEventListener> dataItems = new ArrayList<>();        //原始数据
    List<ItemEventListener> leadingItems = new ArrayList<>();             //前置占位
    List<ItemEventListener> trailingItems = new ArrayList<>();               //后置占位
    private int appliedRevision = 0;             //最后一次刷新的时候的数据版本，主要是用来避免刷新和异步任务提交的时候出现竞争问题
    /**
     * Incremented by each setItems; the displayed list is stale whenever this differs from
     * appliedRevision.
     */
    private int dataRevision = 0;
    private int footerThreshold;
    private int headerThreshold;
    private ItemEventListener headerItem;
    private ItemEventListener footerItem;
    private ItemEventListener emptyItem;
    private List<DataChangeListener> listeners = new CopyOnWriteArrayList<>();

    private void dispatchDiffResult(DiffUtil.DiffResult result) {
        for (DataChangeListener listener : listeners) {
            listener.onDiffResult(result);
        }
    }

    //同步最新数据
    private void applyDiffResult(List<ItemEventListener> data, DiffUtil.DiffResult result) {
        if (dataRevision != appliedRevision) {
            currentItems = data;
            appliedRevision = dataRevision;
            dispatchDiffResult(result);
        }
    }

    private void dispatchDataChanged() {
        for (DataChangeListener listener : listeners) {
            listener.onDataChanged();
        }
    }

    public ItemEventListener getItem(int position) {
        // With no displayed items, any position yields the empty item if one is set; otherwise the
        // list's get throws for a position out of range.
        if (currentItems.size() == 0 && emptyItem != null) {
            return emptyItem;
        }
        return currentItems.get(position);
    }

    //主要用于写入到currentItems之前的编辑
    public List<ItemEventListener> getItems() {
        // A fresh list is built only while edits are pending; otherwise a copy of currentItems is
        // returned, so callers cannot alter what is displayed.
        if (dataRevision != appliedRevision) {
            List<ItemEventListener> events = new ArrayList<>(leadingItems.size() + dataItems.size() + dataItems.size());
            events.addAll(leadingItems);
            events.addAll(dataItems);
            events.addAll(trailingItems);
            // The header goes first, only when the list has at least headerThreshold items. The
            // footer is appended only when it has at most footerThreshold items.
            if (events.size() >= headerThreshold && headerItem != null) {
                events.add(0, headerItem);
            }
            if (events.size() <= footerThreshold && footerItem != null) {
                events.add(footerItem);
            }

            if (events.size() == 0) {
                if (emptyItem != null) {
                    events.add(emptyItem);
                }
            }
            return events;
        } else {
            return new ArrayList<>(currentItems);
        }
    }

    /**
     * 添加数据源变化监听器 @see DataChangeListener
     * 在添加的时候执行刷新的初始化刷新
     */
    public void addListener(DataChangeListener listener) {
        listeners.add(listener);
        listener.onDataChanged();
    }

    public void setItems(List<? extends ItemEventListener> data) {
        dataItems.clear();
        dataItems.addAll(data);
        ++dataRevision;
    }

    public void refresh(boolean immediate) {
        // The immediate path swaps the list and notifies a full change; the other path snapshots
        // currentItems and the freshly built list, diffs them off the main thread, and tags the
        // task with appliedRevision at submission.
        if (dataRevision != appliedRevision) {
            if (immediate) {
                currentItems = getItems();
                appliedRevision = dataRevision;
                dispatchDataChanged();
            } else {
                new DiffTask(new ArrayList<>(currentItems), getItems(), appliedRevision).execute();
            }
        }
    }

    public int getItemCount() {
        return currentItems.size();
    }

    /**
     * 数据源变化监听器
     */
    public interface DataChangeListener {
        void onDiffResult(DiffUtil.DiffResult result);

        void onDataChanged();
    }

    /**
     * Diffs two list snapshots in doInBackground and publishes the result on the main thread
     * through onPostExecute.
     */
    private class DiffTask extends AsyncTask {

        List<ItemEventListener> oldItems;
        List<ItemEventListener> newItems;
        int revision;
        /**
         * Holds the dataRevision that newItems was built from.
         */
        int targetRevision = dataRevision;

        public DiffTask(List<ItemEventListener> oldItems, List<ItemEventListener> newItems, int revision) {
            this.oldItems = oldItems;
            this.newItems = newItems;
            this.revision = revision;
        }

        protected DiffUtil.DiffResult computeDiff(Void... params) {
            return DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldItems.size();
                }

                @Override
                public int getNewListSize() {
                    return newItems.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    ItemEventListener oldEvent = oldItems.get(oldItemPosition);
                    ItemEventListener newEvent = newItems.get(newItemPosition);
                    // Items count as the same item whenever their classes match, so equals then
                    // decides whether a matched pair changed: replacing one A with an unequal A at
                    // position 0 yields a change at 0, not a removal and an insertion.
                    return oldEvent.getClass() == newEvent.getClass();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    ItemEventListener oldEvent = oldItems.get(oldItemPosition);
                    ItemEventListener newEvent = newItems.get(newItemPosition);
                    return oldEvent.equals(newEvent);
                }
            }, true);
        }

        protected void publishDiff(DiffUtil.DiffResult result) {
            // Example: applied is 0, and two setItems and refreshes create tasks (0→1) and (0→2).
            // If the first finishes first, it applies the revision-1 list, applyDiffResult sets
            // applied to 2, it is reset to the target 1, and refresh starts (1→2) against the new
            // display. The (0→2) task then sees 1 ≠ 0 and is dropped, and (1→2) applies last.
            if (revision == appliedRevision) { //避免多次刷新，只有最后一次生效
                applyDiffResult(newItems, result);
                appliedRevision = targetRevision;
                refresh(false);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return computeDiff();
        }

        @Override
        protected void onPostExecute(Object result) {
            publishDiff((DiffUtil.DiffResult) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
