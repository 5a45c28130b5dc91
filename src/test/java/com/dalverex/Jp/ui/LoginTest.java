/*
 * Runs the SDK's login dialogs end to end under Robolectric against the server that GameTest
 * starts. It covers phone-code and password login, TapTap login, automatic login on the next call,
 * remembered accounts, password recovery, real-name and ban checks, and the privacy links. Each
 * test sets up server accounts or settings first, then starts the game, calls Login or RoleLogin,
 * and clicks and types by view id through GameHost, waiting for each dialog by an id it holds.
 * Outcomes are read from the game's result strings, the server's account records and the
 * LoginMemory preferences.
 */
package com.dalverex.Jp.ui;

import static com.dalverex.example.GameHost.click;
import static com.dalverex.example.GameHost.dialog;
import static com.dalverex.example.GameHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalverex.GameTest;
import com.dalverex.Jp.R;
import com.dalverex.Jp.utils.SharedPreferencesUtils;
import com.dalverex.core.dalverexSDK;
import com.dalverex.example.GameHost;
import com.dalverex.server.Accounts;
import com.taptap.sdk.TapLoginHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import data.ValueHolder;

public class LoginTest extends GameTest {
    /**
     * The id card number the tests give adult accounts; with it the real-name check lets login
     * finish.
     */
    private static final String ADULT_ID = "110101199001011234";

    /**
     * The file SharedPreferencesUtils writes, so both single keys and the remembered list can be
     * checked here.
     */
    private SharedPreferences prefs() {
        return game.getSharedPreferences("LoginMemory", 0);
    }

    /**
     * Registers an account with its real name and adult id already filled in, so its login doesn't
     * stop at the real-name dialog. The password may be null for accounts that only use phone
     * codes.
     */
    private Accounts.Account adult(String phone, String password) {
        Accounts.Account account = server.accounts.register(phone, password);
        account.realName = "李四";
        account.idCard = ADULT_ID;
        return account;
    }

    /**
     * Switches from the first login dialog to the password dialog; Login must have been called
     * before.
     */
    private void openPasswordLogin() throws InterruptedException {
        awaitDialogWith(R.id.psw_login);
        click(R.id.psw_login);
        awaitDialogWith(R.id.edt_psw_num);
    }

    @Test
    public void aNewPhoneLogsInSetsItsPasswordAndRealName() throws Exception {
        startGame();
        dalverexSDK.getInstance().Login(game, game.login);
        GameHost.phoneLogin(server, "13800138000");
        Button getCode = dialog().findViewById(R.id.get_phone_code);
        // Once a code is sent, the button is disabled and shows a countdown ending in the seconds
        // character.
        await(() -> !getCode.isEnabled() && getCode.getText().toString().endsWith("秒"));

        awaitDialogWith(R.id.btn_set_psw);
        type(R.id.edit_set_psw, "secret1");
        type(R.id.edit_set_psw2, "secret1");
        click(R.id.btn_set_psw);
        awaitDialogWith(R.id.btn_promptly_authentication);
        Accounts.Account account = server.accounts.get("13800138000");
        // Setting the password reaches the server before the real-name dialog is shown.
        assertEquals("secret1", account.password);

        type(R.id.edt_name, "张三");
        type(R.id.edt_idcard_num, ADULT_ID);
        click(R.id.btn_promptly_authentication);
        // The result the game hears starts with the server's uid for the account.
        assertTrue(awaitResult("login ").startsWith("login " + account.uid + " "));
        assertEquals("张三", account.realName);
        // Phone_Num holds the last phone, and that phone is also the first entry of the remembered
        // list under selectphone.
        assertEquals("13800138000", prefs().getString("Phone_Num", ""));
        assertEquals("13800138000", SharedPreferencesUtils.getSelectBean(game, "selectphone").get(0).getPhoneNum());
        // The wait ends once the server has counted one minute of play for the account.
        await(() -> account.playMinutes == 1);
    }

