/*
 * Drives the app's full-screen and banner ads from one shared instance, alternating between
 * Appnext and AdColony and handing control back through callbacks once an ad is done or skipped.
 * loadintertialadsApp must run before any interstitial display: it creates the Appnext
 * interstitial and the listeners that reload it, start a cooldown and fire the pending callback on
 * close. showad flips network on each call, and the Appnext branch shows a short countdown dialog
 * before the ad. Banner placement also alternates per call and falls back to a local promotional
 * card when a network returns nothing.
 */
package com.velnovex.voicechangerapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

public class Ad_of_AppNext {

    /**
     * Created lazily by getInstance and then shared, so every flag below persists across
     * activities.
     */
    private static Ad_of_AppNext mInstance;

    /**
     * Most recent countdown dialog from showprogress; hideprogress only dismisses this one, so a
     * second showprogress replaces the reference to the first.
     */
    AlertDialog alertDialog;
    /**
     * Countdown label in the dialog, reassigned by showprogress and written by the display timer;
     * it holds a view only after showprogress has inflated the layout.
     */
    TextView tvTime;
    TextView title;


    Interstitial interstitial_Ad;

    /**
     * Cooldown gate for the Appnext branch of showad. setAdDelay clears it for 20 seconds after an
     * interstitial closes or fails to load, and during that time showad goes straight to the
     * callback.
     */
    boolean isShowAppNext = true;


    /**
     * Alternation flag for showad: true means the next call uses Appnext, false means AdColony,
     * and each call flips it.
     */
    boolean adstype = true;


    boolean isloadingAppNext = false;
    boolean ShowAppnext = false;

    /**
     * Countdown value shown in the dialog; displayInterstitialAppNext resets it to 2 before each
     * countdown, so the initial 3 is not what the dialog starts from.
     */
    int counter = 3;
    /**
     * Banner alternation flag: true makes the next Banner call request Appnext, false makes it
     * request AdColony.
     */
    boolean isAppnextBanner=true;
    boolean isfab=true;
    /**
     * Returns the single shared instance, creating it on the first call.
     */
    public static Ad_of_AppNext getInstance() {
        if (mInstance == null) {
            mInstance = new Ad_of_AppNext();
        }
        return mInstance;
    }

