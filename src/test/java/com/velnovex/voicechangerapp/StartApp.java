/*
 * Runs as a command-line program: main hands the start test to JUnitCore, prints any failure
 * traces and exits with 0 on success and 1 otherwise. The test prints the app name and the home
 * screen's class, then the visible text of its view tree, then that of a dialog if one is showing.
 */
package com.velnovex.voicechangerapp;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the more-apps stand-in, launches the app's launcher activity
 * in Robolectric as the system would, lets the main looper run and prints what the home screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity_HomeScreen home = TestUtil.launchHome();
        System.out.println("== " + home.getString(R.string.app_name) + ": " + home.getClass().getSimpleName());
        print(home.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    static void print(View view) {
        // A hidden view hides its whole subtree. A slider with an adapter is summed up by its page
        // count, and a TextView with no text prints nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            System.out.println("[slider: " + ((ViewPager) view).getAdapter().getCount() + " pages]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
