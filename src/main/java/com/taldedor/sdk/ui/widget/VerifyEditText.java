/*
 * Watches its own text and calls the listener whenever an edit leaves exactly CODE_LENGTH
 * characters.
 */
package com.taldedor.sdk.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The field of an SMS code: tells its listener once the code's digits are all in.
 */
public class VerifyEditText extends EditText {

    /**
     * Six characters make a complete code.
     */
    public static final int CODE_LENGTH = 6;

    public interface inputCompleteListener {
        void inputComplete(VerifyEditText view, String code);
    }

    private inputCompleteListener listener;

    public VerifyEditText(Context context) {
        this(context, null);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every edit that ends at six characters. Deleting the last digit
                // and retyping it fires again, with "123456" each time. A paste that reaches seven
                // characters fires nothing. With no listener set, the edit is ignored.
                if (s.length() == CODE_LENGTH && listener != null) {
                    listener.inputComplete(VerifyEditText.this, s.toString());
                }
            }
        });
    }

    public void setInputCompleteListener(inputCompleteListener listener) {
        this.listener = listener;
    }
}
