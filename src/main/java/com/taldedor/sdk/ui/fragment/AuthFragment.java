/*
 * Collects a real name and an ID card number and sends them in a real-name verification request.
 * On success it marks the session as verified and shows the verified layout. The same layout
 * appears at once in initViews when the session is already verified, so a returning user sees the
 * result without resubmitting.
 */
package com.taldedor.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldedor.sdk.base.ApiResponse;
import com.taldedor.sdk.manager.SdkManager;
import com.taldedor.sdk.task.RealNameAuthTask;
import com.taldedor.sdk.utils.ResourceUtils;

public class AuthFragment extends BaseFragment {

    private EditText nameInput;
    private EditText idCardInput;
    private TextView tipsText;
    private View authedLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtils.getLayout(getActivity(), "pywx_fragment_auth_land"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        // The name and ID card fields are looked up under the ids pyw_et_phone and pyw_et_sms.
        nameInput = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_et_phone"));
        idCardInput = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_et_sms"));
        tipsText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_tips"));
        Button ensureBtn = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_btn_ensure"));
        authedLayout = view.findViewById(ResourceUtils.getId(getActivity(), "pyw_layout_authed"));

        ensureBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitAuth(v);
            }
        });

        if (SdkManager.getInstance().getSession().isRealNameAuthed()) {
            authedLayout.setVisibility(View.VISIBLE);
        }
    }

    private void submitAuth(View v) {
        String name = nameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().trim();

        // An empty field stops submission with a message in the tips line. The name is checked
        // first, so with both fields empty only the name prompt shows.
        if (TextUtils.isEmpty(name)) {
            tipsText.setText("请输入真实姓名");
            tipsText.setVisibility(View.VISIBLE);
            return;
        }

        if (TextUtils.isEmpty(idCard)) {
            tipsText.setText("请输入身份证号");
            tipsText.setVisibility(View.VISIBLE);
            return;
        }

        hideKeyboard(getActivity());

        // No loading dialog is shown while this request runs. On success the session flag is set
        // and the verified layout revealed; on failure the server message is written into the tips
        // line.
        new RealNameAuthTask(new ApiResponse()) {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccess()) {
                    SdkManager.getInstance().getSession().setRealNameAuthed(true);
                    authedLayout.setVisibility(View.VISIBLE);
                } else {
                    tipsText.setVisibility(View.VISIBLE);
                    tipsText.setText(response.getMessage());
                }
            }
        }.execute(name, idCard);
    }
}
