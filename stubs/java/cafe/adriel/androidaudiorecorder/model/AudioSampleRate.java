/*
 * Stand-in for the Android Audio Recorder library (cafe.adriel.androidaudiorecorder), which no
 * registry serves: only the members that the app calls. It records from the microphone through
 * android.media.AudioRecord into a 16-bit PCM WAV file at the given path.
 */
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSampleRate {
    HZ_48000(48000);

    final int sampleRate;

    AudioSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
