/*
 * Feeds payment options to a ListView, showing one icon per PayWayItem and reusing rows through a
 * ViewHolder stored as the row's tag.
 */
package com.sollevia.daclouddual.main.pay2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sollevia.daclouddual.main.pay2.adapter.BaseListAdapter;
import com.sollevia.daclouddual.main.pay2.adapter.ListPlaceholder;
import com.sollevia.clouds.R;
import com.sollevia.kxqp.gs.display.ResourceUtils;

import java.util.List;

public class PayWayAdapter extends BaseListAdapter<PayWayAdapter.PayWayItem> {
    public PayWayAdapter(Context context, List<PayWayItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its icon view cached in the tag; a recycled row gets its
        // cached holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_way, null);
            viewHolder.iconIv = convertView.findViewById(R.id.iv_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PayWayItem item = getItem(position);
        // The drawable id is looked up at bind time from the item's iconName rather than stored on
        // the item.
        viewHolder.iconIv.setImageResource(ResourceUtils.getDrawableId(context, item.iconName));
        return convertView;
    }

    /**
     * Pairs an icon name with the numeric pay type that PayWayDialog passes to its listener when
     * the row is picked.
     */
    public static class PayWayItem extends ListPlaceholder {
        public String iconName;
        public int payType;

        public PayWayItem(String iconName, int payType) {
            this.iconName = iconName;
            this.payType = payType;
        }
    }

    class ViewHolder {
        public ImageView iconIv;
    }
}
