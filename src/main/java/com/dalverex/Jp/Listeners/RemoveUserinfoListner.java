/*
 * Called with a position and the ValueHolder list after removal.
 */
package com.dalverex.Jp.Listeners;

import data.ValueHolder;

import java.util.List;

public interface RemoveUserinfoListner {

    void removeuserinfosuccess(int position, List<ValueHolder> valueHolderList);

}
