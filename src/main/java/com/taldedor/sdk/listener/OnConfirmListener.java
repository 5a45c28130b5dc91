/*
 * ConfirmDialog calls this when its ensure button is pressed.
 */
package com.taldedor.sdk.listener;

public interface OnConfirmListener {

    void onConfirm();
}
