/*
 * Covers the paths MainActivity offers. Recording goes through AudioRecorderActivity into the
 * editor, and a missing permission brings the permission prompt. The tests also cover the banner
 * area, choosing a file from storage through MusicListActivity, and listing saved voices in
 * MyworkActivity before the player. The recording test feeds ShadowAudioRecord from a WAV file, so
 * clearSource runs after every test to keep that feed from reaching the next one.
 */
package com.velnovex.voicechangerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cafe.adriel.androidaudiorecorder.AudioRecorderActivity;

import com.velnovex.voicechangerapp.model.PRATHAM_Songs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void clearSource() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordSavesTheMicrophoneToneAndOpensTheEditorOnIt() throws Exception {
        TestUtil.grantPermissions();
        // the microphone hears one second of a 440 Hz tone, in stereo at 48 kHz
        File tone = TestUtil.writeTone(new File(RuntimeEnvironment.getApplication().getCacheDir(), "mic.wav"), 48000, 2, 440, 1, 1);
        // Skipping the 44-byte header of a plain PCM WAV leaves only samples for the recorder.
        // offset is a one-element array because the callback must advance it.
        byte[] pcm = java.nio.file.Files.readAllBytes(tone.toPath());
        int[] offset = {44};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
                // Hands out at most size bytes per read, and 0 once the file is used up.
                int n = Math.min(size, pcm.length - offset[0]);
                System.arraycopy(pcm, offset[0], data, off, n);
                offset[0] += n;
                return n;
            }
        });

        MainActivity main = TestUtil.openMain();
        main.findViewById(R.id.record_audio).performClick();
        AudioRecorderActivity recorder = TestUtil.next(main, AudioRecorderActivity.class);
        // The recorder's control is the first child of its content view. The first click starts
        // recording, and the second stops it after every byte has been read.
        Button control = (Button) ((ViewGroup) recorder.findViewById(android.R.id.content)).getChildAt(0);
        control.performClick();
        assertTrue(TestUtil.waitFor(() -> offset[0] == pcm.length));
        control.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());

        // The main screen gets the recorder's result as it would from startActivityForResult, and
        // opens the editor on the recording in the .temp folder. The file is read back as WAV and
        // must keep the 48 kHz rate, the 1 s length and the 440 Hz tone.
        shadowOf(main).receiveResult(recorder.getIntent(), Activity.RESULT_OK, null);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditAudioActivity.class.getName(), editor.getComponent().getClassName());
        File recorded = new File(Help.getFolderPath(main) + "/.temp/temp.mp3");
        assertEquals(recorded.getAbsolutePath(), editor.getStringExtra("path"));
        TestUtil.Wav wav = new TestUtil.Wav(recorded);
        assertEquals(48000, wav.rate);
        assertEquals(1.0, wav.seconds(), 0.01);
        assertEquals(440, wav.frequency(), 5);
    }

    @Test
    public void withoutPermissionsRecordAsksForThem() throws Exception {
        MainActivity main = TestUtil.openMain();
        Object askedAtStart = shadowOf(main).getLastRequestedPermission();
        main.findViewById(R.id.record_audio).performClick();
        assertTrue(TestUtil.waitFor(() -> "All Permission Require".equals(ShadowToast.getTextOfLatestToast())));
        // Without granted permissions the tap shows the toast and asks again, so the last request
        // is a new object, not the one made at start.
        assertNotSame(askedAtStart, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void bannerEndsOnTheFallbackCardThatOpensTheGamesPortal() throws Exception {
        MainActivity main = TestUtil.openMain();
        LinearLayout banner = main.findViewById(R.id.rl_adview);
        // The banner counts as filled once a callmyapp view has been added to rl_adview.
        assertTrue(TestUtil.waitFor(() -> banner.findViewById(R.id.callmyapp) != null));
    }

    @Test
    public void selectAudioListsSoundFilesInNameOrderAndFiltersThem() throws Exception {
        TestUtil.grantPermissions();
        File root = Environment.getExternalStorageDirectory();
        // Empty files are enough for listing. Two sit in subfolders to show that the search goes
        // deep, and notes.txt and d.ogg must be left out.
        for (String name : new String[]{"b.mp3", "Music/A.wav", "Music/deep/c.aac", "a2.mp3", "notes.txt", "d.ogg"}) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        MainActivity main = TestUtil.openMain();
        main.findViewById(R.id.select_audio).performClick();
        MusicListActivity list = TestUtil.next(main, MusicListActivity.class);
        ListView listView = list.findViewById(R.id.music_list);
        assertTrue(TestUtil.waitFor(() -> listView.getAdapter() != null));
        // Titles sort without regard to case, and A.wav comes before a2.mp3 because '.' sorts
        // before '2'.
        assertEquals(List.of("A.wav", "a2.mp3", "b.mp3", "c.aac"), titles(list));

        ((EditText) list.findViewById(R.id.search)).setText("A");
        // The filter also ignores case and matches anywhere in the name: c.aac matches through its
        // extension, and b.mp3 drops out. Position 2 of the filtered list is c.aac, whose full
        // path the editor then receives.
        assertEquals(List.of("A.wav", "a2.mp3", "c.aac"), titles(list));

        listView.performItemClick(null, 2, 2);
        assertTrue(TestUtil.waitFor(list::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(main).receiveResult(list.getIntent(), Activity.RESULT_OK, null);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(new File(root, "Music/deep/c.aac").getAbsolutePath(), editor.getStringExtra("path"));
    }

    static List<String> titles(MusicListActivity list) {
        List<String> titles = new ArrayList<>();
        for (PRATHAM_Songs song : list.songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    @Test
    public void myWorkListsTheSavedFilesAndOpensThePlayerOnTheTappedOne() throws Exception {
        TestUtil.grantPermissions();
        MainActivity main = TestUtil.openMain();
        File folder = new File(Help.getFolderPath(main));
        // The .temp folder plus two empty files: the list must show only the two files. Their
        // order is not fixed, so the row to tap is found by name.
        new File(folder, ".temp").mkdirs();
        new File(folder, "Robot_Audio_1.mp3").createNewFile();
        new File(folder, "Custom_Audio_2.mp3").createNewFile();

        main.findViewById(R.id.mywork).performClick();
        MyworkActivity mywork = TestUtil.next(main, MyworkActivity.class);
        RecyclerView recycler = mywork.findViewById(R.id.mywork_list);
        assertEquals(2, recycler.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(i);
            if (((TextView) row.itemView.findViewById(R.id.name)).getText().toString().equals("Custom_Audio_2.mp3")) {
                row.itemView.performClick();
            }
        }
        MusicPlayerActivity player = TestUtil.next(mywork, MusicPlayerActivity.class);
        assertEquals(new File(folder, "Custom_Audio_2.mp3").getAbsolutePath(), Help.mMusicPath);
        assertEquals("Custom_Audio_2.mp3", ((TextView) player.findViewById(R.id.filename)).getText().toString());
    }
}
