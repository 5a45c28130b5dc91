package com.dalverex.Jp.ui;

import static com.dalverex.example.GameHost.click;
import static com.dalverex.example.GameHost.dialog;
import static com.dalverex.example.GameHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.dalverex.GameTest;
import com.dalverex.Jp.R;
import com.dalverex.Jp.utils.SharedPreferencesUtils;
import com.dalverex.core.dalverexSDK;
import com.dalverex.example.GameHost;
import com.dalverex.server.Accounts;
import com.dalverex.server.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class UserCentreTest extends GameTest {
    /**
     * Server-side record of the player that loggedIn registers; tests read its password and phone
     * after a change to confirm that the server applied it.
     */
    private Accounts.Account account;

    /** A phone player with a password and a real name, logged in; the game asked for logout callbacks. */
    private void loggedIn(String password) throws InterruptedException {
        account = server.accounts.register("13812345678", password);
        account.realName = "赵六";
        account.idCard = "110101199001011234";
        startGame();
        // The logout listener is registered before Login, so the change-account and password tests
        // can later await a "logout" result.
        dalverexSDK.getInstance().Logout(true, game.logout);
        dalverexSDK.getInstance().Login(game, game.login);
        GameHost.phoneLogin(server, "13812345678");
        // Blocks until the game has a login result, so the ball and user data exist before any
        // test step runs.
        awaitResult("login ");
    }

    /**
     * Casts the view to TextView, so the id must name a text view in the dialog that
     * GameHost.dialog returns.
     */
    private String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** The floating ball among the views the SDK added to the game's window. */
    private TextView ball() {
        // Reads WindowManagerGlobal's private mViews list, which holds the root views added to
        // windows, and takes the first TextView as the ball. The result is null once no such view
        // is attached, and the hide test relies on that.
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        return (TextView) views.stream().filter(v -> v instanceof TextView).findFirst().orElse(null);
    }

    private void openSettings() throws InterruptedException {
        ball().performClick();
        awaitDialogWith(R.id.tv_setting);
        click(R.id.tv_setting);
        awaitDialogWith(R.id.layout_Phone);
        // "138****5678" is the phone registered in loggedIn, 13812345678, with its middle four
        // digits masked; seeing it means the settings dialog has loaded the user.
        await(() -> text(R.id.tv_phone_num).equals("138****5678"));
    }

    /** The showing dialog that holds this view. */
    private static Dialog shown(int id) {
        // ShadowDialog keeps every dialog that was ever shown, so the filter on isShowing keeps
        // dismissed dialogs from matching.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(id) != null).findFirst().orElse(null);
    }

    /** The player asks for a code to this phone and types it. */
    private void typeCode(int sendId, String phone, int codeId) throws InterruptedException {
        click(sendId);
        await(() -> server.accounts.codeSentTo(phone) != null);
        type(codeId, server.accounts.codeSentTo(phone));
    }

    @Test
    public void theBallOpensTheFloatDialogAndItsHideItemTakesItAway() throws Exception {
        loggedIn("pass123");
        assertEquals(View.VISIBLE, ball().getVisibility());
        // hideFloatingView only sets the ball to GONE and leaves it attached; the hide item in the
        // dialog later detaches it entirely, which ball() == null detects.
        dalverexSDK.getInstance().hideFloatingView();
        assertEquals(View.GONE, ball().getVisibility());
        dalverexSDK.mFloatViewService.showFloat();
        ball().performClick();
        awaitDialogWith(R.id.tv_hide_float);
        assertEquals("138****5678", text(R.id.tv_userinfo));
        click(R.id.tv_hide_float);
        await(() -> ball() == null);
    }

    @Test
    public void changeAccountTellsTheGame() throws Exception {
        loggedIn("pass123");
        ball().performClick();
        awaitDialogWith(R.id.tv_change_account);
        click(R.id.tv_change_account);
        awaitDialogWith(R.id.btn_confirm);
        click(R.id.btn_confirm);
        // Confirming the account switch delivers code 101 with its message to the logout listener.
        assertEquals("logout 101 用户点击切换账号", awaitResult("logout"));
    }

    @Test
    public void settingsShowTheUserAndChangeThePassword() throws Exception {
        loggedIn("pass123");
        // Clears check_Password before the change. Afterwards the test expects no Password_num2
        // entry and an empty password in the first selectphone record.
        game.getSharedPreferences("LoginMemory", 0).edit().putBoolean("check_Password", false).commit();
        openSettings();
        // The ID card 110101199001011234 keeps its first three and last two characters with five
        // stars between: "110*****34".
        assertEquals("赵** 110*****34", text(R.id.tv_Idcard_num));
        assertEquals("修改密码", text(R.id.set_psw_tips));
        click(R.id.layout_set_psw);
        awaitDialogWith(R.id.btn_Change_psw);
        type(R.id.edit_old_psw, "pass123");
        type(R.id.edit_new_psw, "newpass1");
        type(R.id.edit_new_psw2, "newpass1");
        click(R.id.btn_Change_psw);
        // A successful change reports logout code 102, and the server account then holds the new
        // password.
        assertEquals("logout 102 用户修改密码成功", awaitResult("logout"));
        assertEquals("newpass1", account.password);
        assertFalse(game.getSharedPreferences("LoginMemory", 0).contains("Password_num2"));
        assertEquals("", SharedPreferencesUtils.getSelectBean(game, "selectphone").get(0).getPassword());
    }

    @Test
    public void aPlayerWithoutPasswordSetsOneAndOpensTheAgreement() throws Exception {
        // A null password makes settings offer "设置密码" instead of "修改密码".
        loggedIn(null);
        openSettings();
        assertEquals("设置密码", text(R.id.set_psw_tips));
        TextView links = dialog().findViewById(R.id.YinSi);
        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[0].onClick(links);
        assertEquals(ProtocolActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        click(R.id.layout_set_psw);
        awaitDialogWith(R.id.btn_set_psw);
        type(R.id.edit_set_psw, "first1");
        type(R.id.edit_set_psw2, "first1");
        click(R.id.btn_set_psw);
        // Setting the password completes asynchronously, so the test polls the server account.
        await(() -> "first1".equals(account.password));
    }

    @Test
    public void theBoundPhoneIsVerifiedThenChanged() throws Exception {
        loggedIn("pass123");
        openSettings();
        click(R.id.layout_Phone);
        awaitDialogWith(R.id.verify_code_view);
        click(R.id.btn_get_code);
        await(() -> server.accounts.codeSentTo("13812345678") != null);
        ViewGroup verify = dialog().findViewById(R.id.verify_code_view);
        ((TextView) ((ViewGroup) verify.getChildAt(0)).getChildAt(1)).setText(server.accounts.codeSentTo("13812345678"));
        click(R.id.btn_confirm_put);

        awaitDialogWith(R.id.edit_Phone_num);
        type(R.id.edit_Phone_num, "13987654321");
        typeCode(R.id.btn_get_code, "13987654321", R.id.edit_code);
        click(R.id.btn_confirm_put);
        // Confirming the new number must update both Phone_Num in LoginMemory and the server
        // account's phone.
        await(() -> "13987654321".equals(game.getSharedPreferences("LoginMemory", 0).getString("Phone_Num", "")));
        assertEquals("13987654321", account.phone);
    }

    @Test
    public void aTapTapPlayerBindsAPhone() throws Exception {
        // With ifAuth at "0", the login flow is expected to show the tapap_login dialog instead of
        // a phone login.
        server.settings.put("ifAuth", "0");
        startGame();
        dalverexSDK.getInstance().Login(game, game.login);
        awaitDialogWith(R.id.tapap_login);
        click(R.id.cb_yszc);
        click(R.id.tapap_login);
        // The login result reads "login <uid>", so the second space-separated token is the uid.
        String uid = awaitResult("login ").split(" ")[1];
        ball().performClick();
        awaitDialogWith(R.id.tv_setting);
        click(R.id.tv_setting);
        awaitDialogWith(R.id.layout_Phone);
        await(() -> text(R.id.tv_Phone_tips).equals("绑定手机"));
        click(R.id.layout_Phone);
        awaitDialogWith(R.id.edit_Phone_num);
        type(R.id.edit_Phone_num, "13611112222");
        typeCode(R.id.btn_get_code, "13611112222", R.id.edit_code);
        click(R.id.btn_confirm_put);
        await(() -> server.accounts.get("13611112222") != null);
        // Binding must attach the phone to the uid that already exists, not create a separate
        // account.
        assertEquals(uid, server.accounts.get("13611112222").uid);
    }

    @Test
    public void walletCustomerServiceAndWelfare() throws Exception {
        loggedIn("pass123");
        ball().performClick();
        awaitDialogWith(R.id.tv_money);
        // The qq value arrives from the server after the ball dialog opens; customer service later
        // shows the same number.
        await(() -> "800800800".equals(game.getSharedPreferences("LoginMemory", 0).getString("qq", "")));
        click(R.id.tv_money);
        awaitDialogWith(R.id.tv_wallet_jifen);
        assertTrue(text(R.id.tv_wallet_account).contains("138****5678"));
        // Each section dismisses its dialog before tapping the ball again, so the next
        // awaitDialogWith sees a fresh dialog.
        dialog().dismiss();

        ball().performClick();
        awaitDialogWith(R.id.tv_kefu);
        click(R.id.tv_kefu);
        awaitDialogWith(R.id.tv_customer_qq);
        assertTrue(text(R.id.tv_customer_qq).contains("800800800"));
        dialog().dismiss();

        ball().performClick();
        awaitDialogWith(R.id.tv_fuli);
        click(R.id.tv_fuli);
        awaitDialogWith(R.id.tv2);
        // With no invitation set up on the server, the welfare page shows "暂无活动".
        await(() -> text(R.id.tv2).equals("暂无活动"));
    }

    @Test
    public void aChosenRoleIsReportedAndTheInvitationsFollow() throws Exception {
        // A short invite delay lets the invitation dialogs follow role selection within the test's
        // waits.
        server.userCentre.inviteDelay = "1";
        loggedIn("pass123");
        // Only the role id and server name are checked on the server; the last three arguments are
        // passed as they stand.
        dalverexSDK.getInstance().SelectRole("r-9", "法师", "s-3", "三区", "50", "2", "0");
        await(() -> server.userCentre.roles.containsKey(account.uid));
        assertEquals("r-9", server.userCentre.roles.get(account.uid).get("roleId"));
        assertEquals("三区", server.userCentre.roles.get(account.uid).get("serverName"));
        // The remind dialog and the gift-code dialog are separate dialogs, so each is found
        // through shown() by one of its views.
        await(() -> shown(R.id.cb_remind) != null && shown(R.id.tv_giftcode) != null);
        TextView code = shown(R.id.tv_giftcode).findViewById(R.id.tv_giftcode);
        shown(R.id.tv_giftcode).findViewById(R.id.btn_comment).performClick();
        // Pressing btn_comment fetches the server's gift code into tv_giftcode.
        await(() -> code.getText().toString().equals(server.userCentre.giftCode));
        shown(R.id.cb_remind).dismiss();
        shown(R.id.tv_giftcode).dismiss();

        ball().performClick();
        awaitDialogWith(R.id.tv_fuli);
        click(R.id.tv_fuli);
        awaitDialogWith(R.id.btn_copy);
        // The copy button turns visible once the welfare page has loaded the code; copying places
        // giftCode on the clipboard and closes the dialog.
        await(() -> dialog().findViewById(R.id.btn_copy).getVisibility() == View.VISIBLE);
        click(R.id.btn_copy);
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.userCentre.giftCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void aRefusedGiftCodeLeavesTheCommentDialogClosable() throws Exception {
        server.userCentre.inviteDelay = "1";
        // The getCode endpoint refuses with code 0. The back button is hidden while the request
        // runs and must reappear after the refusal, so the dialog can still be closed.
        server.endpoint("getCode", (form, auth) -> StandInServer.refuse(0, "活动已结束"));
        loggedIn("pass123");
        dalverexSDK.getInstance().SelectRole("r-9", "法师", "s-3", "三区", "50", "2", "0");
        await(() -> shown(R.id.tv_giftcode) != null);
        View back = shown(R.id.tv_giftcode).findViewById(R.id.img_back);
        shown(R.id.tv_giftcode).findViewById(R.id.btn_comment).performClick();
        assertEquals(View.GONE, back.getVisibility());
        await(() -> back.getVisibility() == View.VISIBLE);
    }

    @Test
    public void jumpToTapOpensTheUrl() throws Exception {
        startGame();
        dalverexSDK.getInstance().jumpToTap("https://www.taptap.cn/app/1001");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // jumpToTap is expected to start an ACTION_VIEW intent carrying exactly the given URL.
        assertEquals(Uri.parse("https://www.taptap.cn/app/1001"), intent.getData());
    }
}
