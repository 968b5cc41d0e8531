/*
 * Checks AdUtil's ad flow end to end under Robolectric. The tests switch MobileAds fill on or off
 * and change the stub server's "update" setting. They either drive the player or call AdUtil
 * directly, then count outcomes in the exact log lines that MobileAds and AdUtil write.
 * Host.runUntil waits wherever the answer comes from a background request or a countdown.
 */
package com.et.filmyfy.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.et.filmyfy.Host;
import com.et.filmyfy.app.AppConfig;
import com.et.filmyfy.helper.AdUtil;
import com.et.filmyfy.model.VideoModel;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.longtailvideo.jwplayer.core.PlayerState;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** AdUtil's retry count lives as long as the process, here across tests: each test starts at 0. */
    @Before public void freshProcess() throws Exception {
        Host.startServer();
        // current_try is private and static, hence the reflection and the setInt with a null
        // target.
        Field currentTry = AdUtil.class.getDeclaredField("current_try");
        currentTry.setAccessible(true);
        currentTry.setInt(null, 0);
        MobileAds.setFill(true);
        StubServer.settings.setProperty("update", "true");
    }

    private static long logged(String tag, String message) {
        // Counts log lines whose message matches exactly, so a test can tell loaded loads from
        // failed loads of the same unit.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test public void bufferingLoadsARewardedAdThatPlaysAfterTheCountdown() throws Exception {
        // A stream path, so the player fetches through the stub server and starts buffering, which
        // asks for a rewarded ad.
        JWPlayerActivity activity = Host.launch(new VideoModel("v1", "Sample film", AppConfig.SERVER_URL + "/streamify/sample", null));
        assertTrue(Host.runUntil(() -> activity.adLayout.getVisibility() == View.VISIBLE, 10));
        // Exactly one rewarded load has happened by the time the ad layout shows.
        assertEquals(1, logged("MobileAds", "load YOUR_REWARD_UNIT_ID: loaded"));
        // The film waits, paused, behind the countdown.
        assertEquals(PlayerState.PAUSED, activity.player.getState());
        assertTrue(activity.cntDown.getText().toString().startsWith("Playing ad in "));

        // The layout hides once the countdown has run out and the ad has played. That rewards once
        // and resumes the film.
        assertTrue(Host.runUntil(() -> activity.adLayout.getVisibility() == View.INVISIBLE, 10));
        assertEquals(1, logged("AdUtil", "onRewarded"));
        assertEquals(PlayerState.PLAYING, activity.player.getState());
    }

    /** Loads that succeed use up no retries, so the sixth ask still gets a rewarded ad. */
    @Test public void everyAskLoadsARewardedAdWhileTheyLoad() {
        // Six asks, one more than the five tries a failing chain gets per ad kind.
        for (int ask = 1; ask <= 6; ask++) {
            AdUtil.loadRewardVideo(context, new AdUtil.AdCycleListener() {
                @Override public void onLoaded(InterstitialAd ad) {
                    // A rewarded ask must never fall back to an interstitial while rewarded loads
                    // succeed.
                    throw new AssertionError("interstitial instead");
                }

                @Override public void onLoaded(RewardedVideoAd ad) {
                }

                @Override public void onComplete() {
                }

                @Override public void onClose() {
                }
            });
        }
        // One successful rewarded load per ask, no more.
        assertEquals(6, logged("MobileAds", "load YOUR_REWARD_UNIT_ID: loaded"));
    }

    /** testFb's failed load goes on into loadRewardVideo's chain. */
    @Test public void withoutFillEachAdKindIsTriedFiveTimesThenNothingIsCalled() {
        // Every load now fails, so the chain runs out.
        MobileAds.setFill(false);
        // Every callback throws, so the test also proves the listener is never called once all
        // tries fail.
        AdUtil.testFb(context, new AdUtil.AdCycleListener() {
            @Override public void onLoaded(InterstitialAd ad) {
                throw new AssertionError("loaded");
            }

            @Override public void onLoaded(RewardedVideoAd ad) {
                throw new AssertionError("loaded");
            }

            @Override public void onComplete() {
                throw new AssertionError("completed");
            }

            @Override public void onClose() {
                throw new AssertionError("closed");
            }
        });
        // 1 + 5 counts testFb's own reward-unit load and then five from the chain. After that come
        // five each for the video unit and the interstitial unit.
        assertEquals(1 + 5, logged("MobileAds", "load YOUR_REWARD_UNIT_ID: failed"));
        assertEquals(5, logged("MobileAds", "load YOUR_VIDEO_UNIT_ID: failed"));
        assertEquals(5, logged("MobileAds", "load YOUR_INTERSTITIAL_UNIT_ID: failed"));
    }

    @Test public void bannerAndInterstitialFollowTheServersFlag() throws Exception {
        // The interstitial shows only after runUntil lets the looper run, so its answer comes
        // asynchronously.
        AdView banner = new AdView(context);
        AdUtil.showBannerAds(banner);
        AdUtil.showInterstitialAds(context);
        // Waiting for the interstitial to show also leaves time for the banner's load, which is
        // checked next.
        assertTrue(Host.runUntil(() -> logged("MobileAds", "show YOUR_INTERSTITIAL_UNIT_ID") == 1, 10));
        assertEquals(1, logged("MobileAds", "load banner: loaded"));
        assertEquals(View.VISIBLE, banner.getVisibility());

        // With the flag off, neither kind may load again.
        StubServer.settings.setProperty("update", "false");
        AdUtil.showBannerAds(banner);
        AdUtil.showInterstitialAds(context);
        // The banner is hidden, not just left as it was.
        assertTrue(Host.runUntil(() -> banner.getVisibility() == View.GONE, 10));
        // A further second lets any late interstitial load appear before the counts are checked.
        Host.runUntil(() -> false, 1);
        assertEquals(1, logged("MobileAds", "load banner: loaded"));
        // Both counts stay at 1 because the second round loaded nothing.
        assertEquals(1, logged("MobileAds", "load YOUR_INTERSTITIAL_UNIT_ID: loaded"));
    }
}
