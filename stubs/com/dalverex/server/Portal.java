/*
 * Stand-in for the taldedor portal, which can't be had here (part of StandInServer): the user
 * centre's SMS codes, phone and alipay binding, real names, passwords, game accounts, exchanges,
 * the phone gift, the contact and the redpack activity, answered from what it holds at
 * api/portal/{path}. The SDK reaches it through the meta-data Taldedor_Api_Url = url().
 */
package com.dalverex.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Portal {

    /** A user, known by the token the SDK's session sends. */
    public static class User {
        public final String username;
        public final String token = UUID.randomUUID().toString();
        public String phone;
        public String password;
        public String realName;
        public String idCard;
        public String alipay;
        public String alipayName;
        /** What the received packs brought, less the exchanges. */
        public BigDecimal money = BigDecimal.ZERO;
        /** The game accounts: id to name. */
        public final Map<String, String> accounts = new LinkedHashMap<>();
        /** The redpack records: desc, money, time. */
        public final List<JSONObject> records = new ArrayList<>();

        User(String username, String phone) {
            this.username = username;
            this.phone = phone;
        }
    }

    /** A pack of the redpack activity: state 0 out of reach, 1 to receive, 2 received. */
    public static class Pack {
        public final String packId;
        public final String title;
        public final String value;
        public int state;

        public Pack(String packId, String title, String value, int state) {
            this.packId = packId;
            this.title = title;
            this.value = value;
            this.state = state;
        }
    }

    /** The contact contact/info gives: qq, serviceTime, phone. */
    public final Map<String, Object> contact = new HashMap<>();
    /** The gift gift/info gives: name, description, code, iconUrl. */
    public final Map<String, Object> gift = new HashMap<>();
    /** The redpack activity: gameId, status, leftSeconds, shareContent, shareTitle, shareUrl. */
    public final Map<String, Object> redpack = new HashMap<>();
    public final List<Pack> packs = new ArrayList<>();
    /** The exchanges done: "username gameId accountId amount". */
    public final List<String> exchanges = new ArrayList<>();

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private int lastAccount = 20000;

    public Portal(StandInServer server) {
        this.server = server;
        contact.put("qq", "800012345");
        contact.put("serviceTime", "09:00-21:00");
        contact.put("phone", "400-800-1234");
        gift.put("name", "绑定手机礼包");
        gift.put("description", "钻石x100，金币x10000");
        gift.put("code", "TALDEDOR-PHONE-GIFT");
        gift.put("iconUrl", server.url() + "img/gift.png");
        redpack.put("gameId", server.gameId);
        redpack.put("status", 1);
        redpack.put("leftSeconds", 86400 * 3);
        redpack.put("shareContent", "来玩游戏，一起领代金券");
        redpack.put("shareTitle", "代金券活动");
        redpack.put("shareUrl", "https://sdk-portal.example/share");
        packs.add(new Pack("pack-10", "角色达到10级", "2.00", 1));
        packs.add(new Pack("pack-30", "角色达到30级", "5.00", 0));

        path("sms/send", this::sendCode);
        path("sms/verify", (form, auth) -> {
            if (!takeCode(form.get("phone"), form.get("code"))) {
                return StandInServer.refuse(0, "验证码错误");
            }
            String ticket = UUID.randomUUID().toString();
            tickets.put(form.get("phone"), ticket);
            return StandInServer.ok("验证成功", ticket);
        });
        path("user/checkPhone", (form, auth) ->
                StandInServer.ok("查询成功", new JSONObject().put("isNewUser", byPhone(form.get("phone")) == null)));
        path("user/bindPhone", (form, auth) -> asUser(form, user -> {
            User other = byPhone(form.get("phone"));
            if (other != null && other != user) {
                return StandInServer.refuse(0, "该手机号已绑定其他账号");
            }
            if (!takeCode(form.get("phone"), form.get("code"))) {
                return StandInServer.refuse(0, "验证码错误");
            }
            user.phone = form.get("phone");
            return StandInServer.ok("绑定成功", new JSONObject());
        }));
        path("user/bindAlipay", (form, auth) -> asUser(form, user -> {
            user.alipayName = form.get("name");
            user.alipay = form.get("alipay");
            return StandInServer.ok("绑定成功", new JSONObject());
        }));
        path("user/realName", (form, auth) -> asUser(form, user -> {
            if (!form.getOrDefault("idCard", "").matches("\\d{17}[\\dXx]")) {
                return StandInServer.refuse(0, "身份证号格式错误");
            }
            user.realName = form.get("name");
            user.idCard = form.get("idCard");
            return StandInServer.ok("认证成功", new JSONObject());
        }));
        path("user/setPassword", (form, auth) -> asUser(form, user -> {
            if (!takeCode(user.phone, form.get("code"))) {
                return StandInServer.refuse(0, "验证码错误");
            }
            user.password = form.get("password");
            return StandInServer.ok("设置成功", new JSONObject());
        }));
        path("user/resetPassword", (form, auth) -> {
            User user = byPhone(form.get("phone"));
            String ticket = tickets.remove(form.get("phone"));
            if (user == null || ticket == null || !ticket.equals(form.get("ticket"))) {
                return StandInServer.refuse(0, "验证已失效，请重新获取验证码");
            }
            user.password = form.get("password");
            return StandInServer.ok("重置成功", new JSONObject());
        });
        path("account/list", (form, auth) -> asUser(form, user -> {
            JSONArray accounts = new JSONArray();
            for (Map.Entry<String, String> account : user.accounts.entrySet()) {
                accounts.put(new JSONObject().put("id", account.getKey()).put("name", account.getValue()));
            }
            return StandInServer.ok("获取成功", new JSONObject().put("accounts", accounts));
        }));
        path("account/create", (form, auth) -> asUser(form, user -> {
            String id = addAccount(user);
            return StandInServer.ok("创建成功", new JSONObject().put("id", id).put("name", user.accounts.get(id)));
        }));
        path("cash/exchange", (form, auth) -> asUser(form, user -> {
            BigDecimal amount = new BigDecimal(form.get("amount"));
            if (user.money.compareTo(amount) < 0) {
                return StandInServer.refuse(0, "余额不足");
            }
            user.money = user.money.subtract(amount);
            exchanges.add(user.username + " " + form.get("gameId") + " " + form.get("accountId") + " " + amount);
            return StandInServer.ok("兑换成功", new JSONObject().put("money", user.money.toPlainString()));
        }));
        path("gift/info", (form, auth) -> StandInServer.ok("获取成功", new JSONObject(gift)));
        path("contact/info", (form, auth) -> StandInServer.ok("获取成功", new JSONObject(contact)));
        path("redpack/info", this::redpackInfo);
        path("redpack/receive", (form, auth) -> asUser(form, user -> {
            Pack pack = packs.stream().filter(p -> p.packId.equals(form.get("packId"))).findFirst().orElse(null);
            if (pack == null || pack.state != 1) {
                return StandInServer.refuse(0, "该代金券不可领取");
            }
            pack.state = 2;
            user.money = user.money.add(new BigDecimal(pack.value));
            user.records.add(new JSONObject().put("desc", "领取" + pack.title).put("money", pack.value)
                    .put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
            return StandInServer.ok("领取成功", new JSONObject().put("money", user.money.toPlainString()));
        }));
        path("redpack/records", (form, auth) -> asUser(form, user ->
                StandInServer.ok("获取成功", new JSONObject().put("records", new JSONArray(user.records)))));
    }

    /** The base url the SDK's setting Taldedor_Api_Url takes. */
    public String url() {
        return server.url() + "portal/";
    }

    /** A user who signed in elsewhere, with one game account. */
    public synchronized User addUser(String username, String phone) {
        User user = new User(username, phone);
        addAccount(user);
        users.put(user.token, user);
        return user;
    }

    /** The code last sent to this phone, as the player reads it from the SMS; null when none. */
    public synchronized String codeSentTo(String phone) {
        return codes.get(phone);
    }

    private interface UserEndpoint {
        JSONObject answer(User user) throws JSONException;
    }

    private void path(String path, StandInServer.Endpoint endpoint) {
        server.path("/api/portal/" + path, (form, auth) -> {
            synchronized (this) {
                return endpoint.answer(form, auth);
            }
        });
    }

    private JSONObject asUser(Map<String, String> form, UserEndpoint endpoint) throws JSONException {
        User user = users.get(form.get("token"));
        return user == null ? StandInServer.refuse(1012, "登录已失效，请重新登录") : endpoint.answer(user);
    }

    private JSONObject sendCode(Map<String, String> form, String auth) throws JSONException {
        String phone = form.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return StandInServer.refuse(0, "手机号格式错误");
        }
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return StandInServer.ok("发送成功", "");
    }

    private boolean takeCode(String phone, String code) {
        String sent = codes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private User byPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone != null && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private String addAccount(User user) {
        String id = String.valueOf(++lastAccount);
        user.accounts.put(id, "小号" + (user.accounts.size() + 1));
        return id;
    }

    private JSONObject redpackInfo(Map<String, String> form, String auth) throws JSONException {
        if (!redpack.get("gameId").equals(form.get("gameId"))) {
            return StandInServer.ok("活动不存在", new JSONObject().put("status", 0));
        }
        User user = users.get(form.get("token"));
        JSONArray items = new JSONArray();
        for (Pack pack : packs) {
            items.put(new JSONObject().put("packId", pack.packId).put("title", pack.title)
                    .put("value", pack.value).put("state", pack.state));
        }
        JSONObject data = new JSONObject(redpack).put("items", items)
                .put("money", user == null ? "0" : user.money.toPlainString());
        return StandInServer.ok("获取成功", data);
    }
}
