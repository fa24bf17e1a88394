// Stand-in for AdMob's RewardedAd, playing the ad server: a load delivers a new ad on the main
// looper; show runs it to its end, logging under the tag "RewardedAd" the server-side verification
// user id and custom data, and gives every ad unit's reward of 10 coins.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private final String adUnitId;
    private ServerSideVerificationOptions options;
    private FullScreenContentCallback callback;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        // Never calls onAdFailedToLoad; AdMob's load can fail, for example when no ad fills the
        // request.
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd(adUnitId)));
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs the ad synchronously and always grants the reward; AdMob rewards only a view that earns
     * it.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        Log.i("RewardedAd", adUnitId + " userId=" + options.userId + " customData=" + options.customData);
        rewardListener.onUserEarnedReward(new RewardItem(10, "coins"));
        callback.onAdDismissedFullScreenContent();
    }
}
