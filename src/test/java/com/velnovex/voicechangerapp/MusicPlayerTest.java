/*
 * Follows a saved voice from the My work list into MusicPlayerActivity. The test checks the shown
 * name and length, autoplay, sharing, deleting, and the cleanup when the screen is destroyed. The
 * length the player reports comes from ShadowMediaPlayer, so it is set from the file's WAV header
 * before the player opens.
 */
package com.velnovex.voicechangerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    @Test
    public void playerShowsTheSavedFileAndSharesAndDeletesIt() throws Exception {
        TestUtil.grantPermissions();
        MainActivity main = TestUtil.openMain();
        File saved = TestUtil.writeTone(new File(Help.getFolderPath(main), "Robot_Audio_1.mp3"), 44100, 1, 440, 2.5, 2.5);
        // the host's media player learns the file's length from its WAV header
        int length = (int) (new TestUtil.Wav(saved).seconds() * 1000);
        // 2.5 s gives 2500 ms, which the end time shows as 2500 / 60000 = 0 minutes and 2500 /
        // 1000 % 60 = 2 seconds, so "00:02".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length, 0));

        main.findViewById(R.id.mywork).performClick();
        MyworkActivity mywork = TestUtil.next(main, MyworkActivity.class);
        ((RecyclerView) mywork.findViewById(R.id.mywork_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The player is built from the intent that has a component, skipping other started
        // intents, so that its lifecycle can be driven to destroy at the end.
        ActivityController<MusicPlayerActivity> screen = Robolectric.buildActivity(MusicPlayerActivity.class,
                TestUtil.nextIntent(mywork, intent -> intent.getComponent() != null)).setup();
        MusicPlayerActivity player = screen.get();
        assertEquals("Robot_Audio_1.mp3", ((TextView) player.findViewById(R.id.filename)).getText().toString());
        assertEquals("00:02", ((TextView) player.findViewById(R.id.end_time)).getText().toString());
        assertTrue(player.mediaPlayer.isPlaying());

        player.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("file://" + saved.getAbsolutePath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        player.findViewById(R.id.delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the delete removes the file and closes the player.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(player::isFinishing));
        assertFalse(saved.exists());
        // once the screen is gone its seek updates stop and its player is freed
        screen.pause().stop().destroy();
        // seekHandler must hold no pending run callback, and the media player must have been
        // released, which the shadow reports as END.
        assertFalse(player.seekHandler.hasCallbacks(player.run));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
    }
}
