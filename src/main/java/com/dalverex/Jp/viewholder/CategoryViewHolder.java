/*
 * Shows a category row and toggles it on tap: each tap flips the category's unfold flag, finds its
 * position in the list given to bind, and reports position, id and new state to the adapter's
 * categoryListener, if one is set. The holder changes only the flag; showing or hiding book rows
 * is up to that listener.
 */
package com.dalverex.Jp.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalverex.Jp.Adapter.BookListAdapter;
import com.dalverex.Jp.utils.LogUtil;
import com.dalverex.Jp.utils.MResource;

import java.util.List;

import model.CategoryItem;

public class CategoryViewHolder extends BaseViewHolder {
    private TextView tv_category_name;
    private BookListAdapter adapter;

    public CategoryViewHolder(View itemView, BookListAdapter adapter, Activity activity) {
        super(itemView);
        this.adapter = adapter;
        tv_category_name = itemView.findViewById(MResource.getIdByName(activity, "id", "tv_category_name"));
    }

    @Override
    public void bind(final List items, Object item) {
        final CategoryItem category = (CategoryItem) item;
        tv_category_name.setText(category.getName());
        // A new listener replaces the old one on each bind, so a reused row always acts on its
        // current category.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category.setUnfold(!category.isUnfold());
                // indexOf searches the list passed to bind and gives -1 if the category is no
                // longer in it.
                int index = items.indexOf(category);
                LogUtil.d("click category: " + index + " " + category.getId() + " " + category.isUnfold());
                if (adapter.categoryListener != null) {
                    adapter.categoryListener.click(index, category.getId(), category.isUnfold());
                }
            }
        });
    }
}
