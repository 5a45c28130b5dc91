/*
 * Base for the SDK fragments. It holds a loading dialog created on first use, a keyboard helper,
 * and an optional FragmentCallback through which subclasses report finishing or progress.
 * Subclasses supply their own layout by overriding onCreateView, since this one returns no view.
 */
package com.taldedor.sdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.taldedor.sdk.listener.FragmentCallback;
import com.taldedor.sdk.ui.dialog.LoadingDialog;

public class BaseFragment extends Fragment {

    protected LoadingDialog loadingDialog;
    protected FragmentCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return null;
    }

    /**
     * Creates the dialog on first use and shows it only if it is not already showing. Nested
     * calls, as when one request chains into another, therefore leave a single dialog open.
     */
    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), "请稍后");
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard only when some view in the activity has focus, because the
        // window token comes from that view.
        if (getActivity().getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setCallback(FragmentCallback callback) {
        this.callback = callback;
    }

    /**
     * Both notify methods do nothing until setCallback has supplied a callback.
     */
    protected void notifyFinished() {
        if (callback != null) {
            callback.onFinished();
        }
    }

    protected void notifyProgress(float progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

}
