/*
 * Requests a reward ad after init, with the server's ad switch and channel set per test, and
 * checks the ad listener's entries in game.results. The first entry in results comes before the ad
 * and is skipped with subList(1, ...). Channels "1" and "2" must both give RewardArrived and then
 * adClose. With the switch at "0", a toast appears and no ad result is added.
 */
package com.dalverex.core;

import static org.junit.Assert.assertEquals;

import com.dalverex.GameTest;

import org.junit.Test;

public class RewardAdTest extends GameTest {

    private void watchAd(String adSwitch, String adChannel) throws InterruptedException {
        server.settings.put("adSwitch", adSwitch);
        server.adConfig.put("adChannel", adChannel);
        startGame();
        dalverexSDK.getInstance().RewardAd(game, game.ad);
    }

    @Test
    public void aTapTapAdRewardsThePlayer() throws Exception {
        watchAd("1", "1");
        awaitResult("ad adClose");
        assertEquals("[ad RewardArrived, ad adClose]", game.results.subList(1, game.results.size()).toString());
    }

    @Test
    public void aPangleAdRewardsThePlayer() throws Exception {
        watchAd("1", "2");
        awaitResult("ad adClose");
        assertEquals("[ad RewardArrived, ad adClose]", game.results.subList(1, game.results.size()).toString());
    }

    @Test
    public void adsThatTheServerSwitchedOffAreNotShown() throws Exception {
        watchAd("0", "1");
        assertEquals("广告未开启", toast());
        assertEquals(1, game.results.size());
    }
}
