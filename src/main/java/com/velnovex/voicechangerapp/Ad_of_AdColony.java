/*
 * Wraps one AdColony interstitial behind a lazily created singleton. During a cool-down
 * ShowAdcolony runs the caller's callback at once; otherwise it shows progress, configures the SDK
 * and requests an ad half a second later. The listener shows a filled ad, falls back to
 * Ad_of_AppNext when nothing fills, and runs the stored callback once when the ad closes or is
 * skipped. The shared show flag is cleared for 15 seconds after a close or a no-fill.
 */
package com.velnovex.voicechangerapp;

import android.app.Activity;
import android.os.Handler;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;

public class Ad_of_AdColony {
    private static Ad_of_AdColony mInstance = null;
    /**
     * show is false during the cool-down started by setAdDelay.
     */
    boolean isloading = false, show = true;
    /**
     * Each path nulls this after calling it, so a request runs its callback at most once.
     */
    MyCallback1 myCallback1;
    private AdColonyInterstitialListener listener;
    private AdColonyInterstitial ad;
    private AdColonyAdOptions adOptions;

    public static Ad_of_AdColony getInstance() {
        if (mInstance == null) {
            mInstance = new Ad_of_AdColony();
        }
        return mInstance;
    }

    public void ShowAdcolony(Activity activity, MyCallback1 myCallback) {

        // A new call replaces any callback still pending from an earlier one.
        this.myCallback1 = myCallback;
        if (!show) {
            if (myCallback1 != null) {
                myCallback1.callbackCall1();
                myCallback1 = null;
            }
        } else {
            Ad_of_AppNext.getInstance().showprogress(activity, "");
            final AdColonyAppOptions app_options = new AdColonyAppOptions()
                    .setKeepScreenOn(true);
            AdColonyUserMetadata metadata = new AdColonyUserMetadata()
                    .setUserAge(18);
            adOptions = new AdColonyAdOptions()
                    .setUserMetadata(metadata);


            // App and zone ids come from string resources, and configuration repeats on each call
            // that reaches this branch.
            AdColony.configure(activity, app_options, activity.getString(R.string.APP_ID), activity.getString(R.string.ZONE_ID));
            listener = new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial inter) {
                    ad = inter;
                    // An expired ad is not shown; a new request is issued and the callback runs
                    // right away, so the caller does not wait for that new ad.
                    if (!ad.isExpired()) {
                        ad.show();
                    } else {

                        AdColony.requestInterstitial(activity.getString(R.string.ZONE_ID), listener, adOptions);
                        if (myCallback1 != null) {
                            myCallback1.callbackCall1();
                            myCallback1 = null;
                        }

                    }
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    Ad_of_AppNext.getInstance().hideprogress();
                    setAdDelay();
                    // With no fill, the AppNext ad is tried, and the caller's callback runs from
                    // its completion.
                    Ad_of_AppNext.getInstance().SHowAdsAppnextOnly(activity, new Ad_of_AppNext.MyCallbackfinal() {
                        @Override
                        public void callbackCallfinal() {
                            if (myCallback1 != null) {
                                myCallback1.callbackCall1();
                                myCallback1 = null;
                            }
                        }
                    });

                }

                @Override
                public void onOpened(AdColonyInterstitial ad1) {
                    Ad_of_AppNext.getInstance().hideprogress();
                }

                @Override
                public void onExpiring(AdColonyInterstitial ad1) {

                }

                @Override
                public void onClosed(AdColonyInterstitial ad1) {
                    super.onClosed(ad);
                    try {
                        ad.destroy();
                        if (myCallback1 != null) {
                            myCallback1.callbackCall1();
                            myCallback1 = null;
                        }

                        // The cool-down starts only after the callback has run.
                        setAdDelay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // The request is posted 500 ms later on a Handler bound to the calling thread's
            // looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdColony.requestInterstitial(activity.getString(R.string.ZONE_ID), listener, adOptions);
                }
            }, 500);
        }
    }

    /**
     * Sets show to false and posts a reset to true after 15000 ms; a second call within that
     * window posts another reset, but the first one already restores the flag 15 s after the first
     * call.
     */
    private void setAdDelay() {
        show = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                show = true;

            }
        }, 15000);
    }

    public interface MyCallback1 {
        public void callbackCall1();
    }
}
