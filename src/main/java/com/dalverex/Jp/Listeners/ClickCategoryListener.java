/*
 * A single callback reports a click with an index, an id and whether the item is unfolded.
 */
package com.dalverex.Jp.Listeners;

public interface ClickCategoryListener {
    void click(int index, int id, boolean isUnfold);
}
