/*
 * Shows the voucher page for the current redpack held by SdkManager: an account and role header,
 * the activity status with a live countdown, the total money, and a list that switches between
 * level vouchers and a claim record. The first load binds the whole RedpackInfo, while later
 * reloads rebind only the list. Tapping a claimable item shows loading and claims it, then reloads
 * the list and reports the claimed value through notifyProgress. The countdown runs on a
 * java.util.Timer thread and posts its text to the UI thread; it is cancelled whenever it restarts
 * and in onDestroy.
 */
package com.taldedor.sdk.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taldedor.sdk.adapter.RecordAdapter;
import com.taldedor.sdk.adapter.RedpackListAdapter;
import com.taldedor.sdk.bean.CurrentRedpack;
import com.taldedor.sdk.manager.SdkManager;
import com.taldedor.sdk.entity.RecordListResponse;
import com.taldedor.sdk.entity.RedpackInfo;
import com.taldedor.sdk.entity.RedpackItem;
import com.taldedor.sdk.request.ReceiveRedpackRequest;
import com.taldedor.sdk.request.RecordListRequest;
import com.taldedor.sdk.request.RedpackInfoRequest;
import com.taldedor.sdk.response.ApiResponse;
import com.taldedor.sdk.ui.dialog.MessageDialog;
import com.taldedor.sdk.utils.ResourceUtils;
import com.taldedor.sdk.utils.ToastUtils;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 代金券页
 */
