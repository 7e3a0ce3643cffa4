/*
 * Exercises Activity_HomeScreen, and the screens it opens, against MoreAppsServer, whose static
 * response field holds the JSON the home screen receives. The tests cover the app list and banner
 * slider built from that JSON, the update prompt chosen by its update_status, the exit screen
 * reached by back, and the start, play and privacy buttons. TestUtil.next follows each activity
 * the home screen starts.
 */
package com.velnovex.voicechangerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import moreapps.MoreAppsServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void homeScreenShowsTheServiceAppsBannersAndSoftUpdatePrompt() throws Exception {
        Activity_HomeScreen home = TestUtil.launchHome();

        RecyclerView list = home.findViewById(R.id.rvMoreapp);
        // The service answers with three apps, and the first row's card opens its url through
        // ACTION_VIEW.
        assertEquals(3, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Photo Frames", ((TextView) first.itemView.findViewById(R.id.tvName)).getText().toString());
        first.itemView.findViewById(R.id.cvMain).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://moreapps.example/apps/photo-frames", open.getDataString());

        // two banners, with one extra page at each end so that the slider wraps around
        assertEquals(4, home.loopingViewPager.getAdapter().getCount());
        // Pages 0 and 3 are the wrap pages, so the slider starts on page 1, the first real banner.
        assertEquals(1, home.loopingViewPager.getCurrentItem());
        ((View) home.sliderAdapter.instantiateItem(home.loopingViewPager, 2)).performClick();
        assertEquals("https://moreapps.example/apps/photo-frames", shadowOf(home).getNextStartedActivity().getDataString());
        // a url that no installed app opens: the taps do nothing and the home screen stays
        shadowOf(home.getApplication()).checkActivities(true);
        first.itemView.findViewById(R.id.cvMain).performClick();
        ((View) home.sliderAdapter.instantiateItem(home.loopingViewPager, 2)).performClick();
        shadowOf(home.getApplication()).checkActivities(false);

        // The default answer's update_status 1 gives the soft prompt: cancelable, with a visible
        // negative button. Its positive button opens the store page for this package and closes
        // the home screen.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(shadowOf(prompt).isCancelable());
        assertEquals(View.VISIBLE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = TestUtil.nextIntent(home, intent -> true);
        assertEquals("market://details?id=com.velnovex.voicechangerapp", store.getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void hardUpdateCannotBeCancelledOrPutOff() throws Exception {
        MoreAppsServer.start();
        String answer = MoreAppsServer.response;
        // Setting update_status to 2 asks for the hard prompt. The finally restores the shared
        // static answer so that later tests see the default again.
        MoreAppsServer.response = answer.replace("\"update_status\": \"1\"", "\"update_status\": \"2\"");
        Activity_HomeScreen home;
        try {
            home = TestUtil.launchHome();
        } finally {
            MoreAppsServer.response = answer;
        }
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(shadowOf(prompt).isCancelable());
        assertEquals(View.GONE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // No button is tapped, so the home screen must still be open behind the prompt.
        assertFalse(home.isFinishing());
    }

    @Test
    public void backOpensTheExitScreenWhoseYesClosesAndNoKeepsTheHomeScreen() throws Exception {
        for (boolean yes : new boolean[]{true, false}) {
            Activity_HomeScreen home = TestUtil.launchHome();
            home.onBackPressed();
            // Peeking leaves the request queued for TestUtil.next while keeping its intent, which
            // receiveResult needs to route the exit screen's result code back to the home screen.
            Intent intent = shadowOf(home).peekNextStartedActivityForResult().intent;
            Activity_ExitApp exit = TestUtil.next(home, Activity_ExitApp.class);
            assertEquals(3, ((RecyclerView) exit.findViewById(R.id.rvMoreapp)).getAdapter().getItemCount());

            exit.findViewById(yes ? R.id.tvYes : R.id.tvNo).performClick();
            assertTrue(exit.isFinishing());
            shadowOf(home).receiveResult(intent, shadowOf(exit).getResultCode(), null);
            // Through that result, yes must finish the home screen and no must leave it open.
            assertEquals(yes, home.isFinishing());
        }
    }

    @Test
    public void startOpensTheMainScreenAndPlayOpensTheGamesPortal() throws Exception {
        Activity_HomeScreen home = TestUtil.launchHome();
        home.findViewById(R.id.cvStart).performClick();
        TestUtil.next(home, MainActivity.class);

        home.findViewById(R.id.cvPlay).performClick();
        // the main screen's permission request comes first
        Intent portal = TestUtil.nextIntent(home, intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertTrue(portal.getDataString().startsWith("https://www.gamezop.com/"));
    }

    @Test
    public void privacyPolicyShowsThePageFromItsAsset() throws Exception {
        Activity_HomeScreen home = TestUtil.launchHome();
        home.findViewById(R.id.tvPolicy).performClick();
        Policy policy = TestUtil.next(home, Policy.class);
        assertEquals("file:///android_asset/privacy_policy pratham.html", shadowOf(policy.webView).getLastLoadedUrl());
        // The loaded url names the asset. Opening the asset proves it is packaged, since
        // AssetManager.open throws when the file is missing.
        policy.getAssets().open("privacy_policy pratham.html").close();
    }
}
