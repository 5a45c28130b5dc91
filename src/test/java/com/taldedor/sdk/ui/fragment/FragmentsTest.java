/*
 * Drives each SDK fragment through its UI inside a host activity and checks both the screen and
 * the portal-side state it changes. Each test builds a fragment and opens it through show, which
 * attaches the shared callback. It then clicks and types by view id and asserts on tips, toasts,
 * the events collected in heard, and the fields of user, the session or server.portal. Server
 * round trips finish later, so results are polled with await conditions before any assertion that
 * depends on them. Several layouts reuse field ids, so pyw_et_phone and pyw_et_sms hold different
 * inputs from test to test.
 */
package com.taldedor.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.dalverex.Jp.R;
import com.dalverex.example.GameHost;
import com.dalverex.server.Portal;
import com.taldedor.PortalTest;
import com.taldedor.sdk.adapter.RecordAdapter;
import com.taldedor.sdk.bean.CurrentRedpack;
import com.taldedor.sdk.entity.RedpackItem;
import com.taldedor.sdk.manager.SdkManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

public class FragmentsTest extends PortalTest {

    /**
     * The callback must be set before the fragment is shown, so that every event it reports from
     * then on reaches the test's callback.
     */
    private FragmentActivity show(BaseFragment fragment) {
        fragment.setCallback(callback);
        return GameHost.show(fragment);
    }

    @Test
    public void authNeedsBothFieldsThenShowsTheAuthedLayout() throws Exception {
        FragmentActivity activity = show(new AuthFragment());
        click(activity, R.id.pyw_btn_ensure);
        // Validation here writes into the tips view rather than a toast, and checks the name
        // before the id number.
        assertEquals("请输入真实姓名", text(activity, R.id.pyw_tv_tips));
        // In this layout pyw_et_phone is the real-name field.
        type(activity, R.id.pyw_et_phone, "孙七");
        click(activity, R.id.pyw_btn_ensure);
        assertEquals("请输入身份证号", text(activity, R.id.pyw_tv_tips));
        // pyw_et_sms takes the 18-character id number, whose last character may be X.
        type(activity, R.id.pyw_et_sms, "11010119900101123X");
        click(activity, R.id.pyw_btn_ensure);
        // Session and portal user are checked only after the authed layout appears, because that
        // layout is shown once the server has answered.
        await(() -> activity.findViewById(R.id.pyw_layout_authed).getVisibility() == View.VISIBLE);
        assertTrue(SdkManager.getInstance().getSession().isRealNameAuthed());
        assertEquals("孙七", user.realName);
    }

    @Test
    public void alipayIsBoundOnceBothFieldsAreGiven() throws Exception {
        FragmentActivity activity = show(new BindAlipayFragment());
        click(activity, R.id.pyw_btn_ensure);
        // Unlike the auth screen, this fragment reports its errors as toasts and asks for the
        // account before the name.
        assertEquals("请输入支付宝账号", toast());
        type(activity, R.id.pyw_et_sms, "pay@example.com");
        click(activity, R.id.pyw_btn_ensure);
        assertEquals("请填写真实姓名", toast());
        type(activity, R.id.pyw_et_phone, "孙七");
        click(activity, R.id.pyw_btn_ensure);
        // The button's own text switching to "已绑定" is the sign that binding finished.
        await(() -> text(activity, R.id.pyw_btn_ensure).equals("已绑定"));
        // Exactly one event, finished, must have reached the callback.
        assertEquals("[finished]", heard.toString());
        assertEquals("pay@example.com", user.alipay);
    }

