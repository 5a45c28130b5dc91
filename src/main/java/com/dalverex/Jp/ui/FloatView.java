/*
 * A floating "用户中心" ball added straight to the activity's WindowManager as an application window
 * at the left edge, a third of the way down. Tapping it opens a new Float_Dialog. show creates and
 * adds the view only on its first call and later just makes it visible again. hide sets it GONE
 * without removing it. destroy removes it and clears the field, so the next show builds and adds a
 * fresh view.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalverex.Jp.service.FloatViewService;
import com.dalverex.Jp.utils.LogUtil;
import com.dalverex.Jp.utils.MResource;

/**
 * 悬浮球
 */
public class FloatView {
    private Activity mActivity;
    private FloatViewService mFloatViewService;
    private WindowManager mWindowManager;
    private TextView mFloatBall;

    public FloatView(Activity activity, FloatViewService floatViewService) {
        this.mActivity = activity;
        this.mFloatViewService = floatViewService;
    }

    public void show() {
        // With no activity, or one that is finishing, nothing is created or shown; the call is
        // only logged.
        if (mActivity == null || mActivity.isFinishing()) {
            LogUtil.i("FloatView show: no activity");
            return;
        }
        // A null ball means it was never added or was destroyed, so the add happens at most once
        // between destroys.
        if (mFloatBall == null) {
            mWindowManager = mActivity.getWindowManager();
            mFloatBall = new TextView(mActivity);
            mFloatBall.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "float_ball"));
            mFloatBall.setGravity(Gravity.CENTER);
            mFloatBall.setTextColor(Color.BLACK);
            mFloatBall.setTextSize(12);
            mFloatBall.setText("用户中心");
            mFloatBall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Float_Dialog(mActivity);
                }
            });
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = 0;
            // Starts one third down the screen, e.g. heightPixels 2340 gives y = 780, at x = 0.
            params.y = mActivity.getResources().getDisplayMetrics().heightPixels / 3;
            mWindowManager.addView(mFloatBall, params);
            LogUtil.i("FloatView added");
        }
        mFloatBall.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (mFloatBall != null) {
            mFloatBall.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        // Calling destroy before any show only clears the field. A failing removeView, for example
        // when the view is no longer attached, is printed and swallowed.
        if (mFloatBall != null && mWindowManager != null) {
            try {
                mWindowManager.removeView(mFloatBall);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared in every case, so a later show re-creates the view instead of showing one that
        // was removed.
        mFloatBall = null;
    }
}
