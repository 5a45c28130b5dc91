/*
 * A code entry of six boxes: a number field with transparent text lies over a row of six bordered
 * boxes, and each change of the field's text is copied into the boxes one character per box. The
 * listener hears inputComplete when the text reaches six characters and invalidContent whenever
 * the text becomes shorter than it was at the last change. getEditContent reads the code straight
 * from the field.
 */
package com.dalverex.Jp.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 验证码输入框：一个数字输入框，上面盖着逐位显示的格子
 */
public class VerifyCodeView extends LinearLayout {
    /**
     * Sets both the number of boxes and the field's maximum length, so the text can never be
     * longer than the boxes.
     */
    private static final int MAX = 6;
    private EditText editText;
    private TextView[] textViews = new TextView[MAX];
    /**
     * The text length at the previous change, so afterTextChanged can tell a deletion from an
     * addition.
     */
    private int lastLength = 0;
    private InputCompleteListener inputCompleteListener;

    public interface InputCompleteListener {
        void inputComplete();

        void invalidContent();
    }

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context);
    }

    private void initUi(Context context) {
        FrameLayout frame = new FrameLayout(context);
        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(HORIZONTAL);
        // The box side is 40 dp in pixels and the margin an eighth of it; at density 2 the side is
        // 80 px and the margin 10 px, used for the side margins and the corner radius.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        int margin = size / 8;
        for (int i = 0; i < MAX; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(18);
            tv.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(2, Color.GRAY);
            border.setCornerRadius(margin);
            tv.setBackground(border);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            boxes.addView(tv, lp);
            textViews[i] = tv;
        }
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX)});
        editText.setBackground(null);
        // The field's own text and cursor are hidden so only the boxes show digits; it is added
        // after the boxes and fills the frame, so it sits on top and takes the taps.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        frame.addView(boxes, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        frame.addView(editText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                for (int i = 0; i < MAX; i++) {
                    // Boxes past the text's length are cleared, so deleting a digit empties its
                    // box.
                    textViews[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
                }
                int length = content.length();
                if (inputCompleteListener != null) {
                    // Example: typing the sixth digit gives length 6 and inputComplete; deleting
                    // one then gives 5, below 6, and invalidContent; going from 3 to 4 digits
                    // fires neither.
                    if (length == MAX) {
                        inputCompleteListener.inputComplete();
                    } else if (length < lastLength) {
                        inputCompleteListener.invalidContent();
                    }
                }
                // Updated even with no listener, so a listener set later compares against the
                // current length.
                lastLength = length;
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public String getEditContent() {
        return editText.getText().toString();
    }
}
