/*
 * Adapter for an accordion-style FAQ list in which each row shows a question title, and tapping
 * the title shows or hides its answer. Expansion state is kept as a set of FaqBean ids rather than
 * positions. Every tap rebinds the whole list, and bindItem reads that set to choose between the
 * expanded and the folded look.
 */
package com.sollevia.daclouddual.main.faq;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.app.R;
import com.sollevia.daclouddual.main.data.FaqBean;

import java.util.HashSet;
import java.util.List;

/**
 * filename: FaqAdapter
 * description: 常见问题列表适配器
 *
 */
public class FaqAdapter extends RecyclerView.Adapter {

    private List<FaqBean> faqList;
    /**
     * Ids of the items currently expanded; two items that share an id open and close together.
     */
    private HashSet<Integer> expandedIds;

    public FaqAdapter(List<FaqBean> faqList) {
        this.faqList = faqList;
        expandedIds = new HashSet<>();
    }

    @Override
    public int getItemCount() {
        return faqList == null ? 0 : faqList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFaqViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(ViewHolder holder, int position) {
        final FaqBean item = faqList.get(position);
        if (item == null) {
            return;
        }
        holder.titleView.setText(item.title);
        // An item expands only if its id is in the set and its answer is non-empty. An item with
        // an empty answer keeps the down arrow even after a tap has put its id into the set.
        if (!TextUtils.isEmpty(item.desc) && expandedIds.contains(item.id)) {
            holder.descView.setText(item.desc);
            holder.descView.setVisibility(View.VISIBLE);
            holder.foldIcon.setImageResource(R.drawable.arrow_up);
        } else {
            // Holders are reused, so the folded branch clears the text and hides the view;
            // otherwise a recycled row could still show another item's answer.
            holder.descView.setText("");
            holder.descView.setVisibility(View.GONE);
            holder.foldIcon.setImageResource(R.drawable.arrow_down);
        }
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping item 2 while the set is {0} gives {0, 2}; tapping it again
                // gives {0}.
                if (expandedIds.contains(item.id)) {
                    expandedIds.remove(item.id);
                } else {
                    expandedIds.add(item.id);
                }
                // 刷新列表
                notifyDataSetChanged();
            }
        });
    }

    public ViewHolder createFaqViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_faq_item, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView descView;
        private ImageView foldIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
            descView = itemView.findViewById(R.id.desc_tv);
            foldIcon = itemView.findViewById(R.id.fold_iv);
        }
    }
}
