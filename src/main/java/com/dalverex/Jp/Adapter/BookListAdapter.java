/*
 * Feeds a RecyclerView from one raw list that mixes category and book entries. getItemViewType
 * checks each entry's runtime class to pick a view type, onCreateViewHolder inflates the layout
 * for that type by resource name, and onBindViewHolder gives the holder both the whole list and
 * the entry at its position. Category holders also receive the adapter itself, which gives them a
 * path to the public categoryListener.
 */
package com.dalverex.Jp.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverex.Jp.Listeners.ClickCategoryListener;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.viewholder.BaseViewHolder;
import com.dalverex.Jp.viewholder.BookViewHolder;
import com.dalverex.Jp.viewholder.CategoryViewHolder;

import java.util.List;

import model.BookItem;
import model.CategoryItem;

public class BookListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int VIEW_TYPE_CATEGORY = 0;
    private static final int VIEW_TYPE_BOOK = 1;
    /**
     * Holds CategoryItem and BookItem objects side by side. It keeps the caller's reference, not a
     * copy, so later edits to that list show up on the next bind.
     */
    private List items;
    public ClickCategoryListener categoryListener;
    private Activity activity;

    public BookListAdapter(List items, ClickCategoryListener categoryListener, Activity activity) {
        this.items = items;
        this.categoryListener = categoryListener;
        this.activity = activity;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_CATEGORY:
                View categoryView = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(activity, "layout", "layout_category_item"), parent, false);
                return new CategoryViewHolder(categoryView, this,activity);
            case VIEW_TYPE_BOOK:
                View bookView = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(activity, "layout", "layout_item_book"), parent, false);
                return new BookViewHolder(bookView,activity);
            default:
                // Any entry that is neither a CategoryItem nor a BookItem gets type -1 and lands
                // here. It becomes an empty LinearLayout whose bind does nothing, so the row takes
                // a slot but shows nothing.
                return new BaseViewHolder(new LinearLayout(parent.getContext())) {
                    @Override
                    public void bind(List items, Object item) {

                    }
                };
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The full list is passed along with this entry, so each holder's bind decides how to use
        // both.
        holder.bind(items, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof CategoryItem) {
            return VIEW_TYPE_CATEGORY;
        } else if (item instanceof BookItem) {
            return VIEW_TYPE_BOOK;
        } else {
            return -1;
        }
    }
}
