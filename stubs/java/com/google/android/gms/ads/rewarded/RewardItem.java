// Stand-in for Google Mobile Ads' RewardItem (library not served): the reward a watched ad grants.
package com.google.android.gms.ads.rewarded;

/**
 * Empty here; in the SDK, RewardItem is an interface giving getAmount and getType.
 */
public class RewardItem {
}
