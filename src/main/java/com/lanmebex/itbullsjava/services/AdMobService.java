package com.lanmebex.itbullsjava.services;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.lanmebex.learnit.java.certification.R;

public class AdMobService {

    /**
     * Starts the ads SDK and loads the banner of the activity's adView
     */
    public static void initAdMob(Activity activity) {
        MobileAds.initialize(activity);
        AdView adView = activity.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
