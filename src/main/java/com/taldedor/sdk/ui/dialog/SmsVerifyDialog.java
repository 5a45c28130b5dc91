/*
 * Drives SMS verification for a phone number. Opening the dialog sends a code and starts a resend
 * countdown, and the VerifyEditText triggers verification once the full code is typed. The mode, 2
 * when type is "find" and otherwise 1, goes with both requests and picks the outcome: mode 2 opens
 * ResetPasswordDialog with the returned token, while mode 1 caches a token-based key under the
 * phone. The token field is shared by both request callbacks, and each successful response
 * overwrites it.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.sdk.manager.CacheManager;
import com.taldedor.sdk.entity.ApiResponse;
import com.taldedor.sdk.request.SendSmsRequest;
import com.taldedor.sdk.request.VerifySmsRequest;
import com.taldedor.sdk.ui.widget.VerifyEditText;
import com.taldedor.sdk.utils.ResourceUtils;
import com.taldedor.sdk.utils.ToastUtils;

public class SmsVerifyDialog extends com.taldedor.framework.base.BaseDialog {

    private TextView phoneText;
    private TextView userAgreementText,privacyPolicyText;
    private VerifyEditText smsInput;
    private ImageView backButton;
    private TextView repeatButton;
    private TextView passwordButton;
    private Activity activity;
    private ResendTimer countDownTimer;
    private String type;
    private String phone;
    /**
     * Set in the constructor after initViews but before the first request, so that request and
     * every later resend use the final value.
     */
    private int mode=1;//2 when type is "find"
    private String token;
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                if(v==backButton) {
                    SmsVerifyDialog.this.dismiss();
                }else if(v==repeatButton){
                    // The timer is restarted here and the button stays unclickable until
                    // ResendTimer.onFinish enables it again.
                    requestSmsCode(mode);
                    countDownTimer.start();
                    repeatButton.setClickable(false);
                }else if(v==userAgreementText){
                    openUrl("https://sdk-portal.example/agreement.html");
                }else if(v==privacyPolicyText){
                    openUrl("https://sdk-portal.example/privacy.html");
                }else if(v==passwordButton){
                    new PasswordDialog(activity,phone).show();
                }
        }
    };

    public SmsVerifyDialog(Activity activity,String phone,String type) {
        super(activity, ResourceUtils.getStyle(activity,"PYWTheme_Widget_Dialog"));
        this.setContentView(ResourceUtils.getLayout(getContext(), "pywx_sms"));
        this.setCancelable(false);
        this.phone=phone;
        this.type=type;
        this.activity=activity;
        initViews();
        // A null type throws here, after the views and countdown are already set up.
        if(type.equals("find"))mode=2;
        requestSmsCode(mode);
    }

    private void initViews(){
        backButton=(ImageView)findViewById(ResourceUtils.getId(getContext(), "pywx_iv_back"));
        phoneText=(TextView)findViewById(ResourceUtils.getId(getContext(), "pywx_tv_phone"));
        repeatButton=(TextView)findViewById(ResourceUtils.getId(getContext(), "pywx_tv_repeat"));
        userAgreementText=(TextView)findViewById(ResourceUtils.getId(getContext(), "pywx_tv_user_agreement"));
        privacyPolicyText=(TextView)findViewById(ResourceUtils.getId(getContext(), "pywx_tv_private_policy"));
        smsInput=(VerifyEditText)findViewById(ResourceUtils.getId(getContext(), "pywx_tv_sms"));
        passwordButton=(TextView)findViewById(ResourceUtils.getId(getContext(), "pywx_tv_pwd"));

        String phoneContent="发送至<font color=\"#FFAA00\">"+phone+"</font>";
        // Hidden until a send response has code 1 outside mode 2.
        passwordButton.setVisibility(View.INVISIBLE);
        phoneText.setText(Html.fromHtml(phoneContent));
        backButton.setOnClickListener(clickListener);
        repeatButton.setOnClickListener(clickListener);
        userAgreementText.setOnClickListener(clickListener);
        privacyPolicyText.setOnClickListener(clickListener);
        passwordButton.setOnClickListener(clickListener);
        smsInput.setInputCompleteListener(new VerifyEditText.inputCompleteListener() {
            @Override
            public void inputComplete(VerifyEditText view,String code) {
                verifySmsCode(code);
            }
        });
        // The extra 100 ms makes the first tick show 60 instead of 59: 60100 / 1000 = 60 in
        // integer division, where an exact 60000 would usually tick slightly below it and show 59.
        countDownTimer = new ResendTimer(60100,1000);
        countDownTimer.start();
        repeatButton.setClickable(false);
    }

    private void openUrl(String url){
        new WebPageDialog(this.activity,url).show();
    }

    /**
     * The parameter shadows the field, so the callback reads SmsVerifyDialog.this.mode to decide
     * about the password button.
     */
    private void requestSmsCode(int mode){
        new SendSmsRequest(new ApiResponse()){
            @Override
            public void onResponse(ApiResponse apiResponse) {
                // A null response is ignored without any message to the user.
                if(apiResponse!=null){
                    if(apiResponse.isSuccess()) {
                        token=apiResponse.getData();
                        if(apiResponse.getCode()==1&& SmsVerifyDialog.this.mode!=2){
                            passwordButton.setVisibility(View.VISIBLE);
                        }
                    }else{
                        ToastUtils.show(apiResponse.getMessage());
                    }
                }
            }
        }.execute(phone,mode+"");
    }

    private void verifySmsCode(String code){
        new VerifySmsRequest(new ApiResponse()){
            @Override
            public void onResponse(ApiResponse apiResponse) {
                if(apiResponse!=null){
                    if(apiResponse.isSuccess()){
                        token=apiResponse.getData();
                        if(SmsVerifyDialog.this.mode==2){
                            // In mode 2 the token from verification, not from sending, is passed
                            // on to the reset step.
                            new ResetPasswordDialog(activity,phone,token).show();
                        }else {
                            // The cache key is the fixed prefix followed by the token, stored
                            // under the phone number.
                            String key="is_check_smscode"+token;
                            CacheManager.getInstance().save(phone, key, new CacheManager.Callback() {
                                @Override
                                public void onResult() {
                                }
                            });
                        }
                    }else{
                        ToastUtils.show(apiResponse.getMessage());
                    }
                }
            }
        }.execute(phone,code,mode+"");
    }

    class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture,long countDownInterval){
            super(millisInFuture,countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds remain, rounded down, e.g. 42900 ms shows 42.
            repeatButton.setText("重新发送("+millisUntilFinished/1000+")");
        }

        @Override
        public void onFinish() {
            repeatButton.setText("获取验证码");
            repeatButton.setClickable(true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stopping the timer here prevents later ticks or onFinish from changing the button of a
        // closed dialog.
        countDownTimer.cancel();
    }

}
