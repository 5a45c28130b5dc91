/*
 * Stand-in for the dalverex server's user centre (part of StandInServer): user info, password and
 * phone changes, customer service, role reports and the gift campaigns, from what it holds.
 */
package com.dalverex.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserCentre {

    /** The customer-service contacts getCustomer gives. */
    public final Map<String, Object> customer = new HashMap<>();
    /** Seconds after a role is chosen before the invitations come; "" for none. */
    public String inviteDelay = "3";
    /** Whether the comment and WeChat invitations are open ("1") or not. */
    public String inviteOpen = "1";
    /** The gift code the comment invitation gives. */
    public String giftCode = "DALVEREX-GIFT-2026";

    private final StandInServer server;
    private final Set<String> giftTakers = new HashSet<>();
    /** The roles the players chose: uid to the last chooseRole form. */
    public final Map<String, Map<String, String>> roles = new HashMap<>();

    UserCentre(StandInServer server) {
        this.server = server;
        customer.put("account", "123456789");
        customer.put("pay", "充值问题请联系客服QQ");
        customer.put("game", "game@dalverex.example");
        customer.put("qq", "800800800");
        server.path("/api/getCustomer/" + server.gameId, (form, auth) ->
                StandInServer.ok("获取成功", new JSONObject(customer)));
        server.endpoint("user/getUserInfo", this::userInfo);
        server.endpoint("user/alertPassword", this::alertPassword);
        server.endpoint("user/verifyMsgCode", (form, auth) -> {
            Accounts.Account account = server.accounts.byToken(auth);
            if (account == null || !account.phone.equals(form.get("mobile")) || !server.accounts.takeCode(form)) {
                return StandInServer.refuse(0, "验证码错误");
            }
            return StandInServer.ok("核验成功", new JSONObject());
        });
        server.endpoint("user/alertMobile", (form, auth) -> {
            Accounts.Account account = server.accounts.byToken(auth);
            if (account == null || !server.accounts.takeCode(form)) {
                return StandInServer.refuse(0, "验证码错误");
            }
            server.accounts.rebind(account, form.get("mobile"));
            return StandInServer.ok("绑定成功", new JSONObject());
        });
        server.endpoint("user/chooseRole", (form, auth) -> {
            Accounts.Account account = server.accounts.byToken(auth);
            if (account == null) {
                return StandInServer.refuse(1012, "登陆已失效请重新登陆");
            }
            roles.put(account.uid, form);
            return StandInServer.ok("选角成功", new JSONObject().put("delayTime", inviteDelay));
        });
        server.endpoint("getInviteInfo", (form, auth) -> StandInServer.ok("获取成功", new JSONObject()
                .put("isOpen", inviteOpen)
                .put("images", images())
                .put("des", "评论游戏送礼包")
                .put("otherUrl", server.url() + "comment.html")));
        server.endpoint("getWeixinInfo", (form, auth) -> StandInServer.ok("获取成功", new JSONObject()
                .put("isOpen", inviteOpen)
                .put("data", new JSONObject()
                        .put("delayTime", "1".equals(form.get("type")) ? inviteDelay : "")
                        .put("imgs", images())
                        .put("des", "添加客服微信领好礼")
                        .put("url", server.url() + "wechat.html"))));
        server.endpoint("getCode", (form, auth) -> {
            Accounts.Account account = server.accounts.byToken(auth);
            if (account == null) {
                return StandInServer.refuse(1012, "登陆已失效请重新登陆");
            }
            giftTakers.add(account.uid);
            return StandInServer.ok("获取成功", giftCode);
        });
        server.endpoint("getCodeLater", (form, auth) -> {
            Accounts.Account account = server.accounts.byToken(auth);
            if (account == null) {
                return StandInServer.refuse(1012, "登陆已失效请重新登陆");
            }
            boolean taken = giftTakers.contains(account.uid);
            return StandInServer.ok("获取成功", new JSONObject()
                    .put("type", taken ? "2" : "1")
                    .put("code", taken ? giftCode : ""));
        });
        server.endpoint("inviteWeixin", (form, auth) -> StandInServer.ok("已提交", new JSONObject()));
    }

    private JSONArray images() {
        return new JSONArray().put(server.url() + "img/1.png").put(server.url() + "img/2.png").put(server.url() + "img/3.png");
    }

    private JSONObject userInfo(Map<String, String> form, String auth) throws JSONException {
        Accounts.Account account = server.accounts.byToken(auth);
        if (account == null) {
            return StandInServer.refuse(1012, "登陆已失效请重新登陆");
        }
        return StandInServer.ok("获取成功", new JSONObject()
                .put("mobile", account.phone)
                .put("isPassword", account.password != null ? "1" : "0")
                .put("is_real_name", account.idCard != null ? "1" : "0")
                .put("name", account.realName == null ? "" : account.realName)
                .put("idCard", account.idCard == null ? "" : account.idCard));
    }

    private JSONObject alertPassword(Map<String, String> form, String auth) throws JSONException {
        Accounts.Account account = server.accounts.byToken(auth);
        if (account == null) {
            return StandInServer.refuse(1012, "登陆已失效请重新登陆");
        }
        if (account.password == null || !account.password.equals(form.get("oldPassword"))) {
            return StandInServer.refuse(0, "原密码错误");
        }
        return server.accounts.setPassword(account, form);
    }
}