    @Test
    public void passwordLoginWithTheEyeAndRememberToggles() throws Exception {
        Accounts.Account account = adult("13900139000", "pass123");
        startGame();
        dalverexSDK.getInstance().Login(game, game.login);
        openPasswordLogin();
        type(R.id.edt_Phone_num, "13900139000");
        type(R.id.edt_psw_num, "pass123");
        EditText password = dialog().findViewById(R.id.edt_psw_num);
        // The eye switches the password field to plain text.
        click(R.id.psw_eyes_image);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(R.id.cb_remember_psw);
        // Unticking remember writes false under check_Password at once, before any login.
        assertFalse(prefs().getBoolean("check_Password", true));
        // cb_yszc is the agreement box, which has to be ticked before this login.
        click(R.id.cb_yszc);
        click(R.id.confirm_login);
        assertTrue(awaitResult("login ").startsWith("login " + account.uid + " "));
        ValueHolder remembered = SharedPreferencesUtils.getSelectBean(game, "selectphone").get(0);
        assertEquals("13900139000", remembered.getPhoneNum());
        // With remember off, the account is still listed, but with an empty password and no
        // Password_num2 key.
        assertEquals("", remembered.getPassword());
        assertFalse(prefs().contains("Password_num2"));
        // Auto_login holds 3 after a password login and 2 after a TapTap login, as a later test
        // shows.
        assertEquals("3", prefs().getString("Auto_login", ""));

        // Clearing Auto_login stops the automatic login, so Login shows the login dialog again.
        prefs().edit().putString("Auto_login", "").commit();
        dalverexSDK.getInstance().Login(game, game.login);
        openPasswordLogin();
        // With remember off, the phone and password fields start empty on the next password login.
        assertEquals("", ((TextView) dialog().findViewById(R.id.edt_Phone_num)).getText().toString());
        assertEquals("", ((TextView) dialog().findViewById(R.id.edt_psw_num)).getText().toString());
    }

    @Test
    public void automaticLoginsThatCannotReachTheServerGiveTheirDialogsBack() throws Exception {
        adult("13900139000", "pass123");
        startGame();
        dalverexSDK.getInstance().Login(game, game.login);
        GameHost.phoneLogin(server, "13900139000");
        awaitResult("login ");
        // With user/secondLogin throwing, the next automatic login fails. The auto-login dialog is
        // followed by the phone-code dialog, with a network-error toast.
        server.endpoint("user/secondLogin", (form, auth) -> {
            throw new IllegalStateException("down");
        });
        dalverexSDK.getInstance().Login(game, game.login);
        awaitDialogWith(R.id.btn_switch_account);
        awaitDialogWith(R.id.get_phone_code);
        assertEquals("网络错误，请稍后重试", toast());

        game.results.clear();
        openPasswordLogin();
        type(R.id.edt_Phone_num, "13900139000");
        type(R.id.edt_psw_num, "pass123");
        click(R.id.cb_yszc);
        click(R.id.confirm_login);
        awaitResult("login ");
        // With the server stopped, an automatic login after a password login fails the same way
        // but returns to the password dialog.
        server.stop();
        dalverexSDK.getInstance().Login(game, game.login);
        awaitDialogWith(R.id.btn_switch_account);
        awaitDialogWith(R.id.edt_psw_num);
        assertEquals("网络错误，请稍后重试", toast());
    }

    @Test
    public void tapTapLoginsThatCannotReachTheServerGiveTheirDialogsBack() throws Exception {
        server.settings.put("ifAuth", "0");
        startGame();
        dalverexSDK.getInstance().Login(game, game.login);
        awaitDialogWith(R.id.tapap_login);
        click(R.id.cb_yszc);
        // The server stops only after the dialog is up, so it is the TapTap login's own call that
        // fails.
        server.stop();
        click(R.id.tapap_login);
        Dialog loading = dialog();
        awaitDialogWith(R.id.tapap_login);
        // The loading dialog must be closed when the failed login brings the TapTap dialog back.
        assertFalse(loading.isShowing());
        assertEquals("网络错误，请稍后重试", toast());

        dalverexSDK.getInstance().Login(game, game.login);
        awaitDialogWith(R.id.btn_switch_account);
        click(R.id.btn_switch_account);
        openPasswordLogin();
        click(R.id.cb_yszc);
        // The second round checks that a repeated failure also closes its loading dialog and
        // brings the password dialog back.
        for (int attempt = 0; attempt < 2; attempt++) {
            click(R.id.tapap_login2);
            loading = dialog();
            awaitDialogWith(R.id.tapap_login2);
            assertFalse(loading.isShowing());
        }

        // After a TapTap logout, the next Login still shows the auto-login dialog first, then
        // falls back to the TapTap dialog.
        TapLoginHelper.logout();
        dalverexSDK.getInstance().Login(game, game.login);
        awaitDialogWith(R.id.btn_switch_account);
        awaitDialogWith(R.id.tapap_login);
    }

