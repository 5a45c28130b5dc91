/*
 * Binds a phone number through an SMS code and shows a gift whose code can be copied. The SMS
 * button starts a 60-second countdown and sends the code request. The confirm button first
 * verifies the code, then passes the verify reply's new-user flag into the bind request, with one
 * loading dialog spanning both. A gift loads in parallel from onViewCreated, and the shared flag
 * giftShown makes the gift layout appear only once both the gift load and a successful bind have
 * happened, in either order. The countdown timer is cancelled on destroy.
 */
package com.taldedor.sdk.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.sdk.base.ApiResponse;
import com.taldedor.sdk.manager.SdkManager;
import com.taldedor.sdk.response.GiftInfo;
import com.taldedor.sdk.response.SmsCodeResponse;
import com.taldedor.sdk.response.VerifySmsResponse;
import com.taldedor.sdk.task.BindPhoneTask;
import com.taldedor.sdk.task.LoadGiftTask;
import com.taldedor.sdk.task.SendSmsRequest;
import com.taldedor.sdk.task.VerifySmsTask;
import com.taldedor.sdk.ui.dialog.MessageDialog;
import com.taldedor.sdk.utils.ImageLoader;
import com.taldedor.sdk.utils.ResourceUtils;
import com.taldedor.sdk.utils.ToastUtils;

/**
 * 绑定手机
 */
public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {

    private EditText phoneInput;
    private EditText smsInput;
    private Button smsButton;
    private Button ensureButton;
    private Button giftButton;
    private TextView giftNameText;
    private TextView giftDescText;
    private ImageView giftIcon;
    private View giftLayout;

    /**
     * At most one countdown exists at a time; null when none is running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by whichever runs first, showGift or a successful bind. The second one then sees it true
     * and reveals the gift layout.
     */
    private boolean giftShown = false;
    /**
     * Stays null until a gift loads, which keeps the gift button inert.
     */
    private String giftCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtils.getLayout(getActivity(), "pywx_fragment_bindphone_land"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadGift();
    }

    private void initViews(View view) {
        phoneInput = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_et_phone"));
        smsInput = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_et_sms"));

        smsButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_btn_sms"));
        ensureButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_btn_ensure"));
        giftButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_btn_getgift"));

        giftNameText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_gift_name"));
        giftDescText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_desc"));
        giftIcon = (ImageView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_iv_gift_icon"));
        giftLayout = view.findViewById(ResourceUtils.getId(getActivity(), "pyw_layout_gift"));

        ensureButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ensureButton) {
            verifyAndBind();
        } else {
            if (v == smsButton) {
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("请填写手机号");
                    return;
                }
                // The countdown starts before the request so the button locks at once; a failed
                // reply undoes it in requestSmsCode.
                startCountdown();
                requestSmsCode();
            } else if (v == giftButton && !TextUtils.isEmpty(giftCode)) {
                copyGiftCode();
                giftButton.setText("已领取");
                giftButton.setClickable(false);
                giftButton.setBackgroundResource(ResourceUtils.getDrawable(getActivity(), "pywx_shape_15radius_aaaaaa"));
            }
        }
    }

    private void requestSmsCode() {
        String phone = phoneInput.getText().toString().trim();
        new SendSmsRequest(new SmsCodeResponse()) {

            @Override
            public void onResponse(SmsCodeResponse response) {
                // Only failure is handled: the countdown stops and the button is unlocked and
                // reset, so the user can retry at once instead of waiting out 60 seconds. On
                // success the countdown keeps running.
                if (!response.isSuccess()) {
                    ToastUtils.show(response.getMessage());
                    cancelCountdown();
                    smsButton.setClickable(true);
                    smsButton.setText("获取验证码");
                }
            }

        }.execute(phone, "3");
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountdown() {
        smsButton.setClickable(false);
        // Cancels any earlier timer so two timers never write to the button at once.
        cancelCountdown();
        // The extra 100 ms puts the first tick just above 60 seconds, so integer division shows 60
        // rather than 59: 60100 / 1000 = 60. The last tick shows about 1 before onFinish resets
        // the text.
        countDownTimer = new CountDownTimer(60 * 1000 + 100, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                smsButton.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                smsButton.setClickable(true);
                smsButton.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }

    private void verifyAndBind() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请填写手机号");
            return;
        }

        String sms = smsInput.getText().toString().trim();
        if (TextUtils.isEmpty(sms)) {
            ToastUtils.show("请填写验证码");
            return;
        }
        // The loading dialog opens here and is closed either by a failed verify in checkSmsCode or
        // by the bind reply.
        hideKeyboard(getActivity());
        showLoading();
        checkSmsCode(phone);
    }

    private void checkSmsCode(String phone) {
        new VerifySmsTask(new VerifySmsResponse()) {

            @Override
            public void onResponse(VerifySmsResponse response) {
                if (response.isSuccess()) {
                    // The verify reply's isNewUser value goes straight into the bind request,
                    // together with the phone and the code.
                    bindPhone(response.isNewUser);
                } else {
                    hideLoading();
                    ToastUtils.show(response.getMessage());
                }
            }

        }.execute(phone);
    }

    private void bindPhone(boolean isNewUser) {
        new BindPhoneTask(new ApiResponse()) {

            @Override
            public void onResponse(ApiResponse response) {
                hideLoading();
                if (response.isSuccess()) {
                    // Records the trimmed phone in the session, read again from the input field at
                    // this point.
                    SdkManager.getInstance().getSession().setPhone(phoneInput.getText().toString().trim());
                    ToastUtils.show("绑定成功");
                    // Binding is one-shot per view: the confirm button stays disabled afterwards.
                    ensureButton.setEnabled(false);
                    if (giftShown) {
                        giftLayout.setVisibility(View.VISIBLE);
                    }
                    giftShown = true;
                    notifyFinished();
                } else {
                    ToastUtils.show(response.getMessage());
                }
            }

        }.execute(phoneInput.getText().toString().trim(), isNewUser, smsInput.getText().toString().trim());
    }

    private void loadGift() {
        new LoadGiftTask(new GiftInfo()) {

            @Override
            public void onResponse(GiftInfo response) {
                // A failed gift load is silent, leaving the gift layout hidden and giftCode null.
                if (response.isSuccess()) {
                    showGift(response);
                }
            }

        }.execute();
    }

    private void showGift(final GiftInfo response) {
        // Same check as in bindPhone: the layout shows only if a successful bind has already set
        // giftShown.
        if (giftShown) {
            giftLayout.setVisibility(View.VISIBLE);
        }
        giftShown = true;
        giftNameText.setText(response.name);
        giftDescText.setText(response.description);
        giftCode = response.code;
        loadGiftIcon(response.iconUrl);
    }

    private void loadGiftIcon(final String url) {
        // The image is loaded on a new thread and handed to the ImageView through runOnUiThread,
        // because views may only be changed on the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final Bitmap bitmap = ImageLoader.load(getActivity(), url);
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        giftIcon.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its ticks no longer update the button once the fragment is
        // destroyed.
        cancelCountdown();
    }

    private void copyGiftCode() {
        if (giftCode == null) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the code on the clipboard as plain text, then shows a dialog saying it was copied.
        cmb.setPrimaryClip(ClipData.newPlainText("simple text", giftCode));
        new MessageDialog(getActivity()).show("温馨提示", "礼包码已复制\n请前往游戏福利大厅使用");
    }
}
