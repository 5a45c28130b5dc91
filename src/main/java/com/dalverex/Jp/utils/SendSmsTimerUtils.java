/*
 * Counts down on the get-code button. Each tick disables the button, shows the counting background
 * and the seconds left; at the end the button is enabled again with the enabled background and the
 * Get_PhoneCode text. The caller chooses the total time and the tick interval.
 */
package com.dalverex.Jp.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮倒计时
 */
public class SendSmsTimerUtils extends CountDownTimer {
    private final Activity mActivity;
    private final TextView mButton;
    private final int enabledBackground;
    private final int countingBackground;

    public SendSmsTimerUtils(Activity activity, TextView button, long millisInFuture, long countDownInterval,
                             int enabledBackground, int countingBackground) {
        super(millisInFuture, countDownInterval);
        this.mActivity = activity;
        this.mButton = button;
        this.enabledBackground = enabledBackground;
        this.countingBackground = countingBackground;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        mButton.setBackgroundResource(countingBackground);
        // Rounds up to whole seconds: 59001 ms left shows 60秒, and 1 ms shows 1秒.
        mButton.setText((millisUntilFinished + 999) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        mButton.setEnabled(true);
        mButton.setBackgroundResource(enabledBackground);
        mButton.setText(MResource.getIdByName(mActivity, "string", "Get_PhoneCode"));
    }
}
