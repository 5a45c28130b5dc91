/*
 * Shows a customer-service panel: on view creation it looks up its widgets by resource name,
 * stamps a fixed version string and requests contact details whose chat number, service time and
 * phone fill three text views. The contact button reads the number back out of the displayed text
 * and launches a chat URI, so it has a real number only once that request has succeeded.
 */
package com.taldedor.sdk.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taldedor.sdk.entity.ContactResponse;
import com.taldedor.sdk.request.ContactRequest;
import com.taldedor.sdk.utils.ResourceUtils;
import com.taldedor.sdk.utils.ToastUtils;

/**
 * 客服界面
 */

public class ContactFragment extends BaseFragment{
    private TextView qqText;
    private Button contactButton;
    private TextView timeText;
    private TextView phoneText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by name through ResourceUtils rather than an R constant, and
        // attachToRoot false leaves attaching the view to the fragment manager.
        return inflater.inflate(ResourceUtils.getLayout(getActivity(), "pywx_fragment_contact_land"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contactButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_btn_contact"));
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQqChat(v);
            }
        });

        TextView versionText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_version"));
        versionText.setText("version: " + "3.0.0");

        qqText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_qq"));
        timeText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_time"));
        phoneText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_phone"));

        loadContactInfo();
    }

    private void openQqChat(View v) {
        // Strips the "QQ: " prefix that loadContactInfo adds, so "QQ: 12345" becomes "12345"; if
        // the request has not filled the view yet, whatever text the layout holds is used.
        String qq = qqText.getText().toString().replace("QQ: ", "");
        String url = "mqqwpa://im/chat?chat_type=crm&uin="+ qq
                + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
        // startActivity throws when no installed app handles the mqqwpa scheme, and the catch
        // turns that into a toast asking the user to install the app.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("请安装QQ");
        }
    }

    private void loadContactInfo() {
        new ContactRequest(new ContactResponse()) {
            @Override
            public void onResult(ContactResponse data) {
                // On failure the three views keep their layout text and only the server message is
                // toasted.
                if (data.isSuccess()) {
                    qqText.setText("QQ: " + data.qq);
                    timeText.setText("服务时间: " + data.serviceTime);
                    phoneText.setText("电话: " + data.phone);
                } else {
                    ToastUtils.show(data.getMessage());
                }
            }
        }.request();
    }

}
