/*
 * Feeds a list view with redpack records, one row per record in the list given at construction.
 * Each row shows the record's description, its money after a ￥ sign and its time. Rows are
 * inflated only when no recycled row is given, and the views are looked up by resource name on
 * every bind.
 */
package com.taldedor.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldedor.sdk.entity.RecordListResponse.Record;
import com.taldedor.sdk.utils.ResourceUtils;

import java.util.List;

/** Redpack records; a row (layout pywx_item_record) shows pyw_tv_desc, pyw_tv_money, pyw_tv_time. */
public class RecordAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * The list is kept by reference, not copied, and must not be null, since getCount reads its
     * size.
     */
    private final List<Record> records;

    public RecordAdapter(Activity activity, List<Record> records) {
        this.activity = activity;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Record getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(ResourceUtils.getLayout(activity, "pywx_item_record"), parent, false);
        }
        Record record = records.get(position);
        text(row, "pyw_tv_desc").setText(record.desc);
        // The money is appended in its string form after the ￥ sign.
        text(row, "pyw_tv_money").setText("￥" + record.money);
        text(row, "pyw_tv_time").setText(record.time);
        return row;
    }

    /**
     * Finds a view in the row by its resource name through ResourceUtils.
     */
    private TextView text(View row, String id) {
        return (TextView) row.findViewById(ResourceUtils.getId(activity, id));
    }
}
