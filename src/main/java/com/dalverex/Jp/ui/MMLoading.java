/*
 * Builds a loading dialog whose layout, text view and theme are looked up by name through
 * MResource. Builder collects options through chained setters, and create() applies them to a new
 * MMLoading.
 */
package com.dalverex.Jp.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalverex.Jp.utils.MResource;

public class MMLoading extends Dialog {
    public MMLoading(Context context) {
        super(context);
    }

    public MMLoading(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private String message;
        /**
         * Defaults: the message is shown, and the dialog cannot be cancelled by the back key or by
         * a touch outside it.
         */
        private boolean isShowMessage = true;
        private boolean isCancelable = false;
        private boolean isCancelOutside = false;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }



        /**
         * 设置是否显示message文本 默认为显示
         */
        public Builder setShowMessage(boolean isShowMessage) {
            this.isShowMessage = isShowMessage;
            return this;
        }



        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        public MMLoading create() {
            View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "dialog_loading"), null);
            TextView msgText = view.findViewById(MResource.getIdByName(context, "id", "tipTextView"));
            // A null message keeps whatever text the layout already has.
            if (message != null) {
                msgText.setText(message);
            }
            msgText.setVisibility(isShowMessage ? View.VISIBLE : View.GONE);

            // Each create() inflates a new view and makes a new dialog, so one Builder can produce
            // several independent dialogs.
            MMLoading loadingDialog = new MMLoading(context, MResource.getIdByName(context, "style", "MyDialogStyle"));
            loadingDialog.setContentView(view);
            loadingDialog.setCancelable(isCancelable);
            // In Android's Dialog, setCanceledOnTouchOutside(true) also turns cancelable on, so
            // isCancelOutside true overrides isCancelable false.
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside);
            return loadingDialog;
        }



    }
}
