/*
 * Plays an audio file, whose path arrives in the "path" intent extra, through a BASS tempo stream
 * so that pitch, rate and preset effects can be heard live, and writes the result to a new WAV
 * file. init opens the file as a decode-only stream (or MOD music) and wraps it in a looping tempo
 * channel held in chan. loadMusic then starts playback and a 100 ms position timer. Three tabs
 * switch between manual pitch and rate seek bars and two preset grids filled from JSON assets;
 * picking a preset resets chan and adds that preset's effects, keeping their handles in handles.
 * Saving reopens the file as a separate decode-only tempo stream, applies either the seek-bar
 * values or the current preset, and encodes it to PCM WAV off the UI thread before opening the
 * player.
 */
package com.velnovex.voicechangerapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnovex.voicechangerapp.adapter.PRATHAM_SuperHero_Adapter;
import com.velnovex.voicechangerapp.model.PRATHAM_AudioProfile;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.BASSenc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class EditAudioActivity extends AppCompatActivity {
    /**
     * Handle of the playing tempo channel; every live pitch, rate, effect and play/pause call
     * targets it, and 0 means no channel was created.
     */
    int chan;
    File musicFile;

    int bpmChan = 0;
    Timer timerBeatPos;
    timerTask_BeatPos timerTaskBeatPos;
    /**
     * Length of the source in whole seconds at normal speed, set once loadMusic finishes;
     * maxDuration is derived from it.
     */
    protected int MAXDURATION;
    Activity mContext;
    private BASS.BASS_DX8_PARAMEQ dx8Parameq = new BASS.BASS_DX8_PARAMEQ();
    private BASS_FX.BASS_BFX_FREEVERB freeverb = new BASS_FX.BASS_BFX_FREEVERB();
    /**
     * Nine effect handles on chan, one slot per effect kind as applyAudioProfiles numbers them (0
     * autowah through 8 freeverb); init fills every slot with 0 and setDefaultAudioProfile removes
     * each stored handle from chan.
     */
    ArrayList<Integer> handles = new ArrayList<>();

    SeekBar sbTempoPitch, sbTempoRate;
    TextView pitch_val, rate_val;

    LinearLayout custLay,tab_lay;
    RecyclerView superhero_list, scene_list;
    /**
     * list points at the category of the preset tab last tapped; superheroList and sceneList stay
     * null until their loadCategories task finishes.
     */
    ArrayList<PRATHAM_AudioProfile> list, superheroList, sceneList;
    ImageView txt_custom, txt_superhero, txt_scene,back,done;
    TextView title;
    PRATHAM_SuperHero_Adapter superHero_adapter, scene_adapter;
    TextView txt_pitch_val, txt_rate_val;
    /**
     * Chooses the saver: true makes the save task call saveAudio2 with currentAudioProfile, false
     * makes it call saveAudio with the seek-bar values.
     */
    boolean save2;
    PRATHAM_AudioProfile currentAudioProfile;

    BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
    ImageView playpause;

    /**
     * Starts true; play and pause keep it in step with the channel so playpause knows which one to
     * call.
     */
    boolean isPlaying=true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pratham_activity_edit_audio);
        mContext=EditAudioActivity.this;
        back=findViewById(R.id.back);
        done=findViewById(R.id.done);
        title=findViewById(R.id.title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback stops before the background save starts; the save builds its own stream
                // from the file, so chan's position and effects are left as they are.
                pause();
                new saveAudio().execute();
            }
        });

        String path = getIntent().getStringExtra("path");
        if (path == null) {
            Help.Toast(mContext, "Failed to Load Audio");
            finish();
            return;
        }

        musicFile = new File(path);
        // init must run first: newINIT wires tabs whose handlers reach setDefaultAudioProfile,
        // which uses the seek bars and chan that init sets up.
        init();
        newINIT();
        loadAd();

    }
    /**
     * Playable length in seconds at the current rate, computed by recalculateMaxPosition from
     * MAXDURATION.
     */
    int maxDuration=0;
    /**
     * Places a banner into the rl_adview container through the shared ad helper singleton.
     */
    private void loadAd() {

        LinearLayout adView = findViewById(R.id.rl_adview);
        Ad_of_AppNext.getInstance().Banner(this, adView);


    }

    public void newINIT() {
        custLay = findViewById(R.id.custLay);
        txt_custom = findViewById(R.id.txt_custom);
        txt_superhero = findViewById(R.id.txt_superhero);
        txt_scene = findViewById(R.id.txt_scene);
        superhero_list = findViewById(R.id.superhero_list);
        scene_list = findViewById(R.id.scene_list);
        tab_lay=findViewById(R.id.tab_lay);
        txt_pitch_val=findViewById(R.id.txt_pitch_val);
        txt_rate_val=findViewById(R.id.txt_rate_val);


        setClick();


    }

    /**
     * Each tab handler clears all panels through unPressAll, then shows only its own panel and
     * marks its icon pressed. The two loadCategories tasks started at the end fill sceneList and
     * superheroList later, so a preset tab tapped before its task completes leaves list null.
     */
    public void setClick() {
        txt_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unPressAll();
                Help.visible(custLay);
                save2 = false;
                txt_custom.setImageResource(R.drawable.custom_press);
            }
        });
        txt_superhero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // list must be set before unPressAll runs, because unPressAll picks its first
                // preset as the current profile.
                list = superheroList;
                unPressAll();
                Help.visible(superhero_list);
                save2 = true;
                txt_superhero.setImageResource(R.drawable.super_hero_press);


            }
        });

        txt_scene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list = sceneList;
                unPressAll();
                Help.visible(scene_list);
                save2 = true;
                txt_scene.setImageResource(R.drawable.scene_press);
            }
        });
        new loadCategories("sceneaudio.json", false).execute();
        new loadCategories("superherovoice.json", true).execute();
    }

    /**
     * Moves both grids' highlight back to position 0, makes the first preset of list the current
     * profile, resets chan and the seek bars, and hides all three panels with unpressed icons. The
     * first preset is only recorded here; chan keeps playing without its effects until
     * superHeroClick applies one, though a save with save2 set uses it. An empty category list
     * makes get(0) throw.
     */
    public void unPressAll() {
        if (superHero_adapter != null)
            superHero_adapter.setPos(0);
        if (scene_adapter != null)
            scene_adapter.setPos(0);
        // list is the tapped tab's own category, null until that category has loaded.
        currentAudioProfile = list != null ? list.get(0) : null;
        setDefaultAudioProfile();
        Help.gone(custLay);
        Help.gone(superhero_list);
        Help.gone(scene_list);
        txt_custom.setImageResource(R.drawable.custom_unpress);
        txt_superhero.setImageResource(R.drawable.super_hero_unpress);
        txt_scene.setImageResource(R.drawable.scene_unpress);


    }

    /**
     * Seek bars go back to their centres (30 of 60 gives pitch 0, 70 of 140 gives rate 0). Setting
     * progress from code updates the labels through onProgressChanged but never fires
     * onStopTrackingTouch, so the tempo and pitch attributes are zeroed here directly. Every
     * stored effect handle is then removed from chan.
     */
    public void setDefaultAudioProfile() {
        sbTempoPitch.setProgress(30);
        sbTempoRate.setProgress(70);
        BASS.BASS_ChannelSetAttribute(chan, BASS_FX.BASS_ATTRIB_TEMPO , 0);
        BASS.BASS_ChannelSetAttribute(chan, BASS_FX.BASS_ATTRIB_TEMPO_PITCH , 0);
        for (int i = 0; i < handles.size(); i++) {

            BASS.BASS_ChannelRemoveFX(chan, handles.get(i));
        }
    }

    /**
     * Builds the playback chain: binds the seek bars, initialises the output device, opens the
     * file as a decoder, wraps it in a tempo stream and starts loading. On any failure it shows a
     * message and finishes the activity.
     */
    private void init() {

        sbTempoPitch = findViewById(R.id.sbTempoPitch);
        sbTempoRate = findViewById(R.id.sbTempoRate);
        playpause = findViewById(R.id.playpause);

        pitch_val = findViewById(R.id.pitch_val);
        rate_val = findViewById(R.id.rate_val);


        // Pitch progress 0..60 maps to -30..+30 semitones and rate progress 0..140 maps to
        // -70..+70 percent, matching the offsets subtracted in the listeners and in saveAudio.
        sbTempoPitch.setMax(60);
        sbTempoRate.setMax(140);
        sbTempoPitch.setProgress(30);
        sbTempoRate.setProgress(70);
        // initialize default output device  
        if (!BASS.BASS_Init(1, 44100, 0))
            Help.showLog("init: failed to init BASS " + BASS.BASS_ErrorGetCode());

        // free both MOD music and BPM stream
        BASS_FX.BASS_FX_BPM_Free(bpmChan);
        BASS.BASS_StreamFree(chan);

        // create the stream
        chan = BASS.BASS_StreamCreateFile(musicFile.getAbsolutePath(), 0L, 0L, BASS.BASS_STREAM_DECODE);

        // try creating a MOD music
        if (chan == 0)
            chan = BASS.BASS_MusicLoad(musicFile.getAbsolutePath(), 0L, 0, BASS.BASS_STREAM_DECODE | BASS.BASS_MUSIC_PRESCAN | BASS.BASS_MUSIC_RAMP, 1);

        // failed to create MOD music/stream
        if (chan == 0) {
            printErrorMsg("isn't playable");
            Help.Toast(mContext, "Failed to Load File");
            finish();
            return;
        }

        // get stream info

        BASS.BASS_ChannelGetInfo(chan, info);

        // From here chan names the tempo stream, which plays and loops; FREESOURCE ties the
        // decoder's lifetime to it, so freeing chan later releases both.
        chan = BASS_FX.BASS_FX_TempoCreate(chan,
                BASS_FX.BASS_FX_FREESOURCE | BASS.BASS_SAMPLE_LOOP);


        if (chan == 0) {
            printErrorMsg("Failed to create new stream");

            BASS.BASS_StreamFree(chan);
            Help.Toast(mContext, "Failed to Load File");
            finish();
        } else {
            new loadMusic().execute();
            // Nine zero placeholders, one per slot that applyAudioProfiles writes with set(),
            // which would throw if the list were shorter.
            for (int i = 0; i < 9; i++)
                handles.add(0);

            initValues();
        }

        // The listeners are attached on the failure path too.
        setOnSeekChangeListeners();
    }

    @SuppressLint("StaticFieldLeak")
    class loadMusic extends AsyncTask<Void, Void, byte[]> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public byte[] doInBackground(Void... param) {

            byte[] soundByteArray = null;
            try {
                soundByteArray = new byte[(int) musicFile.length()];
                FileInputStream fis = new FileInputStream(musicFile);
                fis.read(soundByteArray);
                fis.close();

            } catch (Exception e) {
                Help.showLog("init: Failed to load file " + e);
                soundByteArray = null;
            }

            return soundByteArray;
        }

        @Override
        public void onPostExecute(byte[] result) {
            super.onPostExecute(result);

            if (result != null) {
                // Whole seconds of the tempo stream; the cast truncates, so a length of 10.7 s
                // gives 10.
                MAXDURATION = (int) BASS.BASS_ChannelBytes2Seconds(chan, BASS.BASS_ChannelGetLength(chan, BASS.BASS_POS_BYTE));
                recalculateMaxPosition();
                // Daemon timer whose first run comes after 100 ms and then every 100 ms; onDestroy
                // cancels it.
                timerBeatPos = new Timer("alertTimer", true);
                timerTaskBeatPos = new timerTask_BeatPos();
                timerBeatPos.schedule(timerTaskBeatPos, 100, 100);
            }
            play();

        }
    }

    /**
     * Fills the freeverb and parametric-EQ parameter structs, hands them to setFreeVerb and
     * setDx8Parameq, then sets chan's volume attribute to 2.
     */
    private void initValues() {


        freeverb.fRoomSize = 0.5f;
        freeverb.fWidth = 1f;
        freeverb.fDamp = 0.5f;
        freeverb.fWetMix = 0.9f;
        freeverb.fDryMix = 0.3f;
        freeverb.lMode = 0;
        freeverb.lChannel = BASS_FX.BASS_BFX_CHANALL;

        dx8Parameq.fGain = 0f;
        dx8Parameq.fBandwidth = 18f;
        dx8Parameq.fCenter = 100f;


        setDx8Parameq();
        setFreeVerb();
        BASS.BASS_ChannelSetAttribute(chan, BASS.BASS_ATTRIB_VOL, 2f);

    }

    /**
     * Labels follow every drag step, but the audio attribute is set only when the finger lifts, so
     * chan is not changed for each intermediate value. Releasing pitch at 42 sets a pitch of +12;
     * releasing rate at 100 sets tempo to +30 and recalculates maxDuration for the new speed.
     */
    private void setOnSeekChangeListeners() {
        sbTempoPitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar sbInner) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar sbInner) {

                BASS.BASS_ChannelSetAttribute(chan, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, sbInner.getProgress() - 30);

            }

            @Override
            public void onProgressChanged(SeekBar sbInner, int progress, boolean fromUser) {
                pitch_val.setText("" + (progress-30));
            }
        });

        sbTempoRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                BASS.BASS_ChannelSetAttribute(chan, BASS_FX.BASS_ATTRIB_TEMPO, seekBar.getProgress() - 70f);
                recalculateMaxPosition();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                rate_val.setText("" + (progress - 70));
            }
        });

    }

    /**
     * Pushes dx8Parameq to the handle in slot 1, then logs BASS's last error code.
     */
    private void setDx8Parameq() {
        BASS.BASS_FXSetParameters(handles.get(1), dx8Parameq);
        printErrorMsg("dx8param");
    }

    /**
     * Pushes freeverb to the handle in slot 0, then logs BASS's last error code.
     */
    private void setFreeVerb() {
        BASS.BASS_FXSetParameters(handles.get(0), freeverb);
        printErrorMsg("freeverb");
    }

    /**
     * Saves with the seek-bar pitch and rate, runs on the save task's background thread, and
     * returns the new file path or null. The file is reopened as a new decode-only stream so
     * playback on chan is untouched; the encoder is attached to that stream, and decoding it to
     * the end feeds every sample into the WAV file.
     */
    public String saveAudio() {


        File extFile = new File(Help.getFolderPath(mContext));
        extFile.mkdirs();
        // The millisecond timestamp keeps repeated saves from overwriting each other.
        String mMusicPath = extFile.getAbsolutePath() + "/Custom_Audio_" + System.currentTimeMillis() + ".wav";


        // Same offsets as the labels: pitch progress 42 gives 12 and rate progress 50 gives -20.
        float pitchVal = sbTempoPitch.getProgress() - 30;
        float rateVal = sbTempoRate.getProgress() - 70;

        int stream = BASS.BASS_StreamCreateFile(musicFile.getAbsolutePath(), 0L, 0L, BASS.BASS_STREAM_DECODE);

        printErrorMsg("stream create");

        if (stream == 0) {
            BASS.BASS_StreamFree(stream);
            Help.Toast(mContext, "Failed to save");
            return null;
        }

        // DECODE because nothing plays this stream and its data is pulled by BASS_ChannelGetData;
        // FREESOURCE so freeing chanVar also frees the source stream.
        int chanVar = BASS_FX.BASS_FX_TempoCreate(stream,
                BASS_FX.BASS_FX_FREESOURCE | BASS.BASS_STREAM_DECODE);


        BASS.BASS_ChannelSetAttribute(chanVar,BASS_FX.BASS_ATTRIB_TEMPO_PITCH, pitchVal);
        BASS.BASS_ChannelSetAttribute(chanVar, BASS_FX.BASS_ATTRIB_TEMPO, rateVal);

        // PCM writes the decoded samples as a WAV file; AUTOFREE ends the encoder when chanVar is
        // freed.
        boolean isStart = BASSenc.BASS_Encode_Start(chanVar, mMusicPath, BASSenc.BASS_ENCODE_PCM | BASSenc.BASS_ENCODE_AUTOFREE, null, 0) != 0;

        if (isStart) {

            printErrorMsg("save start");
            try {
                // The 20000-byte buffer is reused and its contents dropped, since the encoder
                // receives each block as it is decoded; the loop stops when GetData returns -1.
                ByteBuffer bbuf = ByteBuffer.allocateDirect(20000);
                // decode the whole stream so the encoder writes it to the file
                do {

                } while (BASS.BASS_ChannelGetData(chanVar, bbuf, bbuf.capacity()) != -1);

            } catch (Exception ex) {
                printErrorMsg("save failed");
                Help.Toast(mContext, "Failed to save");
                ex.printStackTrace();
                mMusicPath = null;
            }

        } else {
            Help.Toast(mContext, "Failed to save");
            mMusicPath = null;
        }
        // Freeing the tempo channel also frees its source and, through AUTOFREE, ends the encoder
        // so the file is closed.
        BASS.BASS_StreamFree(chanVar);

        return mMusicPath;
    }


    /**
     * Same pipeline as saveAudio, but the pitch, rate and effects come from currentAudioProfile.
     * Each non-null effect of the profile is added fresh to chanVar at priority 0, so chan's
     * handles are never touched.
     */
    public String saveAudio2() {

        File extFile = new File(Help.getFolderPath(mContext));
        extFile.mkdirs();

        // A title of "Deep Voice-1" becomes "Deep_Voice_1", giving a file named like
        // Deep_Voice_1_Audio_<millis>.wav.
        String title = currentAudioProfile.getTitle().replace(" ", "_").replace("-", "_");
        String mMusicPath = extFile.getAbsolutePath() + "/" + title + "_Audio_" + System.currentTimeMillis() + ".wav";

        // Returns null when the file cannot be opened as a stream or the encoding fails.
        int stream = BASS.BASS_StreamCreateFile(musicFile.getAbsolutePath(), 0L, 0L, BASS.BASS_STREAM_DECODE);

        printErrorMsg("stream create");

        if (stream == 0) {
            BASS.BASS_StreamFree(stream);
            Help.Toast(mContext, "Failed to save");
            return null;
        }

        int chanVar = BASS_FX.BASS_FX_TempoCreate(stream,
                BASS_FX.BASS_FX_FREESOURCE | BASS.BASS_STREAM_DECODE);

        if (currentAudioProfile != null)
        {
            BASS.BASS_ChannelSetAttribute(chanVar, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, currentAudioProfile.getTempoPitch());
            BASS.BASS_ChannelSetAttribute(chanVar, BASS_FX.BASS_ATTRIB_TEMPO, currentAudioProfile.getTempoRate());


            if (currentAudioProfile.getAutowah() != null) {
                int autoWah = BASS.BASS_ChannelSetFX(chanVar, BASS_FX.BASS_FX_BFX_AUTOWAH, 0);
                BASS.BASS_FXSetParameters(autoWah, currentAudioProfile.getAutowah());
            }
            if (currentAudioProfile.getChorus() != null) {
                int chorus = BASS.BASS_ChannelSetFX(chanVar, BASS_FX.BASS_FX_BFX_CHORUS, 0);
                BASS.BASS_FXSetParameters(chorus, currentAudioProfile.getChorus());
            }

            if (currentAudioProfile.getFreeverb() != null) {
                int freeverb = BASS.BASS_ChannelSetFX(chanVar, BASS_FX.BASS_FX_BFX_FREEVERB, 0);
                BASS.BASS_FXSetParameters(freeverb, currentAudioProfile.getFreeverb());
            }

            if (currentAudioProfile.getDx8Chorus() != null) {
                int dx8chorus = BASS.BASS_ChannelSetFX(chanVar, BASS.BASS_FX_DX8_CHORUS, 0);
                BASS.BASS_FXSetParameters(dx8chorus, currentAudioProfile.getDx8Chorus());
            }
            if (currentAudioProfile.getDx8Distortion() != null) {
                int dx8Distort = BASS.BASS_ChannelSetFX(chanVar, BASS.BASS_FX_DX8_DISTORTION, 0);
                BASS.BASS_FXSetParameters(dx8Distort, currentAudioProfile.getDx8Distortion());
            }
            if (currentAudioProfile.getDx8Flanger() != null) {
                int dx8Flanger = BASS.BASS_ChannelSetFX(chanVar, BASS.BASS_FX_DX8_FLANGER, 0);
                BASS.BASS_FXSetParameters(dx8Flanger, currentAudioProfile.getDx8Flanger());
            }
            if (currentAudioProfile.getDx8Parameq() != null) {
                int dx8param = BASS.BASS_ChannelSetFX(chanVar, BASS.BASS_FX_DX8_PARAMEQ, 0);
                BASS.BASS_FXSetParameters(dx8param, currentAudioProfile.getDx8Parameq());
            }
            if (currentAudioProfile.getDx8Reverb() != null) {
                int dx8Reverb = BASS.BASS_ChannelSetFX(chanVar, BASS.BASS_FX_DX8_REVERB, 0);
                BASS.BASS_FXSetParameters(dx8Reverb, currentAudioProfile.getDx8Reverb());
            }
            if (currentAudioProfile.getEcho2() != null) {
                int echo2 = BASS.BASS_ChannelSetFX(chanVar, BASS_FX.BASS_FX_BFX_ECHO2, 0);
                BASS.BASS_FXSetParameters(echo2, currentAudioProfile.getEcho2());
            }

        }

        boolean isStart = BASSenc.BASS_Encode_Start(chanVar, mMusicPath, BASSenc.BASS_ENCODE_PCM | BASSenc.BASS_ENCODE_AUTOFREE, null, 0) != 0;

        if (isStart) {

            printErrorMsg("save start");
            try {
                ByteBuffer bbuf = ByteBuffer.allocateDirect(20000);
                // decode the whole stream so the encoder writes it to the file
                do {

                } while (BASS.BASS_ChannelGetData(chanVar, bbuf, bbuf.capacity()) != -1);

            } catch (Exception ex) {
                printErrorMsg("save failed");
                Help.Toast(mContext, "Failed to save");
                ex.printStackTrace();
                mMusicPath = null;
            }

        } else {
            Help.Toast(mContext, "Failed to save");
            mMusicPath = null;
        }

        BASS.BASS_StreamFree(chanVar);

        return mMusicPath;
    }




    /**
     * Toggles between pause and play according to isPlaying.
     */
    public void playpause(View view) {
        if (isPlaying)
            pause();
        else
            play();
    }


    /**
     * Logs BASS's last error code under the caller tag, e.g. caller "freeverb" with code 5 logs
     * "freeverb::5". Code 0 logs "No error", and negative codes log nothing.
     */
    public void printErrorMsg(String caller) {

        int errorCode = BASS.BASS_ErrorGetCode();
        if (errorCode > 0) {
            String errorMsg = caller + "::" + String.valueOf(errorCode);
            Help.showLog("printErrorMsg: error message " + errorMsg);
        }

        if (errorCode == 0) {
            Help.showLog("printErrorMsg: No error in " + caller);
        }
    }

    public void play() {
        // false keeps the current position, so this resumes after pause instead of restarting.
        BASS.BASS_ChannelPlay(chan, false);
        isPlaying = true;
        playpause.setImageResource(R.drawable.pause_button);
    }

    public void pause() {
        BASS.BASS_ChannelPause(chan);
        isPlaying = false;
        playpause.setImageResource(R.drawable.play_button);
    }

    /**
     * Divides the normal-speed length by the current rate ratio and truncates: 60 s at a ratio of
     * 1.5 gives 40.
     */
    public void recalculateMaxPosition() {

        maxDuration = (int) (MAXDURATION / BASS_FX.BASS_FX_TempoGetRateRatio(chan));
        Help.showLog("recalculateMaxPosition: maxduration " + maxDuration);
    }
    /**
     * Playback stops whenever the screen leaves the foreground; nothing here resumes it on return,
     * so the user presses play again.
     */
    @Override
    public void onPause() {
        pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The position timer and the playback stream, with its source, end with the screen.
        if (timerBeatPos != null)
            timerBeatPos.cancel();
        BASS.BASS_StreamFree(chan);
        super.onDestroy();
    }

    /**
     * Reads a whole asset into a buffer sized by available() and decodes it as UTF-8. Returns null
     * if the asset cannot be opened or read.
     */
    @SuppressLint("NewApi")
    public String loadJSONFromAsset(String filename) {
        String json = null;
        try {
            final InputStream inputStream = mContext.getAssets().open(filename);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Makes obj the current profile and moves the highlight in both grids to pos, including the
     * hidden one. It then clears chan and the seek bars, applies obj to chan and recomputes
     * maxDuration for the new rate.
     */
    public void superHeroClick(PRATHAM_AudioProfile obj, int pos) {
        currentAudioProfile = obj;
        if (superHero_adapter != null)
            superHero_adapter.setPos(pos);
        if (scene_adapter != null)
            scene_adapter.setPos(pos);
        setDefaultAudioProfile();
        applyAudioProfiles(obj);
        recalculateMaxPosition();

    }

    /**
     * Adds each non-null effect of the profile to chan at priority 0 and stores its handle in a
     * fixed slot so setDefaultAudioProfile can remove it later. The profile's pitch and rate are
     * set last whether or not it has effects. The seek bars are not moved, so they stay at their
     * centres while a preset plays.
     */
    public void applyAudioProfiles(PRATHAM_AudioProfile audioProfiles) {

        if (audioProfiles.getAutowah() != null) {
            handles.set(0, BASS.BASS_ChannelSetFX(chan, BASS_FX.BASS_FX_BFX_AUTOWAH, 0));
            BASS.BASS_FXSetParameters(handles.get(0), audioProfiles.getAutowah());
            printErrorMsg("autoWah");
        }

        if (audioProfiles.getChorus() != null) {
            handles.set(1, BASS.BASS_ChannelSetFX(chan, BASS_FX.BASS_FX_BFX_CHORUS, 0));
            BASS.BASS_FXSetParameters(handles.get(1), audioProfiles.getChorus());
            printErrorMsg("chorus");
        }

        if (audioProfiles.getDx8Chorus() != null) {
            handles.set(2, BASS.BASS_ChannelSetFX(chan, BASS.BASS_FX_DX8_CHORUS, 0));
            BASS.BASS_FXSetParameters(handles.get(2), audioProfiles.getDx8Chorus());
            printErrorMsg("dx8chrous");
        }
        if (audioProfiles.getDx8Distortion() != null) {
            handles.set(3, BASS.BASS_ChannelSetFX(chan, BASS.BASS_FX_DX8_DISTORTION, 0));
            BASS.BASS_FXSetParameters(handles.get(3), audioProfiles.getDx8Distortion());
            printErrorMsg("dx8 distort");
        }
        if (audioProfiles.getDx8Flanger() != null) {
            handles.set(4, BASS.BASS_ChannelSetFX(chan, BASS.BASS_FX_DX8_FLANGER, 0));
            BASS.BASS_FXSetParameters(handles.get(4), audioProfiles.getDx8Flanger());
            printErrorMsg("flanger");
        }
        if (audioProfiles.getDx8Parameq() != null) {
            handles.set(5, BASS.BASS_ChannelSetFX(chan, BASS.BASS_FX_DX8_PARAMEQ, 0));
            BASS.BASS_FXSetParameters(handles.get(5), audioProfiles.getDx8Parameq());
            printErrorMsg("dx8param");
        }
        if (audioProfiles.getDx8Reverb() != null) {
            handles.set(6, BASS.BASS_ChannelSetFX(chan, BASS.BASS_FX_DX8_REVERB, 0));
            BASS.BASS_FXSetParameters(handles.get(6), audioProfiles.getDx8Reverb());
            printErrorMsg("dx8reverb");
        }
        if (audioProfiles.getEcho2() != null) {
            handles.set(7, BASS.BASS_ChannelSetFX(chan, BASS_FX.BASS_FX_BFX_ECHO2, 0));
            BASS.BASS_FXSetParameters(handles.get(7), audioProfiles.getEcho2());
            printErrorMsg("echo2");
        }

        if (audioProfiles.getFreeverb() != null) {
            handles.set(8, BASS.BASS_ChannelSetFX(chan, BASS_FX.BASS_FX_BFX_FREEVERB, 0));
            BASS.BASS_FXSetParameters(handles.get(8), audioProfiles.getFreeverb());
            printErrorMsg("freeverb");
        }

        BASS.BASS_ChannelSetAttribute(chan, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, audioProfiles.getTempoPitch());
        printErrorMsg("TempoPitch");
        BASS.BASS_ChannelSetAttribute(chan, BASS_FX.BASS_ATTRIB_TEMPO, audioProfiles.getTempoRate());
        printErrorMsg("TempoRate");


    }

    /**
     * Parses one JSON asset into profiles on a background thread, then, on the UI thread, stores
     * the list as one category and shows it in a three-column grid. On a JSON failure
     * doInBackground returns null, which onPostExecute stores as that category's list and passes
     * to its adapter.
     */
    class loadCategories extends AsyncTask<Void, Void, ArrayList<PRATHAM_AudioProfile>> {
        String toLoadJSon;
        boolean isSuperHero;

        loadCategories(String json, boolean isSuperHero) {
            this.toLoadJSon = json;
            this.isSuperHero = isSuperHero;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public ArrayList<PRATHAM_AudioProfile> doInBackground(Void... voids) {
            ArrayList<PRATHAM_AudioProfile> list = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray(loadJSONFromAsset(toLoadJSon));
                for (int i = 0; i < jsonArray.length(); i++) {

                    // Each array element is passed in its string form to the profile constructor,
                    // which parses it.
                    list.add(new PRATHAM_AudioProfile(jsonArray.getString(i)));
                }
            } catch (JSONException e) {

                Help.Toast(mContext, "Failed to Load");
                Help.showLog("Failed from json");
                return null;
            }

            return list;
        }

        @Override
        public void onPostExecute(ArrayList<PRATHAM_AudioProfile> profiles) {
            super.onPostExecute(profiles);
            // Each category keeps its own list, and the adapters start with position 0 selected.
            if (isSuperHero) {
                superheroList = profiles;
                superHero_adapter = new PRATHAM_SuperHero_Adapter(mContext, profiles, 0);
                superhero_list.setAdapter(superHero_adapter);
                superhero_list.setLayoutManager(new GridLayoutManager(mContext, 3));
            } else {
                sceneList = profiles;
                scene_adapter = new PRATHAM_SuperHero_Adapter(mContext, profiles, 0);
                scene_list.setAdapter(scene_adapter);
                scene_list.setLayoutManager(new GridLayoutManager(mContext,3));
            }
        }
    }
    /**
     * Every 100 ms, on the timer thread, converts chan's byte position to seconds and divides by
     * the rate ratio, so 20 s of source at a ratio of 2 is 10 s of playing time. A ratio of 0
     * skips the tick. The UI-thread part compares that position with maxDuration; a maxDuration of
     * 0 gives infinity or NaN rather than an exception, because len is a double.
     */
    private class timerTask_BeatPos extends TimerTask {

        @Override
        public void run() {

            float tempoRateRatio = BASS_FX.BASS_FX_TempoGetRateRatio(chan);

            if (tempoRateRatio != 0f) {

                long bytes_position = BASS.BASS_ChannelGetPosition(chan, BASS.BASS_POS_BYTE);
                double len = (BASS.BASS_ChannelBytes2Seconds(chan, bytes_position) / (tempoRateRatio));


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        float percentage = (float) (len / maxDuration);

                        int value = (percentage < 100f ? -1 : (percentage == 100f ? 0 : 1));

                    }
                });


            }

        }
    }

    class saveAudio extends AsyncTask< Void, Void, String> {
        ProgressDialog progress;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute dismisses it, whether the save succeeded or
            // not.
            progress= Help.setPD(mContext,"Creating Audio...",false);
            progress.show();

        }

        @Override
        public String doInBackground(Void... param) {
            // save2 is true while the superhero or scene tab is selected, and false on the custom
            // tab. A tab tapped before its list loaded has no profile and saves the plain sound.
            if (save2 && currentAudioProfile != null) {
                return saveAudio2();
            }
            else return saveAudio();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            // A failed save keeps the editor open. The saved path is published through
            // Help.mMusicPath and scanned so it shows up in media listings before the player opens.
            progress.dismiss();
            if (s == null)
                return;
            Help.mMusicPath=s;
            MediaScannerConnection.scanFile(mContext, new String[]{s}, new String[]{"audio/*"}, null);
            Help.nextwithnew(mContext,MusicPlayerActivity.class);
            finish();
        }

    }
}
