package com.velnovex.voicechangerapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shared statics and small helpers used by every screen.
 */
public class Help {

    /**
     * Screen size in pixels, set by MainActivity. setSize and setMargin scale from 1080 x 1920 to
     * it.
     */
    public static int width, height;
    /**
     * The recording or the chosen file that the editor opens, and the saved file that the player
     * plays.
     */
    public static String mAudioPath, mMusicPath;

    /**
     * Saving and loading the presets call this from a background thread, where no toast can be
     * made, so there the toast is posted to the main thread.
     */
    public static void Toast(final Context context, final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast(context, text);
                }
            });
            return;
        }
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * The app's folder on external storage, named after app_name. Saved voices go here and the
     * recording goes to its .temp folder.
     */
    public static String getFolderPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name);
    }

    /**
     * Starts cls. Callers that want to close their own screen call finish() themselves.
     */
    public static void nextwithnew(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }

    public static void showLog(String text) {
        Log.e("VoiceChanger", text);
    }

    /**
     * The caller shows the dialog.
     */
    public static ProgressDialog setPD(Context context, String text, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(text);
        progressDialog.setCancelable(cancelable);
        return progressDialog;
    }

    /**
     * Milliseconds as "mm:ss".
     */
    public static String getDuration(long ms) {
        return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    public static Typeface getTypeface(Context context, String name) {
        return Typeface.createFromAsset(context.getAssets(), name);
    }

    /**
     * w and h are given for a 1080 x 1920 screen. With sameRatio the height is scaled by the width
     * as well, which keeps the shape.
     */
    public static void setSize(View view, int w, int h, boolean sameRatio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        params.width = width * w / 1080;
        params.height = sameRatio ? width * h / 1080 : height * h / 1920;
        view.setLayoutParams(params);
    }

    /**
     * Margins given for a 1080 x 1920 screen; the view must sit in a layout with margins.
     */
    public static void setMargin(View view, int l, int t, int r, int b, boolean sameRatio) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int vertical = sameRatio ? width : height;
        int verticalBase = sameRatio ? 1080 : 1920;
        params.setMargins(width * l / 1080, vertical * t / verticalBase, width * r / 1080, vertical * b / verticalBase);
        view.setLayoutParams(params);
    }
}
