/*
 * Runs the dashboard screen. On creation it preloads an interstitial, wires the start, play and
 * policy buttons, and posts the package name to a remote endpoint. The JSON reply may raise an
 * update dialog, and it fills two static lists that back the app list and the looping banner
 * pager. The start and play buttons go through Ad_of_AppNext.showad and act only in its completion
 * callback. Back opens Activity_ExitApp for request 1001 instead of closing, and onActivityResult
 * finishes the screen only when that screen returns RESULT_OK.
 */
package com.velnovex.voicechangerapp;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.velnovex.voicechangerapp.adapter.ApplicationAdapter;
import com.velnovex.voicechangerapp.adapter.SliderAdapter;
import com.velnovex.voicechangerapp.model.BannerAd;
import com.velnovex.voicechangerapp.model.MoreAppModel;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_HomeScreen extends AppCompatActivity {
    /**
     * Static so Activity_ExitApp can show the same entries without another request; cleared and
     * refilled on each successful response.
     */
    public static ArrayList<MoreAppModel> arrayMore = new ArrayList<>();
    /**
     * Filled alongside arrayMore and handed to SliderAdapter for the banner pager.
     */
    public static ArrayList<BannerAd> arrayBanner = new ArrayList<>();
    RecyclerView rvMoreapp;
    SliderAdapter sliderAdapter;
    LoopingViewPager loopingViewPager;
    boolean hideButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Starts loading an interstitial early so one may be ready when a button later calls
        // showad.
        Ad_of_AppNext.getInstance().loadintertialadsApp(this);
        rvMoreapp = findViewById(R.id.rvMoreapp);
        loopingViewPager = findViewById(R.id.viewpager);
        rvMoreapp.setLayoutManager(new GridLayoutManager(this, 1));
        // The list and pager get adapters only once this request succeeds; until then the
        // RecyclerView has a layout manager but no adapter.
        GetRecommendedApp();
        findViewById(R.id.cvStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity is opened only from the callback, after the ad flow has completed.
                Ad_of_AppNext.getInstance().showad(Activity_HomeScreen.this, new Ad_of_AppNext.MyCallbackfinal() {
                    @Override
                    public void callbackCallfinal() {
                        Intent intent = new Intent(Activity_HomeScreen.this, MainActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });
        findViewById(R.id.cvPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ad_of_AppNext.getInstance().showad(Activity_HomeScreen.this, new Ad_of_AppNext.MyCallbackfinal() {
                    @Override
                    public void callbackCallfinal() {
                        Ad_of_AppNext.getInstance().openPortalGameZoop(Activity_HomeScreen.this);
                    }
                });

            }
        });
        findViewById(R.id.tvPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Help.nextwithnew(Activity_HomeScreen.this, Policy.class);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sends the package name as a form field without blocking, and applies every result in the
     * JSONObject onSuccess handler below.
     */
    public void GetRecommendedApp() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Response timeout in milliseconds, here 50 seconds.
        client.setResponseTimeout(50000);
        RequestParams params = new RequestParams();
        params.put("package", getPackageName());
        String URL = "https://moreapps.example/getMoreApps";
        client.post(URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Clearing first makes a repeated call replace the earlier entries rather than
                    // append to them.
                    arrayMore.clear();
                    arrayBanner.clear();
                    JSONObject jsonObject1 = response.getJSONObject("data");
                    String update_status = jsonObject1.getString("update_status");
                    // The value is not kept, but a missing api_url key still throws JSONException
                    // and aborts all parsing that follows.
                    jsonObject1.getString("api_url");
                    String redirect_url = jsonObject1.getString("redirect_url");
                    String version_code = jsonObject1.getString("version_code");
                    hideButton = jsonObject1.getBoolean("hard_update");
                    // Status "1" offers an optional update and "2" forces one; any other value
                    // skips the dialog.
                    if (update_status.equalsIgnoreCase("1") || update_status.equalsIgnoreCase("2")) {
                        // The dialog appears only when the server's version_code differs from the
                        // string "1"; for example status "2" with version_code "3" shows a forced
                        // dialog, while version_code "1" shows none.
                        if (!version_code.equalsIgnoreCase(String.valueOf(1))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Activity_HomeScreen.this);
                            builder.setTitle("Update App");
                            builder.setMessage("Please Update App and Enjoy New Functionality");
                            // Only status "1" lets the dialog be dismissed by back or an outside
                            // tap; status "2" also gets no Try Later button below.
                            builder.setCancelable(!update_status.equalsIgnoreCase("2"));
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // redirect_url is used as the package id in the store links.
                                    String appPackageName = redirect_url;
                                    try {
                                        // Tries the market: scheme first; if no activity handles
                                        // it, the ActivityNotFoundException branch opens the web
                                        // store page instead.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                    // The home screen closes after sending the user to the store,
                                    // whether the update was optional or forced.
                                    finish();

                                }
                            });
                            if (!update_status.equalsIgnoreCase("2")) {
                                builder.setNegativeButton("Try Later", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                            }

                            builder.show();
                        }
                    }
                    // Each entry is turned into its model class by Gson through its JSON text. A
                    // missing moreApp or bannerAds array throws JSONException, which skips the
                    // adapter setup while keeping whatever was already added to the static lists.
                    JSONArray arraymoreapp = jsonObject1.getJSONArray("moreApp");
                    for (int i = 0; i < arraymoreapp.length(); i++) {
                        JSONObject jsonObject = arraymoreapp.getJSONObject(i);
                        MoreAppModel moreAppModel = new Gson().fromJson(jsonObject.toString(), MoreAppModel.class);
                        arrayMore.add(moreAppModel);
                    }
                    JSONArray arrayBanner1 = jsonObject1.getJSONArray("bannerAds");
                    for (int i = 0; i < arrayBanner1.length(); i++) {
                        JSONObject jsonObject = arrayBanner1.getJSONObject(i);
                        BannerAd bannerAd = new Gson().fromJson(jsonObject.toString(), BannerAd.class);
                        arrayBanner.add(bannerAd);
                    }
                    ApplicationAdapter applicationAdapter = new ApplicationAdapter(Activity_HomeScreen.this, arrayMore);
                    rvMoreapp.setAdapter(applicationAdapter);
                    // With clipping off and 50 px of side padding, neighbouring banners show at
                    // the pager's edges.
                    loopingViewPager.setClipToPadding(false);
                    loopingViewPager.setPadding(50,
                            0, 50, 0);
                    sliderAdapter = new SliderAdapter(Activity_HomeScreen.this, arrayBanner, true);
                    loopingViewPager.setAdapter(sliderAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Array replies and failures get no handling here beyond the defaults, so after a
            // failed request the list and pager stay as they were.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Activity_ExitApp.class);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1001) {
                if (resultCode == RESULT_OK) {
                    // Only the Yes button's RESULT_OK closes the home screen; No, or back on the
                    // exit screen, leaves it open.
                    finish();
                }
            }
        } catch (Exception e) {

        }
    }
}
