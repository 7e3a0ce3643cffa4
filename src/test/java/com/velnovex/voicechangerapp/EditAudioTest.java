/*
 * Drives EditAudioActivity end to end in Robolectric. openEditor opens the editor on a generated
 * tone, choose taps a tab and then a preset once both preset adapters exist, and save presses done
 * and reads back the file the player would open. Most tests check the saved sound's length and
 * frequency, or its echo energy, against the chosen setting. The last two cover a save that fails
 * and an editor given no readable file.
 */
package com.velnovex.voicechangerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EditAudioTest {

    /** The main screen first, as in the app, then the editor on path as the main screen opens it. */
    static EditAudioActivity openEditor(File path) throws Exception {
        // Opening MainActivity first sets Help's screen size, which the editor's layout scaling
        // reads. With a null path no extra is put, and the last test relies on that.
        MainActivity main = TestUtil.openMain();
        Intent intent = new Intent(main, EditAudioActivity.class);
        if (path != null) {
            intent.putExtra("path", path.getAbsolutePath());
        }
        return Robolectric.buildActivity(EditAudioActivity.class, intent).setup().get();
    }

    /** Done, then the saved file that the player opens on. */
    static TestUtil.Wav save(EditAudioActivity editor) throws Exception {
        editor.findViewById(R.id.done).performClick();
        // The editor finishes only after a successful save, so waiting on isFinishing waits for
        // the save. By then it must have started the player and left Help.mMusicPath inside the
        // app folder.
        assertTrue(TestUtil.waitFor(editor::isFinishing));
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Help.mMusicPath.startsWith(Help.getFolderPath(editor)));
        return new TestUtil.Wav(new File(Help.mMusicPath));
    }

    /** Once both preset lists have loaded: a tab, then the preset at position on its list. */
    static void choose(EditAudioActivity editor, int tab, int list, int position) throws Exception {
        // The adapters appear only after background loading, and a row's holder exists only after
        // the list has been laid out, so both are awaited before any click.
        assertTrue(TestUtil.waitFor(() -> editor.superHero_adapter != null && editor.scene_adapter != null));
        editor.findViewById(tab).performClick();
        RecyclerView presets = editor.findViewById(list);
        assertTrue(TestUtil.waitFor(() -> presets.findViewHolderForAdapterPosition(position) != null));
        presets.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static File tone(String name) throws Exception {
        return TestUtil.writeTone(Files.createTempFile(name, ".mp3").toFile(), 44100, 1, 440, 3, 3);
    }

    @Test
    public void customTempoSavesAShorterFileAtTheSamePitch() throws Exception {
        EditAudioActivity editor = openEditor(tone("custom"));
        assertTrue(TestUtil.waitFor(() -> editor.superHero_adapter != null && editor.scene_adapter != null));
        ((SeekBar) editor.findViewById(R.id.sbTempoRate)).setProgress(120);

        TestUtil.Wav saved = save(editor);
        assertEquals(2.0, saved.seconds(), 0.1);
        assertEquals(440, saved.frequency(), 10);
    }

    @Test
    public void superheroPresetSavesTheShiftedPitchAtTheSameLength() throws Exception {
        EditAudioActivity editor = openEditor(tone("preset"));
        // Chipmunk: nine semitones up
        choose(editor, R.id.txt_superhero, R.id.superhero_list, 1);

        TestUtil.Wav saved = save(editor);
        assertTrue(Help.mMusicPath.contains("/Chipmunk_Audio_"));
        assertEquals(3.0, saved.seconds(), 0.1);
        // Nine semitones up is 440 × 2^(9/12) ≈ 740 Hz, and the test expects the 3.0 s length to
        // be kept.
        assertEquals(440 * Math.pow(2, 9 / 12.0), saved.frequency(), 15);
    }

    @Test
    public void sceneEchoPresetIsSavedIntoTheSilenceAfterATone() throws Exception {
        EditAudioActivity editor = openEditor(TestUtil.writeTone(Files.createTempFile("echo", ".wav").toFile(), 44100, 1, 440, 0.3, 2));
        // Canyon: an echo2 of 0.3 s
        choose(editor, R.id.txt_scene, R.id.scene_list, 3);

        TestUtil.Wav saved = save(editor);
        // Counts samples louder than 300 between 0.7 s and 2 s, a window after the short tone.
        // More than a tenth of a second's worth of such samples must be found there.
        int loud = 0;
        for (int i = (int) (0.7 * saved.rate); i < 2 * saved.rate; i++) {
            loud += Math.abs(saved.samples[i]) > 300 ? 1 : 0;
        }
        assertTrue(loud > saved.rate / 10);
    }

    @Test
    public void aTabTappedBeforeThePresetsLoadSavesThePlainSound() throws Exception {
        File tone = tone("early");
        // A paused executor holds the AsyncTask work, so the presets do not load and the scene tab
        // is tapped while both adapters are still null. The override is cleared before runAll so
        // that tasks started later run as usual.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        EditAudioActivity editor = openEditor(tone);
        editor.findViewById(R.id.txt_scene).performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        background.runAll();

        TestUtil.Wav saved = save(editor);
        // The early tap must leave no preset chosen, so the file keeps the tone's 3 s and 440 Hz.
        assertEquals(3.0, saved.seconds(), 0.1);
        assertEquals(440, saved.frequency(), 10);
    }

    @Test
    public void aSaveThatFailsKeepsTheEditorOpen() throws Exception {
        File tone = tone("gone");
        EditAudioActivity editor = openEditor(tone);
        assertTrue(TestUtil.waitFor(() -> editor.superHero_adapter != null && editor.scene_adapter != null));
        // Deleting the source after the presets have loaded makes the save fail rather than the
        // load.
        assertTrue(tone.delete());
        editor.findViewById(R.id.done).performClick();
        // the progress dialog closes when the save has ended
        assertTrue(TestUtil.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("Failed to save", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void editorClosesWithoutAPathOrOnAFileItCannotRead() throws Exception {
        // A missing path and an unreadable file end in different toasts, so each assertion shows
        // which check closed the editor.
        EditAudioActivity editor = openEditor(null);
        assertTrue(editor.isFinishing());
        assertEquals("Failed to Load Audio", ShadowToast.getTextOfLatestToast());

        File text = Files.createTempFile("notes", ".wav").toFile();
        Files.write(text.toPath(), "not a sound at all".getBytes());
        editor = openEditor(text);
        assertTrue(editor.isFinishing());
        assertEquals("Failed to Load File", ShadowToast.getTextOfLatestToast());
    }
}
