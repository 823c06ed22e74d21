package com.mibelor.masteraid.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtenor.kxqp.main.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the ticket list: what the ticket gives, its text, its end date, and whether it can
 * still be used (measured against the server's clock, in seconds). A tap on a row goes to the
 * listener with the row's position.
 */
public class TicketAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<TicketBean> tickets;
    private long serverTime;
    private OnItemClickListener listener;

    public TicketAdapter(Context context, List<TicketBean> tickets) {
        this.context = context;
        this.tickets = tickets;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setTickets(List<TicketBean> tickets) {
        this.tickets = tickets;
    }

    public List<TicketBean> getTickets() {
        return tickets;
    }

    @Override
    public int getCount() {
        return tickets == null ? 0 : tickets.size();
    }

    @Override
    public TicketBean getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_my_ticket, parent, false);
        TicketBean ticket = getItem(position);
        boolean usable = ticket.isCanUse() && ticket.getEndTime() - serverTime > 0;
        ((TextView) view.findViewById(R.id.tv_ticket_value)).setText(value(ticket));
        ((TextView) view.findViewById(R.id.tv_ticket_text)).setText(ticket.getTicketText());
        ((TextView) view.findViewById(R.id.tv_ticket_time)).setText(context.getString(R.string.ticket_valid_until,
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(ticket.getEndTime() * 1000))));
        TextView state = view.findViewById(R.id.tv_ticket_state);
        state.setText(usable ? R.string.ticket_use : R.string.ticket_expired);
        state.setEnabled(usable);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
        return view;
    }

    private String value(TicketBean ticket) {
        if (ticket.getTicketType() == 4) {
            return context.getString(R.string.ticket_trial_days, ticket.getExperienceDays());
        } else if (ticket.getReducePrice() > 0) {
            return context.getString(R.string.ticket_reduce, ticket.getFullPrice(), ticket.getReducePrice());
        } else if (ticket.getFixedPrice() > 0) {
            return context.getString(R.string.ticket_fixed, ticket.getFixedPrice());
        }
        return context.getString(R.string.ticket_discount, ticket.getTicketDiscount() * 10);
    }
}
