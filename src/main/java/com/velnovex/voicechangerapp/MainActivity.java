/*
 * Main screen with three buttons. Each runs an ad through Ad_of_AppNext.showad and then, in its
 * callback, either requests missing permissions or records audio, picks an audio file, or opens
 * the saved-work list. Recording and picking both return under the RECORD_AUDIO request code, and
 * onActivityResult then opens the editor with Help.mAudioPath. On creation the screen also stores
 * the screen size in Help, fills the banner container and asks for permissions.
 */
package com.velnovex.voicechangerapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import java.io.File;

public class MainActivity extends AppCompatActivity {

    Activity mContext;
    /**
     * Shared request code for the recorder and the music list, so both results are handled by the
     * same branch in onActivityResult.
     */
    int RECORD_AUDIO = 1234;
    /**
     * Everything requested in AllowPermission; checkper and AllowPermission test only the storage
     * and audio entries.
     */
    String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    ImageView record_audio, select_audio, mywork;
    ImageView logo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pratham_activity_main);

        mContext = this;

        // The screen size in pixels is stored in static Help fields for any code that reads
        // Help.width and Help.height.
        Help.width = MainActivity.this.getResources().getDisplayMetrics().widthPixels;
        Help.height = MainActivity.this.getResources().getDisplayMetrics().heightPixels;

        record_audio = findViewById(R.id.record_audio);
        select_audio = findViewById(R.id.select_audio);
        mywork = findViewById(R.id.mywork);

        record_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ad_of_AppNext.getInstance().showad(MainActivity.this, new Ad_of_AppNext.MyCallbackfinal() {
                    @Override
                    public void callbackCallfinal() {
                        // Permissions are checked after the ad, so a missing grant shows a toast
                        // and requests permissions again instead of recording.
                        if (!checkper()) {
                            Help.Toast(mContext, "All Permission Require");
                            AllowPermission();
                        } else {
                            String filename = "temp";
                            String path = Help.getFolderPath(mContext);
                            // The recording goes to temp.mp3 in a hidden .temp folder under Help's
                            // folder path, and mkdirs creates that folder when needed. Every
                            // recording uses the same path.
                            File file = new File(path + "/.temp");
                            file.mkdirs();
                            Help.mAudioPath = file.getAbsolutePath() + "/" + filename + ".mp3";
                            // Stereo 48 kHz microphone recording that waits for the user to start
                            // it and keeps the screen on; its result comes back under
                            // RECORD_AUDIO.
                            AndroidAudioRecorder.with(mContext).setFilePath(Help.mAudioPath).setColor(ContextCompat.getColor(mContext, R.color.colorAccent)).setRequestCode(RECORD_AUDIO).setSource(AudioSource.MIC).setChannel(AudioChannel.STEREO).setSampleRate(AudioSampleRate.HZ_48000).setAutoStart(false).setKeepDisplayOn(true).record();

                        }
                    }
                });

            }
        });
        select_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Ad_of_AppNext.getInstance().showad(MainActivity.this, new Ad_of_AppNext.MyCallbackfinal() {
                    @Override
                    public void callbackCallfinal() {
                        if (!checkper()) {
                            Help.Toast(mContext, "All Permission Require");
                            AllowPermission();
                        } else {
                            // The list also returns under RECORD_AUDIO, so a successful pick leads
                            // to the editor with whatever Help.mAudioPath holds at that point.
                            startActivityForResult(new Intent(mContext, MusicListActivity.class), RECORD_AUDIO);
                        }
                    }
                });


            }
        });
        mywork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Ad_of_AppNext.getInstance().showad(MainActivity.this, new Ad_of_AppNext.MyCallbackfinal() {
                    @Override
                    public void callbackCallfinal() {
                        if (!checkper()) {
                            Help.Toast(mContext, "All Permission Require");
                            AllowPermission();
                        } else {
                            Help.nextwithnew(mContext, MyworkActivity.class);
                        }
                    }
                });

            }
        });
        // Loads the banner first, then makes the startup permission request.
        init1();
        AllowPermission();
    }

    public void init1() {
        logo = findViewById(R.id.logo);

        loadAd();
    }

    /**
     * Goes through Ad_of_AppNext.Banner, whose per-call alternation means successive creations of
     * this screen request banners from different networks.
     */
    private void loadAd() {
        LinearLayout rl_adview = findViewById(R.id.rl_adview);
        Ad_of_AppNext.getInstance().Banner(MainActivity.this, rl_adview);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result opens the editor; a cancelled recording or pick leaves the user
        // on this screen.
        if (requestCode == RECORD_AUDIO) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(mContext, EditAudioActivity.class);
                intent.putExtra("path", Help.mAudioPath);

                startActivity(intent);
            }

        }

    }

    public void AllowPermission() {

        // Installs a VM policy built from a fresh builder before any version check.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        // Below Android 6.0 permissions are granted at install time, so there is nothing to
        // request at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


            // Requests the whole array with code 100 when any of the three checked permissions is
            // missing.
            requestPermissions(permission, 100);
        }
    }

    /**
     * True when running below Android 6.0, or when storage read, storage write and audio recording
     * are all granted.
     */
    public boolean checkper() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when there is an active network that reports connected; getActiveNetworkInfo
     * returns null when no network is active.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
