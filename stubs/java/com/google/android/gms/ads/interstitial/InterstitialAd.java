// Stand-in for Google Mobile Ads' InterstitialAd (library not served): the callers only declare a field of
// this type and never load or show one, so it has no members.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {
}
