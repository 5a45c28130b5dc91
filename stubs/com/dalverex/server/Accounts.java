/*
 * Stand-in for the dalverex server's accounts (part of StandInServer): SMS codes, phone, password,
 * TapTap and role logins, real names and play time, answered from what it holds.
 */
package com.dalverex.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Accounts {

    /** An account: found by phone, TapTap openid or role name. */
    public static class Account {
        public final String uid;
        public String phone = "";
        public String password;
        public String realName;
        public String idCard;
        public boolean banned;
        public int playMinutes;
        public int points;

        Account(String uid) {
            this.uid = uid;
        }

        /** Age from the id card's birth date, 0 without a real name. */
        public int age() {
            if (idCard == null) {
                return 0;
            }
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return Period.between(birth, LocalDate.now()).getYears();
        }
    }

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byKey = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private int lastUid = 10000;

    Accounts(StandInServer server) {
        this.server = server;
        server.endpoint("sendmsg", this::sendCode);
        server.endpoint("login/mobileLogin", (form, auth) -> {
            if (!takeCode(form)) {
                return StandInServer.refuse(0, "验证码错误");
            }
            return login(form.get("mobile"), form.get("mobile"));
        });
        server.endpoint("login/passwordLogin", (form, auth) -> {
            Account account = byKey.get(form.get("mobile"));
            if (account == null || account.password == null || !account.password.equals(form.get("password"))) {
                return StandInServer.refuse(0, "账号或密码错误");
            }
            return login(form.get("mobile"), form.get("mobile"));
        });
        server.endpoint("login/forgetPassword", (form, auth) -> {
            Account account = byKey.get(form.get("mobile"));
            if (!takeCode(form)) {
                return StandInServer.refuse(0, "验证码错误");
            }
            if (account == null) {
                return StandInServer.refuse(0, "账号不存在");
            }
            return setPassword(account, form);
        });
        server.endpoint("login/tapLogin", (form, auth) -> login("tap:" + form.get("openId"), ""));
        server.endpoint("login/roleLogin", (form, auth) -> login("role:" + form.get("roleName"), ""));
        server.endpoint("user/secondLogin", (form, auth) -> {
            Account account = byToken.get(token(auth));
            if (account == null || !account.phone.equals(form.get("mobile"))) {
                return StandInServer.refuse(0, "登录已失效，请重新登录");
            }
            return login(account.phone, account.phone);
        });
        server.endpoint("user/setPassword", (form, auth) -> {
            Account account = byToken.get(token(auth));
            return account == null ? StandInServer.refuse(1012, "登陆已失效请重新登陆") : setPassword(account, form);
        });
        server.endpoint("user/verifyRealName", this::verifyRealName);
        server.endpoint("updatePlayGameTime", (form, auth) -> {
            Account account = byToken.get(token(auth));
            if (account == null) {
                return StandInServer.refuse(1012, "登陆已失效请重新登陆");
            }
            if (account.banned) {
                return StandInServer.refuse(1011, "账号已被封禁");
            }
            if (account.age() > 0 && account.age() < 18) {
                return StandInServer.refuse(1010, "未成年人游戏时间已用完");
            }
            account.playMinutes++;
            return StandInServer.ok("上传成功", new JSONObject().put("playMinutes", account.playMinutes));
        });
    }

    /** An account a player registered earlier with this phone and password. */
    public synchronized Account register(String phone, String password) {
        Account account = new Account(String.valueOf(++lastUid));
        account.phone = phone;
        account.password = password;
        byKey.put(phone, account);
        return account;
    }

    /** The code last sent to this phone, as the player reads it from the SMS; null when none. */
    public synchronized String codeSentTo(String phone) {
        return codes.get(phone);
    }

    /** The account of a phone, TapTap openid ("tap:" + openid) or role ("role:" + name). */
    public synchronized Account get(String key) {
        return byKey.get(key);
    }

    /** The account that holds the token of this "Bearer <token>" authorization header. */
    public synchronized Account byToken(String authorization) {
        return byToken.get(token(authorization));
    }

    /** The account's phone is now this one. */
    synchronized void rebind(Account account, String phone) {
        byKey.remove(account.phone);
        account.phone = phone;
        byKey.put(phone, account);
    }

    private synchronized JSONObject sendCode(Map<String, String> form, String auth) throws JSONException {
        String phone = form.get("mobile");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return StandInServer.refuse(0, "手机号格式错误");
        }
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return StandInServer.ok("发送成功", new JSONObject());
    }

    synchronized boolean takeCode(Map<String, String> form) {
        String code = codes.get(form.get("mobile"));
        if (code == null || !code.equals(form.get("code"))) {
            return false;
        }
        codes.remove(form.get("mobile"));
        return true;
    }

    private synchronized JSONObject login(String key, String phone) throws JSONException {
        Account account = byKey.get(key);
        boolean isNew = account == null;
        if (isNew) {
            account = new Account(String.valueOf(++lastUid));
            account.phone = phone;
            byKey.put(key, account);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, account);
        JSONObject data = new JSONObject()
                .put("uid", account.uid)
                .put("token", token)
                .put("sign", md5(account.uid + token + server.gameKey))
                .put("isReal", account.idCard != null)
                .put("age", String.valueOf(account.age()))
                .put("isPassword", account.password != null)
                .put("isLoginUser", isNew ? "0" : "1");
        return StandInServer.ok("登录成功", data);
    }

    synchronized JSONObject setPassword(Account account, Map<String, String> form) throws JSONException {
        String password = form.get("password");
        if (password == null || password.length() < 6 || !password.equals(form.get("password_confirm"))) {
            return StandInServer.refuse(0, "密码至少6位且两次输入一致");
        }
        account.password = password;
        return StandInServer.ok("设置成功", new JSONObject());
    }

    private synchronized JSONObject verifyRealName(Map<String, String> form, String auth) throws JSONException {
        Account account = byToken.get(token(auth));
        if (account == null) {
            return StandInServer.refuse(1012, "登陆已失效请重新登陆");
        }
        String name = form.get("name");
        String idCard = form.get("idCard");
        if (name == null || name.length() < 2 || idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return StandInServer.refuse(0, "姓名或身份证号格式错误");
        }
        try {
            LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return StandInServer.refuse(0, "身份证号出生日期错误");
        }
        account.realName = name;
        account.idCard = idCard.toUpperCase();
        return StandInServer.ok("实名认证成功", new JSONObject().put("age", String.valueOf(account.age())));
    }

    private static String token(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : "";
    }

    static String md5(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
