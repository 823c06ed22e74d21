/*
 * Shows a list of MsgItemBean entries as rows that each display the item's title, and opens
 * MsgDetailActivity when a row is tapped. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which forward to createHolder and bindView. The holder caches the title
 * TextView, so binding only sets text and a click listener. The list is held by reference, so
 * changes to it appear only after the adapter is notified.
 */
package com.sollevia.daclouddual.main.messagecenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.daclouddual.main.data.MsgItemBean;
import com.sollevia.databinding.R;

import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter {

    List<MsgItemBean> items;
    Context context;

    public MsgAdapter(Context context, List<MsgItemBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindView((MsgViewHolder) viewHolder, i);
    }

    /**
     * Views are recycled, so when the item at pos is null the holder keeps the title and click
     * listener from its previous bind.
     */
    public void bindView(MsgViewHolder holder, int pos) {
        final MsgItemBean item = items.get(pos);
        if (item != null) {
            holder.titleView.setText(item.title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MsgDetailActivity.class);
                    // The item goes into the Intent under "detail_Data", which MsgDetailActivity
                    // reads with getParcelableExtra, so the key and the Parcelable form of
                    // MsgItemBean must match on both sides.
                    intent.putExtra("detail_Data", item);
                    // context must be able to start an Activity directly; MsgCenterActivity passes
                    // itself.
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * The second parameter receives the view type from onCreateViewHolder, not an adapter
     * position.
     */
    public MsgViewHolder createHolder(ViewGroup viewGroup, int position) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.msg_item, viewGroup, false);
        return new MsgViewHolder(view);
    }

    public static class MsgViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public MsgViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_msg_title);
        }
    }
}
