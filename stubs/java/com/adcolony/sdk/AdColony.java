/*
 * Stand-in for the AdColony ad SDK (com.adcolony.sdk), which no registry serves: only the members
 * that the app calls. There is no ad service behind it, so every request answers "not filled" on
 * the main thread, as the SDK does.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        return true;
    }

    public static boolean requestInterstitial(String zoneId, final AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestNotFilled(new AdColonyZone());
            }
        });
        return true;
    }

    public static boolean requestAdView(String zoneId, final AdColonyAdViewListener listener, AdColonyAdSize size, AdColonyAdOptions options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestNotFilled(new AdColonyZone());
            }
        });
        return true;
    }
}
