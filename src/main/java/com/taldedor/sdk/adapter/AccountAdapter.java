/*
 * Feeds a list view with the user's accounts followed by createCells add-account cells. getCount
 * adds createCells to the number of accounts, and getItem returns null past the accounts. getView
 * shows either the account's name or the add-account label, so a caller tells the two kinds of
 * cell apart by a null item. setData swaps the list, and a null list becomes empty, which leaves
 * only the add cells.
 */
package com.taldedor.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldedor.sdk.entity.Account;
import com.taldedor.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's game accounts, then createCells cells whose item is null that offer to create one.
 * A cell (layout pywx_item_account) shows the name in pyw_tv_account on pywx_ripple_stroke_aaaaaa.
 */
public class AccountAdapter<T extends Account> extends BaseAdapter {

    private final Context context;
    private final int createCells;
    private List<T> data;

    public AccountAdapter(Context context, List<T> data, int createCells) {
        this.context = context;
        this.createCells = createCells;
        setData(data);
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getCount() {
        // Example: 3 accounts and createCells 1 give 4 cells, and position 3 is the add cell.
        return data.size() + createCells;
    }

    @Override
    public T getItem(int position) {
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        // A recycled cell is reused when given; its text, colour and background are set on every
        // call, so nothing from its last item remains.
        if (cell == null) {
            int layout = ResourceUtils.getLayout(context, "pywx_item_account");
            cell = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        T account = getItem(position);
        TextView name = (TextView) cell.findViewById(ResourceUtils.getId(context, "pyw_tv_account"));
        name.setText(account == null ? "+ 添加账号" : account.getName());
        // Both kinds of cell get the same grey text.
        name.setTextColor(Color.parseColor("#aaaaaa"));
        cell.setBackgroundResource(ResourceUtils.getDrawable(context, "pywx_ripple_stroke_aaaaaa"));
        return cell;
    }
}
