/*
 * An EditText that keeps the cursor at the end of its text and ignores a touch-down arriving under
 * 500 ms after the previous one, using one stored timestamp.
 */
package com.dalverex.Jp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyEditText extends EditText {

    /**
     * Starting at zero lets the first touch-down through.
     */
    private long lastTime = 0;

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context) {
        super(context);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Any cursor move or selection, such as a tap at position 2 of "abcde", is reset to
        // position 5.
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // swallow a touch-down that follows the previous one within 500 ms
                long currentTime = System.currentTimeMillis();
                long space = currentTime - lastTime;
                // Updated even for swallowed touches, so taps 400 ms apart are all swallowed after
                // the first.
                lastTime = currentTime;
                if (space < 500){
                    return true;
                }
        }
        return super.onTouchEvent(event);
    }
}
