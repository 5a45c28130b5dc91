/*
 * Lists the game accounts under the session's username in a grid and lets the user add a new one
 * or switch to a selected one. Loading starts in onViewCreated, goes through initViews into
 * loadAccounts, and that task fills the adapter. Tapping a grid cell highlights it and slides up a
 * button bar. The confirm button's tag, "create" or "normal", decides in onClick whether
 * createAccountFlow or switchAccount runs. Creating reloads the list on success, and switching
 * stores the choice in AccountStore, then logs out and finishes the activity.
 */
package com.taldedor.sdk.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.taldedor.sdk.adapter.AccountAdapter;
import com.taldedor.sdk.base.ApiResponse;
import com.taldedor.sdk.data.AccountStore;
import com.taldedor.sdk.entity.Account;
import com.taldedor.sdk.listener.OnConfirmListener;
import com.taldedor.sdk.manager.SdkManager;
import com.taldedor.sdk.response.AccountListResponse;
import com.taldedor.sdk.task.CreateAccountTask;
import com.taldedor.sdk.task.LoadAccountsTask;
import com.taldedor.sdk.ui.dialog.ConfirmDialog;
import com.taldedor.sdk.utils.ResourceUtils;
import com.taldedor.sdk.utils.ToastUtils;

import java.util.ArrayList;

