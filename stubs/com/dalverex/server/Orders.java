/*
 * Stand-in for the dalverex server's products and orders (part of StandInServer). It takes no
 * money: an order paid by WeChat or Alipay stays unpaid unless a test's own call marks it paid;
 * points pay at once from the player's points.
 */
package com.dalverex.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class Orders {

    /** A product of the game. */
    public static class Product {
        public final String name;
        public final BigDecimal price;
        public final BigDecimal percent;

        Product(String name, String price, String percent) {
            this.name = name;
            this.price = new BigDecimal(price);
            this.percent = new BigDecimal(percent);
        }

        BigDecimal toPay() {
            return price.multiply(percent).setScale(2, RoundingMode.HALF_UP);
        }

        /** Ten points a yuan. */
        int points() {
            return toPay().multiply(BigDecimal.TEN).setScale(0, RoundingMode.UP).intValue();
        }
    }

    private static class Order {
        final String sku;
        final String payType;
        boolean paid;

        Order(String sku, String payType) {
            this.sku = sku;
            this.payType = payType;
        }
    }

    private final StandInServer server;
    private final Map<String, Product> products = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private int lastOrder = 0;

    Orders(StandInServer server) {
        this.server = server;
        server.endpoint("order/getProductInfo", this::productInfo);
        server.endpoint("order/payOrder", this::payOrder);
        server.endpoint("order/checkOrder", this::checkOrder);
    }

    /** A product the game sells: its price in yuan and the share of it paid (1 without discount). */
    public synchronized void addProduct(String sku, String name, String price, String percent) {
        products.put(sku, new Product(name, price, percent));
    }

    /** The payment provider's notice that the order was paid: only a test's own call gives it. */
    public synchronized void markPaid(String orderNo) {
        orders.get(orderNo).paid = true;
    }

    private synchronized JSONObject productInfo(Map<String, String> form, String auth) throws JSONException {
        Accounts.Account account = server.accounts.byToken(auth);
        Product product = products.get(form.get("sku"));
        if (account == null) {
            return StandInServer.refuse(1012, "登陆已失效请重新登陆");
        }
        if (product == null) {
            return StandInServer.refuse(0, "商品不存在");
        }
        return StandInServer.ok("获取成功", new JSONObject()
                .put("name", product.name)
                .put("amount", product.price.toPlainString())
                .put("discount", product.toPay().toPlainString())
                .put("money", product.toPay().toPlainString())
                .put("percent", product.percent.doubleValue())
                .put("points", String.valueOf(account.points))
                .put("payPoints", String.valueOf(product.points()))
                .put("switchStatus", String.valueOf(server.settings.get("switchStatus"))));
    }

    private synchronized JSONObject payOrder(Map<String, String> form, String auth) throws JSONException {
        Accounts.Account account = server.accounts.byToken(auth);
        Product product = products.get(form.get("sku"));
        if (account == null) {
            return StandInServer.refuse(1012, "登陆已失效请重新登陆");
        }
        if (product == null) {
            return StandInServer.refuse(0, "商品不存在");
        }
        String payType = form.get("payType");
        Order order = new Order(form.get("sku"), payType);
        if ("3".equals(payType)) {
            if (account.points < product.points()) {
                return StandInServer.refuse(0, "积分不足");
            }
            account.points -= product.points();
            order.paid = true;
        } else if (!"1".equals(payType) && !"2".equals(payType)) {
            return StandInServer.refuse(0, "不支持的支付方式");
        }
        String orderNo = "D" + (++lastOrder);
        orders.put(orderNo, order);
        String host = server.url().replaceFirst("/api/$", "");
        return StandInServer.ok("下单成功", new JSONObject()
                .put("orderNo", orderNo)
                .put("url", host + "/pay/" + orderNo)
                .put("host", host));
    }

    private synchronized JSONObject checkOrder(Map<String, String> form, String auth) throws JSONException {
        Order order = orders.get(form.get("orderNo"));
        if (order == null) {
            return StandInServer.refuse(0, "订单不存在");
        }
        Product product = products.get(order.sku);
        return StandInServer.ok("查询成功", new JSONObject()
                .put("status", order.paid ? "1" : "0")
                .put("amount", product.toPay().toPlainString())
                .put("payType", order.payType)
                .put("product", new JSONObject().put("tradeName", product.name).put("sku", order.sku)));
    }
}
