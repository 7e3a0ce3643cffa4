/*
 * Stand-in for the Android Audio Recorder library (cafe.adriel.androidaudiorecorder), which no
 * registry serves: only the members that the app calls. It records from the microphone through
 * android.media.AudioRecord into a 16-bit PCM WAV file at the given path.
 */
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The recorder's screen, built in code: one control, tap to record and tap again to stop. Stopping
 * writes the WAV file and finishes with RESULT_OK; back finishes with RESULT_CANCELED.
 */
public class AudioRecorderActivity extends Activity {

    String filePath;
    AudioSource source;
    AudioChannel channel;
    AudioSampleRate sampleRate;
    Button control;
    AudioRecord audioRecord;
    Thread recordThread;
    final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra(AndroidAudioRecorder.EXTRA_FILE_PATH);
        source = (AudioSource) getIntent().getSerializableExtra(AndroidAudioRecorder.EXTRA_SOURCE);
        channel = (AudioChannel) getIntent().getSerializableExtra(AndroidAudioRecorder.EXTRA_CHANNEL);
        sampleRate = (AudioSampleRate) getIntent().getSerializableExtra(AndroidAudioRecorder.EXTRA_SAMPLE_RATE);
        if (getIntent().getBooleanExtra(AndroidAudioRecorder.EXTRA_KEEP_DISPLAY_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // A single Record/Stop button stands in for the library's recorder screen, which also
        // shows a timer, a sound visualizer and play and restart controls.
        control = new Button(this);
        control.setText("Record");
        control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioRecord == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
        setContentView(control);
        getWindow().getDecorView().setBackgroundColor(getIntent().getIntExtra(AndroidAudioRecorder.EXTRA_COLOR, 0));
        if (getIntent().getBooleanExtra(AndroidAudioRecorder.EXTRA_AUTO_START, false)) {
            startRecording();
        }
    }

    void startRecording() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate.getSampleRate(), channel.getChannel(),
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        audioRecord = new AudioRecord(source.getSource(), sampleRate.getSampleRate(), channel.getChannel(),
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        control.setText("Stop");
        final byte[] buffer = new byte[bufferSize];
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int read;
                // read blocks until data comes; it gives 0 or an error once the recorder stops
                while ((read = audioRecord.read(buffer, 0, buffer.length)) > 0) {
                    pcm.write(buffer, 0, read);
                }
            }
        });
        recordThread.start();
    }

    /**
     * In this stub, stopping saves the file and closes the screen at once with RESULT_OK. In the
     * library, the record control pauses and resumes, and the file is kept and the result set only
     * through its separate save action.
     */
    void stopRecording() {
        audioRecord.stop();
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.release();
        try {
            writeWav();
            setResult(RESULT_OK);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    void writeWav() throws IOException {
        // read only after the recording thread has ended (stopRecording joins it)
        byte[] data = pcm.toByteArray();
        int channels = channel.getCount();
        int rate = sampleRate.getSampleRate();
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        header.put("data".getBytes()).putInt(data.length);
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(header.array());
            out.write(data);
        }
    }

    @Override
    public void onBackPressed() {
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