    @Test
    public void cashIsExchangedForAChosenAmountInTheCurrentGame() throws Exception {
        user.money = new BigDecimal("20");
        // With no current game, the test can reach the second check only after the first one
        // passes.
        SdkManager.getInstance().setCurrentGame(null);
        FragmentActivity activity = show(new CashFragment());
        click(activity, R.id.pyw_btn_ensure);
        assertEquals("请先选择金额", toast());
        // Choosing pyw_tv_item2 selects the amount: the balance goes from 20 to 10 and progress
        // reports -10.0, so this item is worth 10.
        click(activity, R.id.pyw_tv_item2);
        click(activity, R.id.pyw_btn_ensure);
        assertEquals("请先进入游戏", toast());
        // The chosen amount stays selected, so only ensure is pressed again once the game is set.
        SdkManager.getInstance().setCurrentGame(server.gameId);
        click(activity, R.id.pyw_btn_ensure);
        await(() -> heard.contains("progress -10.0"));
        // compareTo is used because BigDecimal.equals also compares scale, so 10 and 10.00 would
        // differ.
        assertEquals(0, new BigDecimal("10").compareTo(user.money));
    }

    @Test
    public void contactShowsThePortalsContactAndOpensQq() throws Exception {
        // The QQ number is set before the fragment opens so that the fragment loads it from the
        // portal.
        server.portal.contact.put("qq", "2850001234");
        FragmentActivity activity = show(new ContactFragment());
        await(() -> text(activity, R.id.pyw_tv_qq).equals("QQ: 2850001234"));
        // The service time and phone number are not set by this test; they come from the portal's
        // own contact data.
        assertEquals("服务时间: 09:00-21:00", text(activity, R.id.pyw_tv_time));
        assertEquals("电话: 400-800-1234", text(activity, R.id.pyw_tv_phone));
        click(activity, R.id.pyw_btn_contact);
        // The contact button starts an activity whose data URI carries the QQ number as uin.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("uin=2850001234"));
    }

