/*
 * Builds and at once shows, from the constructor, a dialog that can't be cancelled. Its style and
 * layout are looked up by name through MResource. Its window is sized as a fraction of the screen
 * that depends on orientation, and only its close button dismisses it.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.dalverexUtil;

/**
 * 防沉迷规则说明
 */
public class anti_addiction_Dialog {

    private Activity mActivity;
    private AlertDialog mAlertDialog;
    private Button btn_close;

    public anti_addiction_Dialog(Activity activity) {
        this.mActivity = activity;
        initUi();
    }

    public void initUi() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity, MResource.getIdByName(mActivity, "style", "AlertDialog_PopupWindow"));
        mBuilder.setTitle(null);
        mBuilder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_anti_addiction"), null));
        mAlertDialog = mBuilder.create();
        mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        if (window != null) {
            int width = mActivity.getResources().getDisplayMetrics().widthPixels;
            int height = mActivity.getResources().getDisplayMetrics().heightPixels;
            if (dalverexUtil.getInstance().isLandscape(mActivity)) {
                // In landscape the window gets half the width and two thirds of the height,
                // rounded down by integer division. On a 1920×1080 screen that is 960×720.
                window.setLayout(width / 2, height * 2 / 3);
            } else {
                // In portrait it gets five sixths of the width and half the height. On a 1080×1920
                // screen that is 900×960.
                window.setLayout(width * 5 / 6, height / 2);
            }
        }
        // The back key and taps outside don't close it, so the close button below is the only way
        // out.
        mAlertDialog.setCancelable(false);

        // findViewById on an AlertDialog finds its content only once show() has installed it, so
        // this lookup must stay after show().
        btn_close = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_close"));
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }
}
