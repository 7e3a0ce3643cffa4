/*
 * Stand-in for the AdColony ad SDK (com.adcolony.sdk), which no registry serves: only the members
 * that the app calls. There is no ad service behind it, so every request answers "not filled" on
 * the main thread, as the SDK does.
 */
package com.adcolony.sdk;

public abstract class AdColonyAdViewListener {

    public abstract void onRequestFilled(AdColonyAdView ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyAdView ad) {
    }

    public void onClosed(AdColonyAdView ad) {
    }

    public void onClicked(AdColonyAdView ad) {
    }

    public void onLeftApplication(AdColonyAdView ad) {
    }
}
