/*
 * Shows a single-choice grid of feedback types. selectedPosition starts at 0, so the first type
 * counts as chosen before any tap. Tapping a row records its position and rebinds every row, so
 * only that row gets the selected background and text color. getSelectedType hands the chosen bean
 * to the activity, or null when the list is null or has no entry at that position.
 */
package com.sollevia.daclouddual.main.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.data.FeedbackTypeBean;

import java.util.List;

public class FeedbackTypeAdapter extends RecyclerView.Adapter {
    /**
     * Defaults to the first item; it changes only through selectPosition.
     */
    private int selectedPosition = 0;
    private List<FeedbackTypeBean> types;
    private Context context;

    public FeedbackTypeAdapter(Context context, List<FeedbackTypeBean> types) {
        this.types = types;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createHolder only creates FeedbackTypeViewHolder instances.
        bindItem((FeedbackTypeViewHolder) viewHolder,i);
    }

    public void bindItem(FeedbackTypeViewHolder holder,final int position) {
        FeedbackTypeBean bean=types.get(position);
        if(bean!=null)
        {
            holder.label.setText(bean.name);
            // Both branches set the background and the text color, because a recycled row may
            // still carry the other state.
            if(position==selectedPosition)
            {
                holder.label.setBackgroundResource(R.drawable.bg_question_type_selected);
                holder.label.setTextColor(context.getResources().getColor(R.color.tab_color_checked));
            }
            else
            {
                holder.label.setTextColor(context.getResources().getColor(R.color.tab_color_unchecked));
                holder.label.setBackgroundResource(R.drawable.bg_question_type_unselect);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time; that works because each selection
                    // rebinds the whole list.
                    selectPosition(position);
                }
            });
        }
    }

    private void selectPosition(int position) {
        selectedPosition=position;
        // A full refresh redraws both the previously selected row and the newly selected one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return types!=null?types.size():0;
    }

    public FeedbackTypeViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_question_type,null);
        FeedbackTypeAdapter.FeedbackTypeViewHolder holder=new FeedbackTypeAdapter.FeedbackTypeViewHolder(view);
        return holder;
    }

    public FeedbackTypeBean getSelectedType() {
        // The size check handles an empty list: a size of 0 is not greater than 0, so null is
        // returned and no type is sent.
        if(types!=null && types.size()>selectedPosition)
        {
            return types.get(selectedPosition);
        }
        return null;
    }

    public static class FeedbackTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        public FeedbackTypeViewHolder(View itemView) {
            super(itemView);
            this.label=itemView.findViewById(R.id.tv_text);
        }
    }
}
