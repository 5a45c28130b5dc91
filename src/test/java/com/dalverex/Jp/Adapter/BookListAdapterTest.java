/*
 * Checks under Robolectric that BookListAdapter shows a book row and a category row from a mixed
 * list. It also checks that taps on the category reach the listener with its index and id, and
 * that the unfold flag flips on each tap.
 */
package com.dalverex.Jp.Adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverex.Jp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.BookItem;
import model.CategoryItem;

@RunWith(RobolectricTestRunner.class)
public class BookListAdapterTest {

    @Test
    public void categoriesAndBooksShowAndACategoryTapIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        List<Object> items = Arrays.asList(new BookItem("三体", 1), new CategoryItem(7, "科幻", false));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new BookListAdapter(items, (index, id, isUnfold) -> clicks.add(index + " " + id + " " + isUnfold), activity));
        activity.setContentView(list);
        // The list is measured and laid out by hand so that its view holders exist before they are
        // looked up by position.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        TextView book = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_book_name);
        assertEquals("三体", book.getText().toString());
        RecyclerView.ViewHolder category = list.findViewHolderForAdapterPosition(1);
        assertEquals("科幻", ((TextView) category.itemView.findViewById(R.id.tv_category_name)).getText().toString());
        // Two taps on the category at index 1 with id 7, built with false, report true on the
        // first tap and false on the second.
        category.itemView.performClick();
        category.itemView.performClick();
        assertEquals("[1 7 true, 1 7 false]", clicks.toString());
    }
}
