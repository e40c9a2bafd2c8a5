// Stand-in for Google Mobile Ads' MobileAds (library not served): starting the ad service, which here has
// nothing to start: the stand-in ads load without it.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