    @Test
    public void theRememberedAccountsCanBePickedAndDeleted() throws Exception {
        // Two accounts are saved before the game starts. The password ends with the phone's last
        // digit: substring(10) of an 11-digit phone is its last character, so the second account
        // gets pw2.
        List<ValueHolder> remembered = new ArrayList<>();
        for (String phone : new String[]{"13700000001", "13700000002"}) {
            ValueHolder holder = new ValueHolder();
            holder.setPhoneNum(phone);
            holder.setPassword("pw" + phone.substring(10));
            remembered.add(holder);
        }
        SharedPreferencesUtils.putSelectBean(RuntimeEnvironment.getApplication(), remembered, "selectphone");
        startGame();
        dalverexSDK.getInstance().Login(game, game.login);
        openPasswordLogin();
        click(R.id.psw_select_loginaccount);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.spiner_listview);
        // Picking position 1 fills in the second account's phone and its password pw2.
        list.performItemClick(null, 1, 1);
        assertEquals("13700000002", ((TextView) dialog().findViewById(R.id.edt_Phone_num)).getText().toString());
        assertEquals("pw2", ((TextView) dialog().findViewById(R.id.edt_psw_num)).getText().toString());

        click(R.id.psw_select_loginaccount);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        list = popup.getContentView().findViewById(R.id.spiner_listview);
        // Row 0's delete icon is reached through the adapter's own view, and tapping it rewrites
        // the stored list at once.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_spiner_delete).performClick();
        List<ValueHolder> left = SharedPreferencesUtils.getSelectBean(game, "selectphone");
        assertEquals(1, left.size());
        assertEquals("13700000002", left.get(0).getPhoneNum());
    }

    @Test
    public void aForgottenPasswordIsSetAgainWithAnSmsCode() throws Exception {
        Accounts.Account account = adult("13600136000", "oldpass");
        startGame();
        dalverexSDK.getInstance().Login(game, game.login);
        openPasswordLogin();
        click(R.id.tv_forget_psw);
        awaitDialogWith(R.id.bt_set_new_psw);
        type(R.id.edt_Phone_num_forget, "13600136000");
        click(R.id.bt_get_code_forget);
        await(() -> server.accounts.codeSentTo("13600136000") != null);
        // The code is taken from what the server recorded as sent to that phone.
        type(R.id.edt_Phone_code_forget, server.accounts.codeSentTo("13600136000"));
        type(R.id.edt_forget_psw, "newpass");
        type(R.id.edt_forget_psw2, "newpass");
        click(R.id.bt_set_new_psw);
        // The only sign of success checked is the new password on the server's record.
        await(() -> "newpass".equals(account.password));
    }

    @Test
    public void tapTapLoginOnTheFirstStartAndAutomaticallyOnTheNext() throws Exception {
        server.settings.put("ifAuth", "0");
        startGame();
        dalverexSDK.getInstance().Login(game, game.login);
        awaitDialogWith(R.id.tapap_login);
        click(R.id.cb_yszc);
        click(R.id.tapap_login);
        String first = awaitResult("login ");
        assertEquals("2", prefs().getString("Auto_login", ""));

        game.results.clear();
        dalverexSDK.getInstance().Login(game, game.login);
        awaitDialogWith(R.id.btn_switch_account);
        // The automatic login reports the same uid, the second space-separated word of the result,
        // as the first login.
        assertEquals(first.split(" ")[1], awaitResult("login ").split(" ")[1]);
    }

    @Test
    public void theNextLoginIsAutomaticAndSwitchAccountGoesBack() throws Exception {
        adult("13500135000", null);
        startGame();
        dalverexSDK.getInstance().Login(game, game.login);
        GameHost.phoneLogin(server, "13500135000");
        String first = awaitResult("login ");

        game.results.clear();
        dalverexSDK.getInstance().Login(game, game.login);
        awaitDialogWith(R.id.btn_switch_account);
        // The auto-login dialog shows the phone masked, keeping its first three and last four
        // digits.
        assertTrue(((TextView) dialog().findViewById(R.id.tv_auto_login)).getText().toString().contains("135****5000"));
        assertEquals(first.split(" ")[1], awaitResult("login ").split(" ")[1]);

        dalverexSDK.getInstance().Login(game, game.login);
        awaitDialogWith(R.id.btn_switch_account);
        click(R.id.btn_switch_account);
        awaitDialogWith(R.id.get_phone_code);
        // Switching account opens the phone-code dialog with the last phone already filled in.
        assertEquals("13500135000", ((TextView) dialog().findViewById(R.id.Phone_num_tips)).getText().toString());
    }

    @Test
    public void roleLoginNeedsTheRealNameWhenTheServerAsksForIt() throws Exception {
        startGame();
        // A role login registers the server account role: plus the role name, and here it needs a
        // real name before the result arrives.
        dalverexSDK.getInstance().RoleLogin(game, "剑客01", game.login);
        awaitDialogWith(R.id.btn_promptly_authentication);
        type(R.id.edt_name, "王五");
        type(R.id.edt_idcard_num, ADULT_ID);
        click(R.id.btn_promptly_authentication);
        assertTrue(awaitResult("login ").startsWith("login " + server.accounts.get("role:剑客01").uid + " "));
    }

    @Test
    public void minorsAndBannedPlayersAreStopped() throws Exception {
        // The first account gets a different id card, which ends its login at the out-of-game
        // dialog; the second is banned.
        adult("13400134000", "pass123").idCard = "110101201501011234";
        adult("13400134001", "pass123").banned = true;
        startGame();
        dalverexSDK.getInstance().Login(game, game.login);
        openPasswordLogin();
        click(R.id.cb_yszc);
        type(R.id.edt_Phone_num, "13400134000");
        type(R.id.edt_psw_num, "pass123");
        click(R.id.confirm_login);
        awaitDialogWith(R.id.btn_out_game);

        game.getSharedPreferences("LoginMemory", 0).edit().putString("Auto_login", "").commit();
        dalverexSDK.getInstance().Login(game, game.login);
        openPasswordLogin();
        type(R.id.edt_Phone_num, "13400134001");
        type(R.id.edt_psw_num, "pass123");
        click(R.id.confirm_login);
        // A banned player's login is still reported to the game before the dialog with the ban
        // message appears.
        awaitResult("login ");
        awaitDialogWith(R.id.positive_button);
        assertEquals("账号已被封禁", ((TextView) dialog().findViewById(R.id.message_view)).getText().toString());
    }

    @Test
    public void thePrivacyLinksOpenTheServersPages() throws Exception {
        startGame();
        dalverexSDK.getInstance().Login(game, game.login);
        awaitDialogWith(R.id.YinSi);
        TextView links = dialog().findViewById(R.id.YinSi);
        ClickableSpan[] spans = ((android.text.Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        // The second link in the agreement text starts PrivacyActivity, which loads privacy.html
        // from the server's url.
        spans[1].onClick(links);
        android.content.Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), started.getComponent().getClassName());
        PrivacyActivity page = org.robolectric.Robolectric.buildActivity(PrivacyActivity.class, started).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview));
        assertEquals(server.url() + "privacy.html", web.getLastLoadedUrl());
    }

    @Test
    public void theLoginDialogChecksWhatThePlayerEntered() throws Exception {
        startGame();
        dalverexSDK.getInstance().Login(game, game.login);
        awaitDialogWith(R.id.get_phone_code);
        click(R.id.get_phone_code);
        assertEquals("请输入手机号", toast());
        type(R.id.Phone_num_tips, "13300133000");
        click(R.id.get_phone_code);
        // With a phone typed but the agreement box unticked, the code request is refused with a
        // toast.
        assertEquals("请先阅读并同意《用户协议》、《隐私政策》", toast());
        click(R.id.cb_yszc);
        click(R.id.confirm_login);
        assertEquals("验证码不能为空", toast());
        Thread.sleep(1000);
        type(R.id.edt_phone_code, "000000");
        click(R.id.confirm_login);
        // A wrong code is judged by the server, so its toast comes later and is awaited, unlike
        // the earlier checks.
        await(() -> "验证码错误".equals(toast()));
    }
}
