/*
 * Shows a book row: the constructor finds the name view by resource name through the activity, and
 * bind writes the book's name into it.
 */
package com.dalverex.Jp.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalverex.Jp.utils.MResource;

import java.util.List;

import model.BookItem;

public class BookViewHolder extends BaseViewHolder {
    private TextView tv_book_name;

    public BookViewHolder(View itemView, Activity activity) {
        super(itemView);
        tv_book_name = itemView.findViewById(MResource.getIdByName(activity, "id", "tv_book_name"));
    }

    @Override
    public void bind(List items, Object item) {
        // The item must be a BookItem; any other type fails the cast.
        tv_book_name.setText(((BookItem) item).getName());
    }
}
