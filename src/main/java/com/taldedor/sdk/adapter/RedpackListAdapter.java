/*
 * Feeds a list view with the packs of a redpack activity, one row per item in the list given at
 * construction. Each row shows the pack's title, its value after a ￥ sign and a state label. Rows
 * are inflated only when no recycled row is given, and the views are looked up by resource name on
 * every bind.
 */
package com.taldedor.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldedor.sdk.entity.RedpackItem;
import com.taldedor.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * The packs of a redpack activity; a row (layout pywx_item_redpack) shows pyw_tv_title,
 * pyw_tv_value and pyw_tv_state.
 */
public class RedpackListAdapter extends BaseAdapter {

    /**
     * Labels indexed by state: 0 not reached, 1 claim, 2 claimed.
     */
    private static final String[] STATES = {"未达成", "领取", "已领取"};

    private final Activity activity;
    private final List<RedpackItem> items;

    public RedpackListAdapter(Activity activity, List<RedpackItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RedpackItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(ResourceUtils.getLayout(activity, "pywx_item_redpack"), parent, false);
        }
        RedpackItem item = items.get(position);
        text(row, "pyw_tv_title").setText(item.title);
        text(row, "pyw_tv_value").setText("￥" + item.value);
        // The state is clamped to 0 to 2 so no value can index past the labels: -1 shows the first
        // label and 5 shows the last.
        text(row, "pyw_tv_state").setText(STATES[Math.max(0, Math.min(item.state, 2))]);
        return row;
    }

    private TextView text(View row, String id) {
        return (TextView) row.findViewById(ResourceUtils.getId(activity, id));
    }
}