    @Test
    public void accountsAreListedCreatedAndSwitched() throws Exception {
        FragmentActivity activity = show(new AccountManagerFragment());
        GridView grid = activity.findViewById(R.id.pyw_view_grid);
        // With one account the grid has two cells; choosing cell 1 and confirming creates a second
        // account, which leaves three cells.
        await(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        click(activity, R.id.pyw_btn_ensure);
        await(() -> user.accounts.size() == 2 && grid.getAdapter().getCount() == 3);

        // Cell 0 is the account already signed in, so confirming it only toasts.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        click(activity, R.id.pyw_btn_ensure);
        assertEquals("当前账号已登录", toast());
        // The account to switch to is the second key of user.accounts, the one the grid shows at
        // position 1.
        String other = user.accounts.keySet().toArray(new String[0])[1];
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        click(activity, R.id.pyw_btn_ensure);
        // Switching asks for confirmation in a dialog; its ensure button completes the switch.
        ShadowDialog.getLatestDialog().findViewById(R.id.pyw_btn_ensure).performClick();
        // The switch is stored in the preferences file taldedor_accounts under the key player.
        assertEquals(other, activity.getSharedPreferences("taldedor_accounts", 0).getString("player", null));
        assertEquals("[result 40963]", heard.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPasswordIsSetWithTheSmsCode() throws Exception {
        FragmentActivity activity = show(new SetPasswordFragment());
        // The code goes to the session's phone, 13800000001, without typing a number, and
        // pyw_et_phone then takes the new password.
        click(activity, R.id.pyw_btn_sms);
        // Once sent, the SMS button counts down with a "重新发送(" label.
        await(() -> text(activity, R.id.pyw_btn_sms).startsWith("重新发送("));
        await(() -> server.portal.codeSentTo("13800000001") != null);
        type(activity, R.id.pyw_et_phone, "secret9");
        EditText password = activity.findViewById(R.id.pyw_et_phone);
        // The eye icon switches the field to HideReturnsTransformationMethod, which shows the
        // typed characters.
        click(activity, R.id.pywx_iv_eye);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        type(activity, R.id.pyw_et_sms, server.portal.codeSentTo("13800000001"));
        click(activity, R.id.pyw_btn_ensure);
        await(() -> "设置完成".equals(toast()));
        assertEquals("secret9", user.password);
        // The delete icon empties the password field.
        click(activity, R.id.pyw_iv_delete);
        assertEquals("", password.getText().toString());
    }

    @Test
    public void aPhoneIsBoundAndItsGiftCodeCopied() throws Exception {
        // A user without a phone is signed in, so the fragment offers to bind one.
        Portal.User noPhone = server.portal.addUser("nophone", null);
        GameHost.signIn(RuntimeEnvironment.getApplication(), noPhone);
        FragmentActivity activity = show(new BindPhoneFragment());
        // The gift name and icon load asynchronously, so both are awaited before typing.
        await(() -> text(activity, R.id.pyw_tv_gift_name).equals("绑定手机礼包"));
        await(() -> ((ImageView) activity.findViewById(R.id.pyw_iv_gift_icon)).getDrawable() != null);
        type(activity, R.id.pyw_et_phone, "13900000002");
        click(activity, R.id.pyw_btn_sms);
        await(() -> server.portal.codeSentTo("13900000002") != null);
        type(activity, R.id.pyw_et_sms, server.portal.codeSentTo("13900000002"));
        click(activity, R.id.pyw_btn_ensure);
        await(() -> heard.contains("finished"));
        assertEquals("13900000002", noPhone.phone);
        // The session's phone is updated as well as the portal user's.
        assertEquals("13900000002", SdkManager.getInstance().getSession().getPhone());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pyw_layout_gift).getVisibility());
        // Getting the gift copies its code to the clipboard and opens a dialog.
        click(activity, R.id.pyw_btn_getgift);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("TALDEDOR-PHONE-GIFT", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void redpacksAreShownReceivedAndRecorded() throws Exception {
        // The current redpack gives player, level 12 and role 剑客, which the header shows as "12级
        // 剑客".
        SdkManager.getInstance().setCurrentRedpack(new CurrentRedpack("player", 12, "剑客", server.gameId));
        FragmentActivity activity = show(new RedpackFragment());
        ListView list = activity.findViewById(R.id.pyw_layout_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("12级 剑客", text(activity, R.id.pyw_tv_role));
        assertEquals("￥0", text(activity, R.id.pyw_tv_money));
        await(() -> text(activity, R.id.pyw_tv_lefttime).startsWith("2天"));

        // Both rows are tapped, and the checks that follow concern row 0 only: its pack goes to
        // state 2 on the portal and in the list, and progress reports 2.0.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 0, 0);
        await(() -> heard.contains("progress 2.0"));
        assertEquals(2, server.portal.packs.get(0).state);
        await(() -> ((RedpackItem) list.getAdapter().getItem(0)).state == 2);

        // The detail link swaps the list's adapter for a RecordAdapter with one record row.
        click(activity, R.id.pyw_tv_pack_detail);
        await(() -> list.getAdapter() instanceof RecordAdapter && list.getAdapter().getCount() == 1);
        // Sharing copies its text and confirms with a toast.
        click(activity, R.id.pyw_btn_share);
        assertEquals("分享内容已复制", toast());
        click(activity, R.id.pyw_btn_rule);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTapOnARecordClaimsNoPack() throws Exception {
        // One record is added before the fragment opens, so the record list shows exactly one row.
        user.records.add(new JSONObject().put("desc", "领取角色达到5级").put("money", "1.00").put("time", "2024-05-01 10:00"));
        SdkManager.getInstance().setCurrentRedpack(new CurrentRedpack("player", 12, "剑客", server.gameId));
        FragmentActivity activity = show(new RedpackFragment());
        ListView list = activity.findViewById(R.id.pyw_layout_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        click(activity, R.id.pyw_tv_pack_detail);
        await(() -> list.getAdapter() instanceof RecordAdapter && list.getAdapter().getCount() == 1);
        // Position 0 is the row that claims a pack in the redpack list; here it is a record row.
        list.performItemClick(null, 0, 0);
        // No dialog may have been shown in this test at all, because any earlier one would also
        // make getLatestDialog non-null.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
