/*
 * A single Robolectric test that plays the example game end to end against a StandInServer. It
 * seeds a product and an ad setting, writes the manifest meta-data that points at the server,
 * launches GameActivity and, once init succeeds, plays four scenes. These are a phone login with
 * password and real-name steps, a payment, a rewarded video and the user centre's contact page,
 * each done by typing into and clicking the dialog on top. Each step blocks in GameHost.await,
 * which idles the main looper for up to WAIT ms. A false result from that wait is not checked, so
 * later steps still run after a timeout.
 */
package com.dalverex.example;

import static com.dalverex.example.GameHost.await;
import static com.dalverex.example.GameHost.awaitDialogWith;
import static com.dalverex.example.GameHost.click;
import static com.dalverex.example.GameHost.type;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.dalverex.Jp.R;
import com.dalverex.Jp.ui.PullPay;
import com.dalverex.core.dalverexSDK;
import com.dalverex.server.StandInServer;
import com.taldedor.sdk.ui.fragment.ContactFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the example game under Robolectric against the server stand-in, and plays it:
 * mvn -q test -Dtest=RunExample
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = GameHost.startServer(app);
        System.out.println("[host] server stand-in at " + server.url());
        // Product "gem_60" must exist on the server because the Payment call below asks for it by
        // that id.
        server.orders.addProduct("gem_60", "60钻石", "6.00", "1");
        server.settings.put("adSwitch", "1");
        // This must run before the activity is built: onCreate calls sdkInitialize, so the
        // meta-data and the service binding need to be in place by then.
        GameHost.install(app, server.url());
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Shutdown below runs whether or not init succeeded, so the server and the SDK are always
        // torn down.
        if (await(() -> game.results.contains("init Success"), GameHost.WAIT)) {
            System.out.println("[player] logs in with 13800138000, sets a password and a real name");
            dalverexSDK.getInstance().Login(game, game.login);
            GameHost.phoneLogin(server, "13800138000");
            // After the phone login the set-password dialog appears; both fields get the same text
            // so its equality check passes.
            awaitDialogWith(R.id.btn_set_psw);
            type(R.id.edit_set_psw, "secret1");
            type(R.id.edit_set_psw2, "secret1");
            click(R.id.btn_set_psw);
            // The real-name dialog follows the password step for an account not yet verified.
            awaitDialogWith(R.id.btn_promptly_authentication);
            type(R.id.edt_name, "张三");
            type(R.id.edt_idcard_num, "110101199001011234");
            click(R.id.btn_promptly_authentication);
            // The "login" prefix matches both "login <uid> <sign>" and "login failed ...".
            await(() -> game.results.stream().anyMatch(r -> r.startsWith("login")), GameHost.WAIT);

            System.out.println("[player] chooses a role and buys gem_60 with WeChat, then closes the payment page");
            dalverexSDK.getInstance().SelectRole("role-1", "张三的剑客", "s1", "一区", "10", "0", "0");
            dalverexSDK.getInstance().Payment(game, "gem_60", "cp-order-1", "", game.pay);
            awaitDialogWith(R.id.btn_wx);
            click(R.id.btn_wx);
            // Tapping the pay button starts the PullPay activity. The test builds it from the
            // recorded intent, then drives it through pause, stop and destroy, which stands for
            // the player closing the payment page.
            await(() -> shadowOf(game).peekNextStartedActivity() != null, GameHost.WAIT);
            Robolectric.buildActivity(PullPay.class, shadowOf(game).getNextStartedActivity()).setup().pause().stop().destroy();
            await(() -> game.results.stream().anyMatch(r -> r.startsWith("pay")), GameHost.WAIT);

            System.out.println("[player] watches a rewarded video");
            dalverexSDK.getInstance().RewardAd(game, game.ad);
            await(() -> game.results.contains("ad adClose"), GameHost.WAIT);

            System.out.println("[player] opens the user centre's customer service");
            // The portal user reuses the login phone number; signIn sets the user centre's context
            // and current user before the fragment is shown.
            GameHost.signIn(app, server.portal.addUser("zhangsan", "13800138000"));
            TextView qq = GameHost.show(new ContactFragment()).findViewById(R.id.pyw_tv_qq);
            // Waits until the contact number has loaded into the text, i.e. the label followed by
            // one or more digits.
            await(() -> qq.getText().toString().matches("QQ: \\d+"), GameHost.WAIT);
            System.out.println("[user centre] " + qq.getText());
        }
        GameHost.shutdown();
        server.stop();
    }
}
