/*
 * Binds an Alipay account to the user. It reads an account and a real name, checks that neither is
 * empty, and sends both in a bind request while the loading dialog shows. On success the confirm
 * button is disabled and relabelled, and any FragmentCallback is told the step finished.
 */
package com.taldedor.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.taldedor.sdk.base.ApiResponse;
import com.taldedor.sdk.task.BindAlipayTask;
import com.taldedor.sdk.utils.ResourceUtils;
import com.taldedor.sdk.utils.ToastUtils;

/**
 * 绑定支付宝
 */
public class BindAlipayFragment extends BaseFragment {

    private EditText nameInput;
    private EditText alipayInput;
    private Button ensureButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtils.getLayout(getActivity(), "pywx_fragment_bindali_land"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        nameInput = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_et_phone"));
        alipayInput = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_et_sms"));

        ensureButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_btn_ensure"));
        ensureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitBind(v);
            }
        });
    }

    /**
     * The Alipay account is checked before the name, so with both empty only the account prompt
     * shows. Because of trim, input made only of spaces counts as empty.
     */
    private void submitBind(View v) {
        String alipay = alipayInput.getText().toString().trim();
        if (alipay.length() < 1) {
            ToastUtils.show("请输入支付宝账号");
            return;
        }

        String name = nameInput.getText().toString().trim();
        if (name.length() < 1) {
            ToastUtils.show("请填写真实姓名");
            return;
        }

        hideKeyboard(getActivity());
        showLoading();
        // The name goes first and the account second in the request arguments, the reverse of the
        // check order.
        new BindAlipayTask(new ApiResponse()) {

            @Override
            public void onResponse(ApiResponse response) {
                hideLoading();
                if (response.isSuccess()) {
                    // Disabling the button and making it unclickable blocks a second bind from
                    // this view; nothing here enables it again.
                    ensureButton.setEnabled(false);
                    ensureButton.setClickable(false);
                    ensureButton.setText("已绑定");
                    notifyFinished();
                } else {
                    ToastUtils.show(response.getMessage());
                }
            }

        }.execute(name, alipay);
    }

}
