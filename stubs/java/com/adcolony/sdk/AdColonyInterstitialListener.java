/*
 * Stand-in for the AdColony ad SDK (com.adcolony.sdk), which no registry serves: only the members
 * that the app calls. There is no ad service behind it, so every request answers "not filled" on
 * the main thread, as the SDK does.
 */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyInterstitial ad) {
    }

    public void onExpiring(AdColonyInterstitial ad) {
    }

    public void onClosed(AdColonyInterstitial ad) {
    }
}
