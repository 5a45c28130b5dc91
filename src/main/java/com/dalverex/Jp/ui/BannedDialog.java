/*
 * Shows a modal dialog about a ban. Pressing its button ends the whole process. The constructor
 * stores the context and message, then builds and shows the dialog at once, so creating an
 * instance is enough to display it. The window size depends on the screen orientation. The message
 * is written into the dialog's own views after the dialog has been shown.
 */
package com.dalverex.Jp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.dalverexUtil;

/**
 * 封禁提示
 */
public class BannedDialog {
	private AlertDialog mAlertDialog;
    private Context context;
    private String mes;

	private TextView tv_mes;
	private Button positive_button;
    public BannedDialog(Context context,String mes) {
        this.context = context;
		this.mes = mes;
        initUi();
    }

	private void initUi()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context, MResource.getIdByName(context, "style", "AlertDialog_PopupWindow"));
		builder.setTitle(null);
		// In landscape the window is half the screen wide and half high. On a 1920x1080 display
		// that gives 960x540.
		if(dalverexUtil.getInstance().isLandscape(context)){
			builder.setView(LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "dialog_banned"),null));
			mAlertDialog = builder.create();
			mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			mAlertDialog.show();
			Window window = mAlertDialog.getWindow();
			if (window != null) {
				int width = context.getResources().getDisplayMetrics().widthPixels * 1 / 2;
				int height = context.getResources().getDisplayMetrics().heightPixels * 1 / 2;
				window.setLayout(width, height);
			}
		}else {
			builder.setView(LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "dialog_banned"),null));
			mAlertDialog = builder.create();
			mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			mAlertDialog.show();
			Window window = mAlertDialog.getWindow();
			if (window != null) {
				// In portrait the window is two thirds of the width and a quarter of the height.
				// On a 1080x1920 display that gives 720x480.
				int width = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
				int height = context.getResources().getDisplayMetrics().heightPixels * 1 / 4;
				window.setLayout(width, height);
			}
		}

		// The dialog cannot be cancelled, so back presses and outside taps do not close it.
		mAlertDialog.setCancelable(false);
		tv_mes = mAlertDialog.findViewById(MResource.getIdByName(this.context, "id", "message_view"));
		positive_button = mAlertDialog.findViewById(MResource.getIdByName(this.context, "id", "positive_button"));
		// An empty message leaves the layout's own text in place. A null message passes this check
		// and is handed to setText.
		if(!"".equals(mes)){
			tv_mes.setText(mes);
		}
		positive_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends the process with status 0 instead of only dismissing the dialog.
				System.exit(0);
			}
		});
	}

}