    /**
     * Creates the Appnext interstitial for the placement in R.string.app_next, wires its callbacks
     * and starts the first load. It must be called before displayInterstitialAppNext or showad,
     * which use interstitial_Ad without a null check.
     */
    public void loadintertialadsApp(final Activity activity)
    {
        interstitial_Ad = new Interstitial(activity, activity.getString(R.string.app_next));
        interstitial_Ad.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                // The ad is now on screen, so the countdown dialog opened by
                // displayInterstitialAppNext is removed.
                hideprogress();
            }
        });
        interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {
                isloadingAppNext = false;
            }
        });
        interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                // Reloads immediately so the next display has an ad, and schedules setdelayLoad as
                // a second attempt 10 seconds later in case this load has not finished.
                interstitial_Ad.loadAd();
                setdelayLoad();
                try {
                    // Hands control back once, then clears the field so a later close cannot fire
                    // the same callback again.
                    if (myCallback1 != null) {
                        myCallback1.callbackCall1();
                        myCallback1 = null;
                    }
                    isloadingAppNext = true;
                    // Starts the 20-second cooldown, so after an interstitial closes, showad skips
                    // Appnext for that period.
                    setAdDelay();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        interstitial_Ad.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                isloadingAppNext = false;
                // A failed load also starts the cooldown, so showad does not try Appnext again for
                // 20 seconds.
                setAdDelay();
                Log.d("AdStatus Appnext", error + " " + error);
            }
        });
        interstitial_Ad.loadAd();

    }

    /**
     * Pending callback for the current display; it is fired and cleared either when the ad closes
     * or right away when no ad is loaded.
     */
    MyCallback1 myCallback1;

    /**
     * Shows the Appnext interstitial if one is loaded, otherwise runs the callback at once. Either
     * way the caller's flow continues through myCallback1, after the ad closes or immediately.
     */
    public void displayInterstitialAppNext(final Activity activity, MyCallback1 myCallback1) {

        this.myCallback1 = myCallback1;
        // Resets the countdown so each display starts from 2.
        counter=2;
        if (interstitial_Ad.isAdLoaded()) {
            showprogress(activity, "");
            // A 2-second timer with 1-second ticks; each tick writes the counter to the dialog and
            // decrements it, starting from 2. onFinish writes 0 and opens the ad, whose open
            // callback then dismisses the dialog.
            new CountDownTimer(2000, 1000) {
                public void onTick(long millisUntilFinished) {
                    tvTime.setText(String.valueOf(counter));
                    counter--;
                }

                public void onFinish() {
                    interstitial_Ad.showAd();
                    tvTime.setText("0");
                }
            }.start();
        } else {
            // No ad is ready, so a reload is scheduled for 10 seconds later and the caller
            // continues immediately. Ad_of_AppNext.this.myCallback1 is the field; the plain name
            // here is the parameter, which holds the same object.
            setdelayLoad();
            isloadingAppNext=true;
            if (myCallback1 != null) {
                myCallback1.callbackCall1();
                Ad_of_AppNext.this.myCallback1 = null;
            }
        }


    }

    // Alternates between Appnext and AdColony interstitials on each call.
    public void showad(final Activity context, MyCallbackfinal myCallbackfinal) {
        // The one-element array lets the anonymous callbacks clear the captured reference, so
        // callbackCallfinal runs at most once and never for an activity that is finishing.
        MyCallbackfinal[] myCallbackfinal1 = {myCallbackfinal};
        if (adstype) {
            adstype = false;
            // During the Appnext cooldown this turn passes without an ad and the callback runs
            // directly; the next call still goes to AdColony because adstype is already false.
            if (isShowAppNext) {
                getInstance().displayInterstitialAppNext(context, new MyCallback1() {
                    @Override
                    public void callbackCall1() {
                        if (!context.isFinishing()) {
                            if (myCallbackfinal1[0] != null) {
                                myCallbackfinal1[0].callbackCallfinal();
                                myCallbackfinal1[0] = null;
                            }
                        }
                    }
                });
            } else {
                if (!context.isFinishing()) {
                    if (myCallbackfinal1[0] != null) {
                        myCallbackfinal1[0].callbackCallfinal();
                        myCallbackfinal1[0] = null;
                    }
                }
            }
        } else {
            adstype = true;

            // AdColony turn. Ad_of_AdColony reports the outcome through its own callback, which
            // forwards to the caller with the same once-only, not-finishing guard.
            Ad_of_AdColony.getInstance().ShowAdcolony(context, new Ad_of_AdColony.MyCallback1() {
                @Override
                public void callbackCall1() {
                    if (!context.isFinishing()) {
                        if (myCallbackfinal1[0] != null) {
                            myCallbackfinal1[0].callbackCallfinal();
                            myCallbackfinal1[0] = null;
                        }
                    }
                }
            });

        }

    }


    /**
     * Like the Appnext branch of showad, but it ignores both the alternation flag and the
     * cooldown, so it always attempts Appnext.
     */
    public void SHowAdsAppnextOnly(final Activity context, MyCallbackfinal myCallbackfinal) {

        MyCallbackfinal[] myCallbackfinal1 = {myCallbackfinal};
        getInstance().displayInterstitialAppNext(context, new MyCallback1() {
            @Override
            public void callbackCall1() {
                if (!context.isFinishing()) {
                    if (myCallbackfinal1[0] != null) {
                        myCallbackfinal1[0].callbackCallfinal();
                        myCallbackfinal1[0] = null;
                    }
                }
            }
        });

    }



    /**
     * Blocks Appnext in showad for 20 seconds. The Handler is bound to the calling thread's
     * looper, so the reset runs on that thread.
     */
    void setAdDelay() {
        isShowAppNext = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("DelayEnd", String.valueOf(true));
                isShowAppNext = true;

            }
        }, 20000);
    }

    public interface MyCallbackfinal {
        void callbackCallfinal();
    }

    public interface MyCallback1 {
        void callbackCall1();
    }

    /**
     * Retries the load 10 seconds later, and only if the interstitial exists and still has no ad,
     * so a load that succeeded in the meantime is not repeated.
     */
    void setdelayLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitial_Ad != null) {
                    if (!interstitial_Ad.isAdLoaded()) {
                        interstitial_Ad.loadAd();
                    }
                }

            }
        }, 10000);

    }

    /**
     * Builds and shows the countdown dialog from R.layout.adloader with a transparent window
     * background; an empty text keeps the layout's own title. Exceptions are printed and ignored.
     */
    public void showprogress(Activity activity, String text) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.adloader, null);
            tvTime = view.findViewById(R.id.tvTime);
            title = view.findViewById(R.id.title);
            if (!text.equals("")) {
                title.setText(text);
            }
            alertDialogBuilder.setView(view);
            alertDialog = alertDialogBuilder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            // Both touch-outside and back-button cancellation are disabled, so only hideprogress
            // removes the dialog.
            alertDialog.setCancelable(false);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks for null and isShowing first, so it can be called when no dialog was ever created or
     * when it is already gone.
     */
    public void hideprogress() {
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Fills linearLayout with a banner, alternating networks on each call: Appnext, then AdColony,
     * then Appnext again. On failure, Appnext falls back to the local card from NewGameZop.
     * AdColony falls back to AppnextBanner, and from there to the card.
     */
    public void Banner(final Activity activity,final LinearLayout linearLayout)
    {
        if (isAppnextBanner) {
            isAppnextBanner=false;
            final BannerView banner = new BannerView(activity);
            banner.setPlacementId(activity.getString(R.string.app_next_baner));
            banner.setBannerSize(BannerSize.BANNER);
            banner.setBannerListener(new BannerListener() {
                @Override
                public void onAdLoaded(String bannerId, AppnextAdCreativeType appnextAdCreativeType) {
                    super.onAdLoaded(bannerId, appnextAdCreativeType);
                    // Clearing first keeps exactly one ad in the container, even if it already
                    // held a fallback view.
                    linearLayout.removeAllViews();
                    linearLayout.addView(banner);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onError(AppnextError appnextError) {
                    super.onError(appnextError);
                    Log.e("ErrorAppnextBanner", appnextError.getErrorMessage());
                    NewGameZop(activity, linearLayout);
                }

                @Override
                public void adImpression() {
                    super.adImpression();
                }
            });

            banner.loadAd(new BannerAdRequest());
        }else {
            isAppnextBanner=true;
            // AdColony is configured with the app ID and banner zone ID from resources before the
            // view is requested.
            AdColony.configure(activity, new AdColonyAppOptions().setKeepScreenOn(true), activity.getString(R.string.APP_ID), activity.getString(R.string.ZONE_ID_BANNER));
            AdColonyAdViewListener listener = new AdColonyAdViewListener() {
                @Override
                public void onRequestFilled(AdColonyAdView ad) {
                    linearLayout.removeAllViews();
                    linearLayout.addView(ad);
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    super.onRequestNotFilled(zone);
                    AppnextBanner(activity, linearLayout);
                }

                @Override
                public void onOpened(AdColonyAdView ad) {
                    super.onOpened(ad);
                }

                @Override
                public void onClosed(AdColonyAdView ad) {
                    super.onClosed(ad);
                }

                @Override
                public void onClicked(AdColonyAdView ad) {
                    super.onClicked(ad);
                }

                @Override
                public void onLeftApplication(AdColonyAdView ad) {
                    super.onLeftApplication(ad);
                    // The banner view is destroyed once the user leaves the app through it.
                    ad.destroy();
                }
            };
            AdColonyAdOptions adOptions = new AdColonyAdOptions();
            // Sends a user age of 18 as metadata with the banner request.
            AdColonyUserMetadata adColonyUserMetadata = new AdColonyUserMetadata().setUserAge(18);
            adOptions.setUserMetadata(adColonyUserMetadata);
            AdColony.requestAdView(activity.getString(R.string.ZONE_ID_BANNER), listener, AdColonyAdSize.BANNER, adOptions);
        }

    }

    /**
     * Same Appnext banner request as the first branch of Banner, but it does not touch
     * isAppnextBanner; it serves as the AdColony fallback.
     */
    public void AppnextBanner(final Activity activity,final LinearLayout linearLayout)
    {
        final BannerView banner = new BannerView(activity);
        banner.setPlacementId(activity.getString(R.string.app_next_baner));
        banner.setBannerSize(BannerSize.BANNER);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdLoaded(String bannerId, AppnextAdCreativeType appnextAdCreativeType) {
                super.onAdLoaded(bannerId, appnextAdCreativeType);
                linearLayout.removeAllViews();
                linearLayout.addView(banner);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onError(AppnextError appnextError) {
                super.onError(appnextError);
                Log.e("ErrorAppnextBanner", appnextError.getErrorMessage());
                NewGameZop(activity, linearLayout);
            }

            @Override
            public void adImpression() {
                super.adImpression();
            }
        });

        banner.loadAd(new BannerAdRequest());
    }
    /**
     * Requests a medium-rectangle Appnext banner into linearLayout. On error nothing is added, so
     * the container keeps whatever it already had.
     */
    public void nativeads(final Activity activity,final LinearLayout linearLayout)
    {
        final BannerView banner = new BannerView(activity);
        banner.setPlacementId(activity.getString(R.string.app_next_baner));
        banner.setBannerSize(BannerSize.MEDIUM_RECTANGLE);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdLoaded(String bannerId, AppnextAdCreativeType appnextAdCreativeType) {
                super.onAdLoaded(bannerId, appnextAdCreativeType);
                linearLayout.removeAllViews();
                linearLayout.addView(banner);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onError(AppnextError appnextError) {
                super.onError(appnextError);


            }

            @Override
            public void adImpression() {
                super.adImpression();
            }
        });

        banner.loadAd(new BannerAdRequest());


    }
    /**
     * Replaces the container's contents with the row_ads card. A click on the card runs
     * openPortalGameZoop, which shows an ad before opening the page.
     */
    public void NewGameZop(Activity activity,final LinearLayout linearLayout) {
        View view = LayoutInflater. from(activity).inflate(R.layout.row_ads, null, false);
        CardView callmyapp = view.findViewById(R.id.callmyapp);
        callmyapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPortalGameZoop(activity);
            }
        });
        linearLayout.removeAllViews();
        linearLayout.addView(view);
    }

    /**
     * Runs showad first, and only in its callback opens the page in a Custom Tab. The tab has a
     * primary-color toolbar and its intent is pinned to one browser package.
     */
    public void openPortal(final Activity activity)
    {
        getInstance().showad(activity, new MyCallbackfinal() {
            @Override
            public void callbackCallfinal() {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(activity, Uri.parse("https://play44.qureka.com/"));

            }
        });
    }
    /**
     * Same flow as openPortal with a different page; it is the target of the fallback card's
     * click.
     */
    public void openPortalGameZoop(final Activity activity)
    {
        getInstance().showad(activity, new MyCallbackfinal() {
            @Override
            public void callbackCallfinal() {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(activity, Uri.parse("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"));

            }
        });
    }
    /**
     * Opens url straight away, without showing an ad first.
     */
    public void openPortalGameZoop(final Activity activity,String url,boolean isgame) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.intent.setPackage("com.android.chrome");
        customTabsIntent.launchUrl(activity, Uri.parse(url));

    }
}