public class RedpackFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button ruleButton;
    private Button shareButton;
    private TextView accountNameText;
    private TextView roleText;
    private TextView leftTimeText;
    private TextView moneyText;
    private TextView levelTab;
    private TextView packDetailTab;
    private View underline0;
    private View underline1;
    private ListView redpackList;

    private Timer countdownTimer;
    /**
     * Seconds left in the activity, seeded from leftSeconds when status is 1 and decremented once
     * per tick on the timer's thread.
     */
    private long remainingSeconds;
    /**
     * Items bound for the level tab; null when the last bind had no items, which makes onItemClick
     * ignore taps.
     */
    private List<RedpackItem> redpackItems;
    /**
     * Set only when a current redpack exists; while it is null, onClick ignores both tab switches.
     */
    private String gameId;
    /**
     * Value of the item being claimed, parsed in onItemClick before the request so that the
     * success callback can pass it to notifyProgress.
     */
    private float selectedValue;
    private int tabIndex;//0为等级代金券 1为代金券明细

    private String shareContent;
    private String shareTitle;
    private String shareUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtils.getLayout(getActivity(), "pywx_fragment_redpack_land"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        accountNameText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_account_name"));
        roleText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_role"));

        shareButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_btn_share"));
        ruleButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_btn_rule"));
        leftTimeText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_lefttime"));
        moneyText = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_money"));

        levelTab = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_level_pack"));
        packDetailTab = (TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_pack_detail"));
        underline0 = view.findViewById(ResourceUtils.getId(getActivity(), "pyw_view_underline0"));
        underline1 = view.findViewById(ResourceUtils.getId(getActivity(), "pyw_view_underline1"));
        redpackList = (ListView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_layout_list"));

        shareButton.setOnClickListener(this);
        ruleButton.setOnClickListener(this);
        levelTab.setOnClickListener(this);
        packDetailTab.setOnClickListener(this);
        redpackList.setOnItemClickListener(this);

        // Without a current redpack the header stays as laid out, nothing is requested and gameId
        // stays null.
        CurrentRedpack redpack = SdkManager.getInstance().getCurrentRedpack();
        if (redpack != null) {
            accountNameText.setText(redpack.accountName);
            roleText.setText(redpack.level + "级 " + redpack.roleName);
            gameId = redpack.gameId;

            loadRedpackDetail(redpack.gameId);
        }
    }


    /**
     * First load: binds status, money, share texts and list, and hides no loading because none was
     * shown.
     */
    private void loadRedpackDetail(String gameId) {
        new RedpackInfoRequest(new RedpackInfo()) {
            @Override
            public void onResult(RedpackInfo data) {
                bindRedpackInfo(data);
            }
        }.request(gameId);
    }

    /**
     * Used after a tab switch or a successful claim; it rebinds only the list, leaves countdown,
     * money and share fields as they were, and hides the loading shown by onItemClick.
     */
    private void reloadRedpackList() {
        new RedpackInfoRequest(new RedpackInfo()) {
            @Override
            public void onResult(RedpackInfo data) {
                hideLoading();
                bindList(data);
            }
        }.request(gameId);
    }

    /**
     * An empty or missing list clears both the adapter and redpackItems, so stale rows cannot be
     * tapped.
     */
    private void bindList(RedpackInfo data) {
        if (data.items == null || data.items.size() == 0) {
            redpackItems = null;
            redpackList.setAdapter(null);
            return;
        }
        redpackItems = data.items;
        redpackList.setAdapter(new RedpackListAdapter(getActivity(), data.items));
    }

    private void bindRedpackInfo(RedpackInfo data) {
        // Only status 1 starts the countdown; 0, 2 and any other value write a fixed message
        // instead (activity missing, not started, closed).
        if (data.status == 0) {
            leftTimeText.setText("活动不存在");
        } else if (data.status == 1) {
            remainingSeconds = data.leftSeconds;
            startCountdown();
        } else if (data.status == 2) {
            leftTimeText.setText("活动未开启");
        } else {
            leftTimeText.setText("活动已关闭");
        }
        // A null or empty money string displays as ￥0.
        if (TextUtils.isEmpty(data.money)) {
            moneyText.setText("￥0");
        } else {
            moneyText.setText("￥" + data.money);
        }
        shareContent = data.shareContent;
        shareTitle = data.shareTitle;
        shareUrl = data.shareUrl;

        bindList(data);
    }

    /**
     * Cancels any previous timer first so that two tasks never decrement remainingSeconds
     * together; the task runs with no initial delay and then every 1000 ms.
     */
    private void startCountdown() {
        cancelCountdown();
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                tickCountdown();
            }
        }, 0, 1000);
    }

    private void tickCountdown() {
        // Decrements before formatting, so the first tick already shows one second less than
        // leftSeconds. Example: leftSeconds 90061 becomes 90060, which is 1 day with 3660 s left
        // over; 3660/3600 gives 1 hour and 60/60 gives 1 minute with 0 s, shown as "1天 1:1:0" with
        // no zero padding. At zero or below the ended message is shown on every tick.
        remainingSeconds--;
        String textString;
        if (remainingSeconds > 0) {
            long day = remainingSeconds / 86400;
            long hour = remainingSeconds % 86400 / 3600;
            long minute = remainingSeconds % 86400 % 3600 / 60;
            long second = remainingSeconds % 86400 % 3600 % 60;
            textString = String.format(Locale.getDefault(), "%d天 %d:%d:%d", day, hour, minute, second);
        } else {
            textString = "本次活动已结束";
        }
        showCountdownText(textString);
    }

    private void showCountdownText(final String textString) {
        // The TimerTask runs on the Timer's background thread, and views may be touched only on
        // the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leftTimeText.setText(textString);
            }
        });
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        cancelCountdown();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The rule button opens the MessageDialog with the share URL and title, while the share
        // button copies the share content; both do nothing until bindRedpackInfo has supplied
        // those strings.
        if (ruleButton == v) {
            openShareDialog();
        } else if (shareButton == v) {
            copyShareText();
        } else if (levelTab == v) {
            // tabIndex starts at 0, so the level tab is already active; repeat clicks and clicks
            // made before gameId is known are ignored.
            if (tabIndex == 0 || gameId == null) {
                return;
            }
            tabIndex = 0;
            levelTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            packDetailTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            underline0.setVisibility(View.VISIBLE);
            underline1.setVisibility(View.INVISIBLE);
            reloadRedpackList();
        } else if (packDetailTab == v) {
            if (tabIndex == 1 || gameId == null) {
                return;
            }
            tabIndex = 1;
            levelTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            packDetailTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            underline0.setVisibility(View.INVISIBLE);
            underline1.setVisibility(View.VISIBLE);
            // The record tab swaps in a RecordAdapter but leaves redpackItems as it is;
            // onItemClick checks tabIndex, so record rows cannot trigger a claim.
            loadRecords();
        }
    }

    private void receiveRedpack(String packId) {
        new ReceiveRedpackRequest(new ApiResponse()) {
            @Override
            public void onResult(ApiResponse data) {
                // On success reloadRedpackList hides the loading later; on failure it is hidden
                // here, since no reload follows.
                if (data.isSuccess()) {
                    reloadRedpackList();
                    notifyProgress(selectedValue);
                } else {
                    hideLoading();
                    ToastUtils.show(data.getMessage());
                }
            }
        }.request(packId);
    }

    private void loadRecords() {
        new RecordListRequest(new RecordListResponse()) {
            @Override
            public void onResult(RecordListResponse data) {
                hideLoading();
                bindRecords(data);
            }
        }.request(gameId);
    }

    private void bindRecords(RecordListResponse data) {
        // On failure the adapter is left untouched, so the list keeps showing whatever it had
        // before.
        if (!data.isSuccess()) {
            return;
        }
        redpackList.setAdapter(new RecordAdapter(getActivity(), data.records));
    }

    private void copyShareText() {
        // shareContent stays null until bindRedpackInfo has run.
        if (shareContent == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("simple text", shareContent));
        ToastUtils.show("分享内容已复制");
    }

    private void openShareDialog() {
        if (shareUrl == null || shareTitle == null) {
            return;
        }
        new MessageDialog(getActivity()).show(shareUrl, shareTitle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A claim starts only from the level tab and only for a position inside the bound items.
        if (tabIndex != 0 || redpackItems == null || redpackItems.size() <= position) {
            return;
        }
        RedpackItem redpackItem = redpackItems.get(position);
        // Only items with state 1 are sent for claiming; any other state ignores the tap.
        if (redpackItem.state != 1) {
            return;
        }
        showLoading();
        selectedValue = Float.parseFloat(redpackItem.value);
        receiveRedpack(redpackItem.packId);
    }
}
