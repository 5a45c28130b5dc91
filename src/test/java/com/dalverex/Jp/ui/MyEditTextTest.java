/*
 * Checks how MyEditText handles its selection and touches inside a Robolectric activity. Synthetic
 * motion events go straight to onTouchEvent. The test expects the cursor to stay at the end of the
 * text, a touch-down shortly after a tap to leave the view unpressed, and a touch-down after a
 * longer pause to press it again.
 */
package com.dalverex.Jp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyEditTextTest {

    /**
     * Builds a one-pointer event at (10, 10) with its down time and event time both set to now, so
     * every down and up in the test has the same shape.
     */
    private static MotionEvent event(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, 10, 0);
    }

    @Test
    public void theCursorStaysAtTheEndAndASecondQuickTouchIsSwallowed() throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MyEditText edit = new MyEditText(activity);
        activity.setContentView(edit);
        edit.setText("13800138000");
        edit.setSelection(3);
        // The text has eleven digits, so setSelection(3) is expected to end at 11, the end of the
        // text, not at position 3.
        assertEquals(11, edit.getSelectionStart());

        edit.onTouchEvent(event(MotionEvent.ACTION_DOWN));
        assertTrue(edit.isPressed());
        edit.onTouchEvent(event(MotionEvent.ACTION_UP));
        // Runs the main looper's posted work for 200 ms; the touch-down that follows still falls
        // in the quick-retouch window, so the view must not become pressed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        edit.onTouchEvent(event(MotionEvent.ACTION_DOWN));
        assertFalse(edit.isPressed());
        // Waits 500 ms of wall time so the next touch-down is no longer quick and presses the view
        // again.
        Thread.sleep(500);
        edit.onTouchEvent(event(MotionEvent.ACTION_DOWN));
        assertTrue(edit.isPressed());
    }
}
