package com.velnovex.voicechangerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import moreapps.MoreAppsServer;

/**
 * Starts screens as the app does, waits for its background work, and reads WAV files.
 */
public class TestUtil {

    /** Runs the main looper, with its clock, until done holds or 30 s have passed. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return false;
    }

    /** Starts the more-apps stand-in, then the launcher activity as the system starts it. */
    public static Activity_HomeScreen launchHome() throws Exception {
        MoreAppsServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = (Activity) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Activity_HomeScreen home = (Activity_HomeScreen) activity;
        waitFor(() -> home.rvMoreapp.getAdapter() != null);
        return home;
    }

    /** The home screen's Start, through the ad flow, to the main screen. */
    public static MainActivity openMain() throws Exception {
        Activity_HomeScreen home = launchHome();
        home.findViewById(R.id.cvStart).performClick();
        return next(home, MainActivity.class);
    }

    /** Waits for from to start an activity with an intent that which accepts; others are passed over. */
    public static Intent nextIntent(Activity from, Predicate<Intent> which) throws InterruptedException {
        Intent[] intent = new Intent[1];
        assertTrue(waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null && which.test(intent[0])));
        return intent[0];
    }

    /** Waits for from to start cls and starts it from that intent; a permission request is passed over. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        Intent intent = nextIntent(from, i -> i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** What the main screen's buttons ask for. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** A 16-bit WAV: a sine of freq Hz for toneSeconds, then silence up to seconds. */
    public static File writeTone(File file, int rate, int channels, double freq, double toneSeconds, double seconds) throws IOException {
        int frames = (int) (rate * seconds);
        ByteBuffer data = ByteBuffer.allocate(frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            short s = i < rate * toneSeconds ? (short) (8000 * Math.sin(2 * Math.PI * freq * i / rate)) : 0;
            for (int c = 0; c < channels; c++) {
                data.putShort(s);
            }
        }
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + data.capacity()).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(data.capacity());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(data.array());
        }
        return file;
    }

    /** A WAV file's first channel as samples; rate and channels from its header. */
    public static class Wav {
        public int rate, channels;
        public short[] samples;

        public Wav(File file) throws IOException {
            ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals("RIFF", new String(b.array(), 0, 4));
            channels = b.getShort(22);
            rate = b.getInt(24);
            int frames = b.getInt(40) / 2 / channels;
            samples = new short[frames];
            for (int i = 0; i < frames; i++) {
                samples[i] = b.getShort(44 + i * 2 * channels);
            }
        }

        public double seconds() {
            return (double) samples.length / rate;
        }

        /** The main frequency, from the zero crossings of the middle half. */
        public double frequency() {
            int from = samples.length / 4, to = samples.length * 3 / 4, crossings = 0;
            for (int i = from + 1; i < to; i++) {
                if ((samples[i - 1] < 0) != (samples[i] < 0)) {
                    crossings++;
                }
            }
            return crossings / 2.0 / ((to - from) / (double) rate);
        }
    }
}
