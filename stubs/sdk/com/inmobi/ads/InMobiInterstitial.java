package com.inmobi.ads;

/**
 * Stand-in for the InMobi ads SDK's interstitial ad, an ad service: the app only names the type
 * (the splash keeps a field of it that nothing creates), so it has no members.
 */
public class InMobiInterstitial {
}
