/*
 * Loads and shows Google Mobile Ads banners, interstitials and rewarded videos. Banners and the
 * context-based interstitial first ask the server through RPC.requestAds and only load an ad when
 * the JSON reply has "update" set to true. The three load methods retry by calling themselves from
 * their failure callback, counting attempts in the static current_try. After max_retry attempts,
 * reward hands over to video, video hands over to interstitial, and interstitial stops. Loaded ads
 * go to the caller's AdCycleListener, which decides when to show them. Each load sends a plain
 * AdRequest in production and one tagged with a test device otherwise.
 */
package com.et.filmyfy.helper;

import android.content.Context;
import android.view.View;

import com.et.coreapp.helper.InspiusUtils;
import com.et.coreapp.helper.Logger;
import com.et.filmyfy.R;
import com.et.filmyfy.api.APIResponseListener;
import com.et.filmyfy.api.RPC;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUtil {
    private static final String app_id = "YOUR_ADMOB_APP_ID";
    private static final String inter_unit_id = "YOUR_INTERSTITIAL_UNIT_ID";
    private static final String video_unit_id = "YOUR_VIDEO_UNIT_ID";
    private static final String reward_unit_id = "YOUR_REWARD_UNIT_ID";

    /**
     * Number of load attempts each step of the chain gets: with 5, loadRewardVideo loads at counts
     * 1 to 5, and the sixth call sees 5 >= 5, resets to 0 and starts the video step.
     */
    private static int max_retry = 5;
    /**
     * One retry count shared by loadInterestial, loadVideostitial and loadRewardVideo, so attempts
     * made in one chain count against the others. It goes back to 0 when one of them loads, or when
     * the reward or video path falls back.
     */
    private static int current_try = 0;
    /**
     * Set as soon as the server answers showInterstitialAds, before the JSON is parsed, so it
     * moves even when "update" is false or the reply cannot be parsed.
     */
    private static long lastInterestialTime;
    private static boolean scheduled;

    /**
     * Shows a banner only if the server reply has "update" true; false hides the view at once,
     * while a server error or a missing or unparsable "update" is only logged and leaves the view
     * as it was.
     */
    public static void showBannerAds(final AdView mAdView) {
        RPC.requestAds(new APIResponseListener() {
            @Override
            public void onError(String message) {
                Logger.d("ShowAds", message);
            }

            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject resp = new JSONObject(object.toString());
                    boolean update = resp.getBoolean("update");
                    if (update) {
                        // Listener is attached before loadAd so that a failed or closed banner
                        // collapses to GONE instead of leaving an empty slot.
                        mAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                Logger.d("ADUTIL", "onAdFailedToLoad : " + errorCode);
                                if (mAdView != null)
                                    mAdView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                mAdView.setVisibility(View.GONE);
                            }
                        });
                        if (InspiusUtils.isProductionEnvironment()) {
                            mAdView.loadAd(new AdRequest.Builder().build());
                        } else {
                            Logger.d("ADUTIL", "adding Test Device");
                            mAdView.loadAd(new AdRequest.Builder()
                                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                                    .build());
                        }
                    } else {
                        mAdView.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    Logger.d("showAds", e.getMessage());
                }
            }
        });
    }

    /**
     * Unlike loadInterestial, this path takes its unit id from resources, does not touch
     * current_try and makes a single load with no retry on failure.
     */
    public static void showInterstitialAds(Context context) {
        RPC.requestAds(new APIResponseListener() {
            @Override
            public void onError(String message) {
                Logger.d("ShowAds", message);
            }

            @Override
            public void onSuccess(Object object) {
                lastInterestialTime = System.currentTimeMillis();
                try {
                    JSONObject resp = new JSONObject(object.toString());
                    boolean update = resp.getBoolean("update");
                    if (update) {
                        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
                        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                // Shows the ad as soon as it loads, so the caller gets no chance
                                // to pick the moment.
                                showInterstitialAds(mInterstitialAd);
                            }

                            @Override
                            public void onAdClosed() {
                            }
                        });

                        requestNewInterstitial(mInterstitialAd);
                    }

                } catch (JSONException e) {
                    Logger.d("showAds", e.getMessage());
                }
            }
        });
    }

    /**
     * Normally reached from onAdLoaded, where isLoaded is true; otherwise it requests again, and
     * because the listener stays attached the next load comes back here.
     */
    private static void showInterstitialAds(InterstitialAd mInterstitialAd) {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            requestNewInterstitial(mInterstitialAd);
        }
    }

    private static void requestNewInterstitial(InterstitialAd mInterstitialAd) {
        if (InspiusUtils.isProductionEnvironment()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            mInterstitialAd.loadAd(new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build());
        }
    }

    /**
     * Last step of the fallback chain reward -> video -> interstitial. Once the count reaches
     * max_retry this returns without loading or notifying the listener; only a load resets the
     * count here.
     */
    public static void loadInterestial(Context context, final AdCycleListener adCycleListener) {
        if (current_try >= max_retry) {
            return;
        } else {
            current_try++;
        }
        // Initialization runs again on every attempt, including each retry.
        MobileAds.initialize(context, app_id);
        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(inter_unit_id);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                current_try = 0;
                adCycleListener.onLoaded(mInterstitialAd);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failure builds a fresh InterstitialAd on the next call; the loop ends either
                // on a load or once current_try reaches max_retry.
                loadInterestial(context, adCycleListener);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        if (InspiusUtils.isProductionEnvironment()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            mInterstitialAd.loadAd(new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build());
        }
    }

    /**
     * Same flow as loadInterestial with video_unit_id. At the limit it resets the count to 0 so
     * that loadInterestial gets its own max_retry attempts.
     */
    public static void loadVideostitial(Context context, final AdCycleListener adCycleListener) {
        if (current_try >= max_retry) {
            current_try = 0;
            loadInterestial(context, adCycleListener);
            return;
        } else {
            current_try++;
        }
        MobileAds.initialize(context, app_id);
        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(video_unit_id);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                current_try = 0;
                adCycleListener.onLoaded(mInterstitialAd);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                loadVideostitial(context, adCycleListener);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        if (InspiusUtils.isProductionEnvironment()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            mInterstitialAd.loadAd(new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build());
        }
    }

    /**
     * First step of the chain. The RewardedVideoAd comes from
     * MobileAds.getRewardedVideoAdInstance, and each attempt sets a new listener on it before
     * loading. If loadInterestial has used up its attempts and left current_try at the limit, a
     * later call here skips straight to the video step.
     */
    public static void loadRewardVideo(Context context, final AdCycleListener adCycleListener) {
        if (current_try >= max_retry) {
            current_try = 0;
            loadVideostitial(context, adCycleListener);
            return;
        } else {
            current_try++;
        }
        MobileAds.initialize(context, app_id);
        final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Logger.d("AdUtil", "onRewardedVideoAdLoaded");
                current_try = 0;
                adCycleListener.onLoaded(rewardedVideoAd);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logger.d("AdUtil", "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Logger.d("AdUtil", "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Reported on close whether or not onRewarded fired first, so the listener must
                // tell a finished view from an early close by whether onComplete came.
                adCycleListener.onClose();
                Logger.d("AdUtil", "onRewardedVideoAdClosed");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Only this callback calls onComplete, so a user who closes the video before the
                // reward never triggers it.
                adCycleListener.onComplete();
                Logger.d("AdUtil", "onRewarded");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Logger.d("AdUtil", "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Logger.d("AdUtil", "onRewardedVideoAdFailedToLoad");
                loadRewardVideo(context, adCycleListener);
            }

            @Override
            public void onRewardedVideoCompleted() {
                Logger.d("AdUtil", "onRewardedVideoCompleted");
            }
        });
        if (InspiusUtils.isProductionEnvironment()) {
            rewardedVideoAd.loadAd(reward_unit_id, new AdRequest.Builder().build());
        } else {
            rewardedVideoAd.loadAd(reward_unit_id, new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build());
        }
    }

    /**
     * Makes one rewarded load without counting against current_try. On failure it hands over to
     * loadRewardVideo, which starts counting from the current value of current_try.
     */
    public static void testFb(Context context, final AdCycleListener adCycleListener) {
        MobileAds.initialize(context, app_id);
        final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Logger.d("AdUtil", "onRewardedVideoAdLoaded");
                adCycleListener.onLoaded(rewardedVideoAd);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logger.d("AdUtil", "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Logger.d("AdUtil", "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                adCycleListener.onClose();
                Logger.d("AdUtil", "onRewardedVideoAdClosed");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                adCycleListener.onComplete();
                Logger.d("AdUtil", "onRewarded");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Logger.d("AdUtil", "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Logger.d("AdUtil", "onRewardedVideoAdFailedToLoad");
                loadRewardVideo(context, adCycleListener);
            }

            @Override
            public void onRewardedVideoCompleted() {
                Logger.d("AdUtil", "onRewardedVideoCompleted");
            }
        });
        if (InspiusUtils.isProductionEnvironment()) {
            rewardedVideoAd.loadAd(reward_unit_id, new AdRequest.Builder().build());
        } else {
            rewardedVideoAd.loadAd(reward_unit_id, new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build());
        }
    }


    /**
     * The interstitial and video paths call onLoaded(InterstitialAd) and the reward paths call
     * onLoaded(RewardedVideoAd). onComplete and onClose come only from the rewarded listeners.
     */
    public interface AdCycleListener {
        void onLoaded(InterstitialAd interstitialAd);

        void onLoaded(RewardedVideoAd rewardedVideoAd);

        void onComplete();

        void onClose();
    }
}
