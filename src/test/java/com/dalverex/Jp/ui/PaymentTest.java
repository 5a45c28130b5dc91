package com.dalverex.Jp.ui;

import static com.dalverex.example.GameHost.click;
import static com.dalverex.example.GameHost.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalverex.GameTest;
import com.dalverex.Jp.R;
import com.dalverex.core.dalverexSDK;
import com.dalverex.server.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

public class PaymentTest extends GameTest {

    /** A player logged in with a role chosen; the payment dialog is open on a product. */
    private Accounts.Account payFor(String sku) throws InterruptedException {
        // ifAuth "0" lets RoleLogin finish without the authentication dialog.
        server.settings.put("ifAuth", "0");
        // Arguments are sku, name, price and discount. "1" means no discount.
        server.orders.addProduct("gem_60", "60钻石", "6.00", "1");
        server.orders.addProduct("gem_680", "680钻石", "68.00", "0.8");
        startGame();
        dalverexSDK.getInstance().RoleLogin(game, "弓手", game.login);
        awaitResult("login ");
        // SelectRole before Payment: the role and server ids are saved to LoginMemory and checked
        // in the tests.
        dalverexSDK.getInstance().SelectRole("role-7", "弓手", "server-2", "二区", "30", "3", "0");
        dalverexSDK.getInstance().Payment(game, sku, "cp-001", "extra", game.pay);
        awaitDialogWith(R.id.btn_wx);
        return server.accounts.get("role:弓手");
    }

    private String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** PullPay opened for the order; the player comes back from it. */
    private Intent payInPullPay() throws InterruptedException {
        // PullPay starts only after the order exists, so wait for its intent.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PullPay.class.getName(), intent.getComponent().getClassName());
        ActivityController<PullPay> pullPay = Robolectric.buildActivity(PullPay.class, intent).setup();
        ShadowWebView web = shadowOf((WebView) pullPay.get().findViewById(R.id.View_pay));
        // The pay url comes from the "Payurl" extra, with the "host" extra sent as Referer.
        assertEquals(intent.getStringExtra("Payurl"), web.getLastLoadedUrl());
        assertEquals(intent.getStringExtra("host"), web.getLastAdditionalHttpHeaders().get("Referer"));
        // Leaving PullPay ends the payment. The game hears success only if the order was marked
        // paid.
        pullPay.pause().stop().destroy();
        return intent;
    }

    @Test
    public void aDiscountedProductPaidByWeChatSucceedsOnceThePaymentArrives() throws Exception {
        payFor("gem_680");
        await(() -> text(R.id.tv_product_name).equals("680钻石"));
        assertEquals("68.00", text(R.id.tv_much_money));
        // 68.00 at 0.8 gives 54.40, shown as 8.0折 and 544 points, ten for each yuan paid.
        assertEquals("54.40", text(R.id.tv_much_money1));
        assertEquals("8.0折", text(R.id.tv_discount));
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.discount_relayout).getVisibility());
        assertEquals("544积分", text(R.id.tv_jifen_num2));
        assertEquals("role-7", game.getSharedPreferences("LoginMemory", 0).getString("roleId", ""));
        assertEquals("server-2", game.getSharedPreferences("LoginMemory", 0).getString("serverId", ""));

        click(R.id.btn_wx);
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        // Marked paid before leaving PullPay. The order number is the intent's "orderNo" extra.
        server.orders.markPaid(shadowOf(game).peekNextStartedActivity().getStringExtra("orderNo"));
        payInPullPay();
        assertEquals("pay success 支付成功", awaitResult("pay "));
    }

    @Test
    public void anUnpaidAlipayOrderFails() throws Exception {
        payFor("gem_60");
        await(() -> text(R.id.tv_product_name).equals("60钻石"));
        // With discount "1" the discount row is hidden.
        assertEquals(View.GONE, dialog().findViewById(R.id.discount_relayout).getVisibility());
        click(R.id.btn_zfb);
        payInPullPay();
        assertEquals("pay failed 支付失败", awaitResult("pay "));
    }

    @Test
    public void pointsPayAtOnce() throws Exception {
        Accounts.Account account = payFor("gem_60");
        // The 6.00 product costs 60 points at ten a yuan: 100 less 60 leaves 40.
        account.points = 100;
        click(R.id.tv_jifen_num2);
        assertEquals("pay success 支付成功", awaitResult("pay "));
        assertEquals(40, account.points);
    }

    @Test
    public void aRefusedOrderShowsTheServersMessageAndBackFails() throws Exception {
        payFor("gem_60");
        click(R.id.tv_jifen_num2);
        // Without enough points the server refuses. Its message is toasted and the game hears
        // failure.
        await(() -> "积分不足".equals(toast()));
        assertEquals("pay failed 支付失败", awaitResult("pay "));

        game.results.clear();
        dalverexSDK.getInstance().Payment(game, "gem_60", "cp-002", "", game.pay);
        awaitDialogWith(R.id.btn_wx);
        // Backing out of the payment dialog counts as a failed payment.
        click(R.id.img_back);
        assertEquals("pay failed 支付失败", awaitResult("pay "));
    }
}
