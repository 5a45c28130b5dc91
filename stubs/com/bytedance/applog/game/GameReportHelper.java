/* Stand-in for the ByteDance analytics SDK (com.bytedance.applog), which no registry serves: only the members this SDK calls. */
package com.bytedance.applog.game;

/** Takes the game events it is told of and sends nothing anywhere. */
public final class GameReportHelper {

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
    }
}
