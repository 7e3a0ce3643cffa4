/*
 * Shows the bundled privacy policy HTML from the app's assets in a fullscreen WebView, with a
 * progress dialog while a page loads.
 */
package com.velnovex.voicechangerapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Policy extends Activity
{
    WebView webView;
    ProgressDialog p;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pratham_policy);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView =  findViewById(R.id.web);
        // The dialog has no fixed lifetime; the WebViewClient below shows and hides it around each
        // page load.
        p = new ProgressDialog(this);
        p.setMessage("Loading...");

        // Setting a client keeps clicked links inside this WebView, and each new page shows the
        // dialog again until it finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                p.show();
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                p.dismiss();
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl("file:///android_asset/privacy_policy pratham.html");

    }
}
