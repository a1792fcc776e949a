/*
 * Declares the operations an interstitial provider offers to its caller.
 */
package com.obravan.plugins.ad.provider;

public interface IHuaweiInterstitialAdProvider {
  int loadAd();

  void onUpdate();

  int showInterstitialAd();
  int getAdStatus();

  void onActivityResume();
}
