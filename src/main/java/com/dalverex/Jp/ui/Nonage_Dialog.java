/*
 * Shows a dialog that cannot be dismissed and whose one button ends the app's process. The
 * constructor calls initUi(), which picks a landscape or portrait layout, shows it centred
 * vertically, sizes the window and binds btn_out_game.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.dalverexUtil;

public class Nonage_Dialog {

    private Activity mActivity;

    private Button btn_out_game;
    private AlertDialog mAlertDialog;
    private SharedPreferences preferences;


    public Nonage_Dialog(Activity activity) {
        this.mActivity = activity;

        initUi();
    }

    public void initUi() {
        preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity, MResource.getIdByName(mActivity, "style", "AlertDialog_PopupWindow"));
        mBuilder.setTitle(null);
        // Landscape: half the screen width and two thirds of its height, so 1920x1080 gives
        // 960x720.
        if (dalverexUtil.getInstance().isLandscape(mActivity)) {
            mBuilder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_nonage"), null));
            mAlertDialog = mBuilder.create();
            mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            mAlertDialog.show();

            Window window = mAlertDialog.getWindow();
            if (window != null) {
                int width = mActivity.getResources().getDisplayMetrics().widthPixels / 2;
                int height = mActivity.getResources().getDisplayMetrics().heightPixels * 2 / 3;
                window.setLayout(width, height);
            }
        } else {
            // Portrait: two thirds of the width and a quarter of the height, so 1080x2400 gives
            // 720x600.
            mBuilder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_nonage_ver"), null));
            mAlertDialog = mBuilder.create();
            mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            mAlertDialog.show();

            // The size is set after show(), once the window has been attached.
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                int width = mActivity.getResources().getDisplayMetrics().widthPixels * 2 / 3;
                int height = mActivity.getResources().getDisplayMetrics().heightPixels / 4;
                window.setLayout(width, height);
            }
        }
        // With cancelling off, the back key does not close it, so the button is the only way out.
        mAlertDialog.setCancelable(false);

        // Looked up after show(), when the content view exists.
        btn_out_game = (Button) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_out_game"));
        btn_out_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.exit(0) stops the whole process at once, without finishing the activity
                // or dismissing the dialog.
                System.exit(0);
            }
        });
    }

}
