/*
 * Lets the logged-in user set a password, confirmed by an SMS code sent to the session's phone
 * number. The send button disables itself and starts a 60-second CountDownTimer before the request
 * goes out, and a failed send cancels the timer and restores the button. The eye icon toggles the
 * password between masked and plain text, and the clear icon empties the field. The confirm button
 * validates both inputs and submits them, with a loading indicator around the request.
 */
package com.taldedor.sdk.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.taldedor.sdk.entity.SmsResponse;
import com.taldedor.sdk.manager.SdkManager;
import com.taldedor.sdk.request.SendSmsRequest;
import com.taldedor.sdk.request.SetPasswordRequest;
import com.taldedor.sdk.response.ApiResponse;
import com.taldedor.sdk.utils.ResourceUtils;
import com.taldedor.sdk.utils.ToastUtils;

public class SetPasswordFragment extends BaseFragment implements View.OnClickListener {
    private EditText passwordInput;
    private EditText smsCodeInput;
    private Button sendSmsButton;
    private Button ensureButton;
    private CountDownTimer countdownTimer;
    private ImageView clearIcon;
    private ImageView eyeIcon;
    /**
     * True while the password field is masked; flipped after each eye click.
     */
    private boolean passwordHidden=true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtils.getLayout(getActivity(), "pywx_fragment_setpwd_land"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        passwordInput = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_et_phone"));
        smsCodeInput = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_et_sms"));
        sendSmsButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_btn_sms"));
        ensureButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_btn_ensure"));
        clearIcon = (ImageView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_iv_delete"));
        eyeIcon = (ImageView) view.findViewById(ResourceUtils.getId(getActivity(), "pywx_iv_eye"));

        ensureButton.setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);


        // Shows the clear icon only while the password field has text; the clear button's
        // setText("") also passes through here.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == sendSmsButton) {
            sendSmsCode();
        } else if (v==eyeIcon){
            // When masked, the field switches to plain text with the eyebi image; when plain, it
            // switches back to masked with the eyekai image.
            if (passwordHidden){
                eyeIcon.setImageResource(ResourceUtils.getDrawable(getActivity(),"pywx_img_eyebi"));
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                eyeIcon.setImageResource(ResourceUtils.getDrawable(getActivity(),"pywx_img_eyekai"));
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Places the cursor after the last character once the transformation has changed.
            passwordInput.setSelection(passwordInput.getText().toString().length());
            passwordHidden=!passwordHidden;
        }else if (v==clearIcon){
            clearIcon.setVisibility(View.GONE);
            passwordInput.setText("");
        }else {
            hideKeyboard(getActivity());
            submitPassword();
        }
    }

    private void submitPassword() {
        // Both inputs are trimmed, so entries of only whitespace count as empty and stop the
        // request before loading is shown.
        String password = passwordInput.getText().toString().trim();
        String smsCode = smsCodeInput.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请先填写密码");
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.show("请先填写密码");
            return;
        }

        showLoading();

        new SetPasswordRequest(new ApiResponse()) {
            @Override
            public void onResult(ApiResponse data) {
                // Loading is hidden on both outcomes, and the fields are not cleared on success.
                hideLoading();
                if (data.isSuccess()) {
                    ToastUtils.show("设置完成");
                } else {
                    ToastUtils.show(data.getMessage());
                }
            }
        }.request(password,smsCode);
    }

    private void sendSmsCode() {
        String phoneString = SdkManager.getInstance().getSession().getPhone();
        // The countdown starts before the request, so the button is disabled at once and repeat
        // taps cannot send again while the request is pending.
        startCountdown();

        new SendSmsRequest(new SmsResponse()) {
            @Override
            public void onResult(SmsResponse data) {
                // A successful send leaves the countdown running; only a failure cancels it and
                // re-enables the button at once.
                if (!data.isSuccess()) {
                    ToastUtils.show(data.getMessage());
                    cancelCountdown();
                    sendSmsButton.setClickable(true);
                    sendSmsButton.setText("获取验证码");
                }
            }
        }.request(phoneString, "2");
    }


    private void startCountdown() {
        sendSmsButton.setClickable(false);
        cancelCountdown();
        // 60 100 ms in total with 1 s ticks: the extra 100 ms keeps millisUntilFinished / 1000 at
        // 60 on the first tick even after a few milliseconds pass, so the label counts down from
        // 重新发送(60) until onFinish restores it.
        countdownTimer = new CountDownTimer(1000 * 60 + 100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendSmsButton.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                sendSmsButton.setClickable(true);
                sendSmsButton.setText("获取验证码");
            }
        };
        countdownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCountdown();
    }

    /**
     * Nulls the field after cancelling, so startCountdown, the failure path and onDestroy can all
     * call this repeatedly.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
}
