// Stand-in for Google Mobile Ads' RewardedAd (library not served): a rewarded video. Loading always
// succeeds (the callback runs on the main looper); showing it grants its reward, 1 "coin", at once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private RewardedAd() {
    }

    /**
     * The ad unit id and the request are ignored here, unlike the SDK's load.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        listener.onUserEarnedReward(new RewardItem());
    }
}
