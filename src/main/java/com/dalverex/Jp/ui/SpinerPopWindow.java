/*
 * A drop-down PopupWindow that lists remembered accounts. It keeps the caller's list itself, or an
 * empty list if given null. ValueHolder items are shown by phone number and other items by
 * String.valueOf. Row taps go to the supplied item click listener. A delete icon hands its
 * position and the shared list to the RemoveUserinfoListner, then refreshes the rows and dismisses
 * the popup once the list is empty. The adapter reads the list live and holds no copy, so a
 * removal made by the listener is what changes the rows.
 */
package com.dalverex.Jp.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalverex.Jp.Listeners.RemoveUserinfoListner;
import com.dalverex.Jp.utils.MResource;

import java.util.ArrayList;
import java.util.List;

import data.ValueHolder;

/**
 * 记住的账号下拉列表
 */
public class SpinerPopWindow<T> extends PopupWindow {
    private Context mContext;
    private List<T> list;
    private RemoveUserinfoListner mRemoveListener;
    private SpinerAdapter mAdapter;

    public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener, RemoveUserinfoListner removeListener) {
        super(context);
        this.mContext = context;
        // For a null list a private empty list is used, and later changes the caller makes
        // elsewhere never reach it.
        this.list = list != null ? list : new ArrayList<T>();
        this.mRemoveListener = removeListener;
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "spiner_window_layout"), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a transparent background drawable, so a tap outside
        // the popup can dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ListView listView = view.findViewById(MResource.getIdByName(context, "id", "spiner_listview"));
        mAdapter = new SpinerAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(clickListener);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Before layout the anchor's width is 0; in that case the popup keeps its last width,
        // WRAP_CONTENT at first.
        if (anchor.getWidth() > 0) {
            setWidth(anchor.getWidth());
        }
        // Rebinds rows from the list, which may have changed since the last showing.
        mAdapter.notifyDataSetChanged();
        super.showAsDropDown(anchor);
    }

    private class SpinerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; only a missing one is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "spiner_item_layout"), parent, false);
            }
            TextView tv_account = convertView.findViewById(MResource.getIdByName(mContext, "id", "tv_spiner_account"));
            ImageView img_delete = convertView.findViewById(MResource.getIdByName(mContext, "id", "img_spiner_delete"));
            T item = list.get(position);
            tv_account.setText(item instanceof ValueHolder ? ((ValueHolder) item).getPhoneNum() : String.valueOf(item));
            // A new listener is set on each bind, so a recycled row never keeps the position of an
            // item it showed before.
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onClick(View v) {
                    if (mRemoveListener != null) {
                        // The listener gets the same list object; whatever it removes disappears
                        // from the rows after the refresh below.
                        mRemoveListener.removeuserinfosuccess(position, (List<ValueHolder>) list);
                    }
                    notifyDataSetChanged();
                    // After the last account is deleted the empty popup closes itself.
                    if (list.isEmpty()) {
                        dismiss();
                    }
                }
            });
            return convertView;
        }
    }
}
