/*
 * Stand-in for the Android Audio Recorder library (cafe.adriel.androidaudiorecorder), which no
 * registry serves: only the members that the app calls. It records from the microphone through
 * android.media.AudioRecord into a 16-bit PCM WAV file at the given path.
 */
package cafe.adriel.androidaudiorecorder.model;

import android.media.MediaRecorder;

public enum AudioSource {
    MIC(MediaRecorder.AudioSource.MIC);

    final int source;

    AudioSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }
}
