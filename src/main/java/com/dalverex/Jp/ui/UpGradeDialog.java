/*
 * Builds the upgrade prompt: a dialog with a message, a confirm button and an optional cancel
 * button. The Builder collects the message and the two listeners, and create() inflates the
 * layout, wires the buttons and returns a new dialog each time it is called. Leaving the cancel
 * listener unset makes a forced upgrade: the cancel button is hidden and the dialog can't be
 * cancelled.
 */
package com.dalverex.Jp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalverex.Jp.utils.MResource;

/**
 * 版本升级提示
 */
public class UpGradeDialog extends Dialog {

    /**
     * The theme is a style resource id passed straight to Dialog.
     */
    public UpGradeDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setCancelButton(DialogInterface.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Dialog create() {
            // The style, layout and view ids are all looked up by resource name through MResource.
            final UpGradeDialog dialog = new UpGradeDialog(context, MResource.getIdByName(context, "style", "AlertDialog_PopupWindow"));
            View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "dialog_upgrade"), null);
            ((TextView) view.findViewById(MResource.getIdByName(context, "id", "upgrade_message"))).setText(message);
            Button positive = view.findViewById(MResource.getIdByName(context, "id", "upgrade_positive"));
            Button cancel = view.findViewById(MResource.getIdByName(context, "id", "upgrade_cancel"));
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no positive listener the button does nothing; nothing here dismisses
                    // the dialog, so it stays open unless the listener closes it.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            if (cancelListener == null) {
                //强制升级：没有取消按钮，不可关闭
                cancel.setVisibility(View.GONE);
                // Not cancelable means the back key can't close it either, so confirming is the
                // only way out.
                dialog.setCancelable(false);
            } else {
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            // A touch outside never closes the dialog, even when a cancel button is offered.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);
            return dialog;
        }
    }
}
