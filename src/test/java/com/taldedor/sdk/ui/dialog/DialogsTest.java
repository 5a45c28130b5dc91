/*
 * Shows each taldedor dialog over a plain activity for PortalTest's signed-in user and drives it
 * by id on the most recently shown dialog. The tests cover the login welcome, SMS code resend and
 * password reset, the SMS dialog's password and agreement links, and the unauthenticated dialogs
 * that lead to the real-name form or report a cancel.
 */
package com.taldedor.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalverex.Jp.R;
import com.taldedor.PortalTest;
import com.taldedor.sdk.manager.SdkManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class DialogsTest extends PortalTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The dialog shown last, even if it has since been dismissed, so press and typeIn act on
     * whichever dialog opened most recently.
     */
    private static Dialog top() {
        return ShadowDialog.getLatestDialog();
    }

    private static void press(int id) {
        top().findViewById(id).performClick();
    }

    private static void typeIn(int id, String text) {
        ((TextView) top().findViewById(id)).setText(text);
    }

    @Test
    public void loginSuccessWelcomesTheMaskedPhoneAndClosesItself() throws Exception {
        LoginSuccessDialog dialog = new LoginSuccessDialog(activity, "player");
        dialog.show();
        // The user's phone 13800000001 keeps its first three and last four digits: "138****0001".
        assertEquals("138****0001，欢迎进入游戏", ((TextView) dialog.findViewById(R.id.pyw_tv_account_name)).getText().toString());
        // Showing the dialog reports RESULT_LOGIN_SUCCESS exactly once, and nothing else reaches
        // heard.
        assertEquals("[result " + SdkManager.RESULT_LOGIN_SUCCESS + "]", heard.toString());
        // After 1.5 s of looper time the welcome dialog has closed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForgottenPasswordIsResetThroughTheSmsCode() throws Exception {
        // Showing the dialog in "find" mode sends a code right away.
        new SmsVerifyDialog(activity, "13800000001", "find").show();
        await(() -> server.portal.codeSentTo("13800000001") != null);
        String first = server.portal.codeSentTo("13800000001");
        // After 61 s the resend countdown is over and the label reads "获取验证码"; pressing it must
        // send a code different from the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", ((TextView) top().findViewById(R.id.pywx_tv_repeat)).getText().toString());
        press(R.id.pywx_tv_repeat);
        await(() -> !first.equals(server.portal.codeSentTo("13800000001")));
        // Entering the code moves on to the password dialog without a confirm press.
        typeIn(R.id.pywx_tv_sms, server.portal.codeSentTo("13800000001"));
        await(() -> top().findViewById(R.id.pyw_et_password) != null);
        typeIn(R.id.pyw_et_password, "reset77");
        press(R.id.pyw_btn_ensure);
        await(() -> "reset77".equals(user.password));
    }

    @Test
    public void theSmsDialogOpensThePasswordDialogAndTheAgreement() throws Exception {
        SmsVerifyDialog sms = new SmsVerifyDialog(activity, "13800000001", "login");
        sms.show();
        TextView passwordButton = sms.findViewById(R.id.pywx_tv_pwd);
        // The password button only turns visible after the dialog's setup finishes.
        await(() -> passwordButton.getVisibility() == android.view.View.VISIBLE);
        passwordButton.performClick();
        assertTrue(top().findViewById(R.id.pyw_et_password) != null);

        sms.findViewById(R.id.pywx_tv_user_agreement).performClick();
        WebView web = top().findViewById(R.id.pywx_webView);
        // The agreement opens as a dialog with a WebView loading the portal's agreement page, and
        // the sure button closes that dialog.
        assertEquals("https://sdk-portal.example/agreement.html", shadowOf(web).getLastLoadedUrl());
        Dialog page = top();
        press(R.id.pywx_tv_sure);
        assertFalse(page.isShowing());
    }

    @Test
    public void theUnauthDialogsLeadToTheRealNameFormOrPutItOff() throws Exception {
        UnauthTipsDialog tips = new UnauthTipsDialog(activity);
        tips.show();
        press(R.id.pyw_btn_exit_ensure);
        // Confirming opens a separate real-name dialog with an ID-card field while tips stays
        // open; cancelling tips closes it and reports RESULT_UNAUTH_CANCELLED.
        assertNotEquals(tips, top());
        assertTrue(top().findViewById(R.id.pyw_et_idcard) != null);
        tips.findViewById(R.id.pyw_btn_exit_cancel).performClick();
        assertFalse(tips.isShowing());
        assertEquals("[result " + SdkManager.RESULT_UNAUTH_CANCELLED + "]", heard.toString());

        UnauthExitDialog exit = new UnauthExitDialog(activity);
        exit.show();
        press(R.id.pyw_btn_exit_ensure);
        typeIn(R.id.pyw_et_name, "周八");
        typeIn(R.id.pyw_et_idcard, "110101199001011234");
        press(R.id.pyw_btn_ensure);
        // Submitting the name and ID card from the exit dialog's form must set the user's real
        // name on the server.
        await(() -> "周八".equals(user.realName));
    }
}
