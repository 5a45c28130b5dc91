/*
 * Lets the user pick one of five fixed exchange amounts and submit it. Each option view carries
 * its amount as an Integer tag. selectOption highlights the tapped option, greys the previous one
 * and copies the tag into selectedAmount, which exchange then checks and sends. On success the
 * amount is reported to any FragmentCallback as a negative progress value.
 */
package com.taldedor.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taldedor.sdk.base.ApiResponse;
import com.taldedor.sdk.manager.SdkManager;
import com.taldedor.sdk.task.ExchangeTask;
import com.taldedor.sdk.utils.ResourceUtils;
import com.taldedor.sdk.utils.ToastUtils;

public class CashFragment extends BaseFragment implements View.OnClickListener {

    private TextView option2;
    private TextView option5;
    private TextView option10;
    private TextView option50;
    private TextView option100;
    private Button exchangeButton;

    /**
     * Option drawn as selected; null until the first tap.
     */
    private TextView selectedOption;
    /**
     * Zero means no option has been chosen yet, which exchange rejects; otherwise it holds 2, 5,
     * 10, 50 or 100.
     */
    private int selectedAmount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtils.getLayout(getActivity(), "pywx_fragment_cash_land"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        // The five item views get the tags 2, 5, 10, 50 and 100 in order, and selectOption reads
        // them back.
        option2 = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_item0"));
        option2.setTag(2);

        option5 = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_item1"));
        option5.setTag(5);

        option10 = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_item2"));
        option10.setTag(10);

        option50 = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_item3"));
        option50.setTag(50);

        option100 = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_item4"));
        option100.setTag(100);

        exchangeButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_btn_ensure"));
        exchangeButton.setOnClickListener(this);

        option2.setOnClickListener(this);
        option5.setOnClickListener(this);
        option10.setOnClickListener(this);
        option50.setOnClickListener(this);
        option100.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other click comes from one of the five options, since they are the only other views
        // given this listener.
        if (v == exchangeButton) {
            exchange();
        } else {
            selectOption(v);
        }
    }

    private void selectOption(View v) {
        // Tapping the option that is already selected skips the reset and just applies the
        // highlight again.
        if (selectedOption != null && selectedOption != v) {
            selectedOption.setBackgroundResource(ResourceUtils.getDrawable(getActivity(), "pywx_shape_radius_stroke_aaaaaa"));
            selectedOption.setTextColor(Color.parseColor("#aaaaaa"));
        }
        selectedOption = (TextView) v;
        selectedOption.setTextColor(Color.parseColor("#ffaa00"));
        selectedOption.setBackgroundResource(ResourceUtils.getDrawable(getActivity(), "pywx_shape_radius_stroke_ffaa00"));
        // Unboxes the Integer tag set in initViews; tapping the third item gives 10.
        selectedAmount = (Integer) v.getTag();
    }

    private void exchange() {
        if (selectedAmount == 0) {
            ToastUtils.show("请先选择金额");
            return;
        }

        // An exchange also needs a current game from SdkManager; without one only a toast is shown
        // and no request is sent.
        if (SdkManager.getInstance().getCurrentGame() == null) {
            ToastUtils.show("请先进入游戏");
            return;
        }

        showLoading();
        // The amount is sent as its decimal string, so 50 becomes "50", while the loading dialog
        // shows until the reply.
        new ExchangeTask(new ApiResponse()) {

            @Override
            public void onResponse(ApiResponse response) {
                hideLoading();
                if (response.isSuccess()) {
                    ToastUtils.show("兑换成功");
                    // Reports the spent amount as negative progress: 50 becomes -50.0f for the
                    // callback.
                    notifyProgress(-selectedAmount);
                } else {
                    ToastUtils.show(response.getMessage());
                }
            }

        }.execute(selectedAmount + "");
    }
}