public class AccountManagerFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Grid adapter, created with no data; loadAccounts replaces all its items each time it
     * succeeds.
     */
    private AccountAdapter<Account> adapter;
    private ArrayList<Account> accounts;
    /**
     * Id of the last account cell tapped. The confirm listener reads this field only when the
     * dialog is confirmed, so it uses the most recent selection.
     */
    private String selectedAccount;
    /**
     * Built on the first switch and reused after that, so its listener is attached only once.
     */
    private ConfirmDialog confirmDialog;

    private View buttonsLayout;
    private Button ensureButton;
    private Button cancelButton;
    /**
     * Cell currently drawn as selected, kept so the next tap can restore its grey look.
     */
    private View selectedView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtils.getLayout(getActivity(), "pywx_fragment_accountmanager_land"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        GridView gridView = (GridView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_view_grid"));
        adapter = new AccountAdapter<Account>(getActivity(), null, 1);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        buttonsLayout = view.findViewById(ResourceUtils.getId(getActivity(), "pyw_layout_btns"));
        ensureButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_btn_ensure"));
        cancelButton = (Button) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_btn_cancle"));

        ensureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Fetching starts as soon as the views exist, so the grid stays empty until the task
        // answers.
        loadAccounts();
    }

    private void loadAccounts() {
        String account = SdkManager.getInstance().getSession().getUsername();
        String token = SdkManager.getInstance().getSession().getToken();
        // Without a username there is nothing to query, so the method shows a toast and returns
        // before the loading dialog appears.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("没获取到当前账号的通信证");
            return;
        }
        showLoading();
        new LoadAccountsTask(new AccountListResponse()) {

            @Override
            public void onResponse(AccountListResponse response) {
                hideLoading();
                if (response.isSuccess()) {
                    accounts = response.accounts;
                    // A successful reply with a null or empty list is still treated as a failure.
                    // The server message, or a fixed text when it is null, is shown and the
                    // adapter keeps its old data.
                    if (accounts == null || accounts.size() <= 0) {
                        String tip = "获取账号列表失败";
                        if (response.getMessage() != null) {
                            tip = response.getMessage();
                        }
                        ToastUtils.show(tip);
                        return;
                    }
                    adapter.setData(accounts);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(response.getMessage());
                }
            }

        }.execute(account, token);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Restores the previously chosen cell to the grey stroke and text before highlighting the
        // new one; on the first tap there is nothing to restore.
        if (selectedView != null) {
            selectedView.setBackgroundResource(ResourceUtils.getDrawable(getActivity(), "pywx_ripple_stroke_aaaaaa"));
            ((TextView) selectedView.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_account")))
                    .setTextColor(Color.parseColor("#aaaaaa"));
        }
        selectedView = view;
        ((TextView) view.findViewById(ResourceUtils.getId(getActivity(), "pyw_tv_account")))
                .setTextColor(Color.parseColor("#ffaa00"));
        view.setBackgroundResource(ResourceUtils.getDrawable(getActivity(), "pywx_ripple_stroke_ffaa00"));
        if (adapter != null) {
            Account account = adapter.getItem(position);
            // A null item marks the cell used for adding an account, so the confirm button gets
            // the "create" tag. A real account stores its id in selectedAccount and gets "normal".
            if (account == null) {
                showActionButtons("添加游戏账号", "create");
            } else {
                selectedAccount = account.getId();
                showActionButtons("登录此账号", "normal");
            }
        }
    }

    private void showActionButtons(String text, String tag) {
        // The slide-in runs only when the bar is not yet visible; while it is, later taps just
        // change the confirm button's text and tag. The bar starts one full height below its place
        // and moves up to zero in 300 ms.
        if (buttonsLayout.getVisibility() != View.VISIBLE) {
            buttonsLayout.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(buttonsLayout, "translationY",
                    new float[] { buttonsLayout.getHeight(), 0 });
            animator.setDuration(300);
            animator.start();
        }
        ensureButton.setText(text);
        ensureButton.setTag(tag);
    }

    private void hideActionButtons() {
        if (buttonsLayout.getVisibility() != View.GONE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(buttonsLayout, "translationY",
                    new float[] { 0, buttonsLayout.getHeight() });
            animator.setDuration(300);
            // Visibility switches to GONE only when the slide-down ends, so the bar stays drawn
            // while it moves. That GONE state is what lets showActionButtons slide it in again.
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    buttonsLayout.setVisibility(View.GONE);
                }

            });
            animator.start();
        }
    }

    private void createAccount(String account, String token) {
        new CreateAccountTask(new ApiResponse()) {

            @Override
            public void onResponse(ApiResponse response) {
                // On success the loading dialog stays open. loadAccounts calls showLoading again,
                // which has no effect while the dialog is showing, and its own reply closes it, so
                // one dialog spans both requests.
                if (response.isSuccess()) {
                    loadAccounts();
                } else {
                    hideLoading();
                    String tip = "创建账号失败";
                    if (response.getMessage() != null) {
                        tip = response.getMessage();
                    }
                    ToastUtils.show(tip);
                }
            }

        }.execute(account, token);
    }

    private void switchAccount() {
        String accountId = SdkManager.getInstance().getSession().getAccountId();
        // Selecting the account already in the session only shows a toast, and no dialog appears.
        if (accountId.equals(selectedAccount)) {
            ToastUtils.show("当前账号已登录");
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getActivity(), -1);
            confirmDialog.setOnConfirmListener(new OnConfirmListener() {

                @Override
                public void onConfirm() {
                    // Saves the selected account id under the session username, then logs out in
                    // logoutAndFinish.
                    AccountStore.getInstance().save(SdkManager.getInstance().getSession().getUsername(),
                            selectedAccount);
                    confirmDialog.dismiss();
                    logoutAndFinish();
                }

            });
        }
        confirmDialog.show();
    }

    private void logoutAndFinish() {
        // Reports result code 40963 through SdkManager before logging out, then closes the hosting
        // activity.
        SdkManager.getInstance().notifyResult(40963);
        SdkManager.getInstance().logout();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // The confirm button's tag picks the action. The cancel button has no tag, so it falls
        // through to hiding the bar. A confirm button that has no tag yet, because no cell was
        // tapped, does nothing.
        if ("create".equals(v.getTag())) {
            createAccountFlow();
        } else if ("normal".equals(v.getTag())) {
            switchAccount();
        } else {
            if (v == cancelButton) {
                hideActionButtons();
            }
        }
    }

    private void createAccountFlow() {
        String account = SdkManager.getInstance().getSession().getUsername();
        String token = SdkManager.getInstance().getSession().getToken();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("没获取到当前账号的通信证");
            return;
        }
        // This loading dialog is closed either by createAccount on failure or by the reload that
        // follows success.
        showLoading();
        createAccount(account, token);
    }

}
