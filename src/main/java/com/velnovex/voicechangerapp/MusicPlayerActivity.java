/*
 * Plays the audio file at Help.mMusicPath and lets the user pause, seek, share or delete it. In
 * init, the view lookups come first, then a synchronous prepare and an immediate start. After
 * that, seekUpdation reposts itself through seekHandler about every 10 ms to refresh the times and
 * the seek bar. setClick wires its listeners to the views that init looked up, so init must run
 * first. Leaving the screen resets the player, and onDestroy stops the update loop and releases
 * the player.
 */
package com.velnovex.voicechangerapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class MusicPlayerActivity extends AppCompatActivity {

    TextView title, start_time, end_time, filename;
    ImageView back, play_pause, delete, share;
    SeekBar player_seek;
    LinearLayout play_lay;
    Context mContext;
    MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pratham_activity_music_player);

        mContext = this;

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // init assigns filename and the control views, so both setClick and the filename line
        // below depend on it running first.
        init();
        setClick();

        filename.setText(new File(Help.mMusicPath).getName());

        findViewById(R.id.imgcallgamezop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ad_of_AppNext.getInstance().openPortalGameZoop(MusicPlayerActivity.this);
            }
        });
    }

    public void init() {
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        filename = findViewById(R.id.filename);
        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);
        play_lay = findViewById(R.id.play_lay);
        delete = findViewById(R.id.delete);
        share = findViewById(R.id.share);

        // prepare() blocks until ready. Any failure in setDataSource or prepare is caught and
        // shown, which leaves the player unstarted with no seek updates running.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(Help.mMusicPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            seekUpdation();
            // Completion only restores the play icon. The update loop keeps posting, and the next
            // play tap restarts from the end position the player holds.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play_pause.setImageResource(R.drawable.play_button);
                }
            });
        } catch (Exception e) {
            Help.Toast(mContext, "Failed to Load File");
        }
    }

    public void setClick() {
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing leaves the 10 ms update loop running, so the position display stays
                // current.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play_pause.setImageResource(R.drawable.play_button);
                } else {
                    // Pending updates are removed before a new chain starts, so only one loop
                    // runs; otherwise each resume would add another 10 ms chain.
                    seekHandler.removeCallbacksAndMessages(null);
                    seekUpdation();
                    mediaPlayer.start();
                    play_pause.setImageResource(R.drawable.pause_button);
                }
            }
        });
        player_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress in seekUpdation also fires this callback with fromUser false.
                // Without the check, the player would seek to its own position every 10 ms.
                // Progress is in milliseconds, matching seekTo.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("audio/*");
                i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + new File(Help.mMusicPath).getAbsolutePath()));
                startActivity(Intent.createChooser(i, "Share Audio"));
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling onPause directly pauses playback and shows the play icon while the
                // dialog is open.
                onPause();
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle("Confirm Delete !");
                dialog.setMessage("Are you sure to Delete Audio??");

                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        File vfile = new File(Help.mMusicPath);
                        // The media scan and the toast happen only when the delete succeeds, but
                        // onBackPressed runs either way, resetting the player and leaving.
                        if (vfile.delete()) {
                            MediaScannerConnection.scanFile(mContext, new String[]{Help.mMusicPath}, new String[]{"audio/*"}, null);
                            Toast.makeText(mContext, "File Deleted", Toast.LENGTH_SHORT).show();
                        }
                        onBackPressed();
                    }
                });
                dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so the posted updates may touch views.
     */
    Handler seekHandler = new Handler();
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * Both the duration and the position are read on every pass. A 185000 ms track gives a seek
     * bar max of 185000, and each position sets the progress in the same units. The last line
     * schedules run, which calls back here and keeps the loop going.
     */
    public void seekUpdation() {
        end_time.setText(Help.getDuration(mediaPlayer.getDuration()));
        player_seek.setMax(mediaPlayer.getDuration());

        start_time.setText(Help.getDuration(mediaPlayer.getCurrentPosition()));
        player_seek.setProgress(mediaPlayer.getCurrentPosition());
        seekHandler.postDelayed(run, 10);
    }

    /**
     * The pause happens on every trip to the background, but the update loop is left posting.
     */
    @Override
    public void onPause() {
        mediaPlayer.pause();
        play_pause.setImageResource(R.drawable.play_button);
        super.onPause();
    }

    /**
     * reset returns the player to idle before the activity finishes; onDestroy later releases it.
     */
    @Override
    public void onBackPressed() {
        mediaPlayer.reset();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The seek updates stop and the player is freed once the screen is gone.
        seekHandler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        super.onDestroy();
    }
}
