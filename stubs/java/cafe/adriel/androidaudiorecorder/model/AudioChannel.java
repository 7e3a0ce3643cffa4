/*
 * Stand-in for the Android Audio Recorder library (cafe.adriel.androidaudiorecorder), which no
 * registry serves: only the members that the app calls. It records from the microphone through
 * android.media.AudioRecord into a 16-bit PCM WAV file at the given path.
 */
package cafe.adriel.androidaudiorecorder.model;

import android.media.AudioFormat;

public enum AudioChannel {
    STEREO(AudioFormat.CHANNEL_IN_STEREO, 2);

    final int channel, count;

    AudioChannel(int channel, int count) {
        this.channel = channel;
        this.count = count;
    }

    public int getChannel() {
        return channel;
    }

    public int getCount() {
        return count;
    }
}
