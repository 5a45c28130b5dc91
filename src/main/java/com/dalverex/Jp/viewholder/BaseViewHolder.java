/*
 * Base for list row holders: each subclass fills its row from one item through bind, which also
 * receives the whole list.
 */
package com.dalverex.Jp.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(List items, Object item);
}
