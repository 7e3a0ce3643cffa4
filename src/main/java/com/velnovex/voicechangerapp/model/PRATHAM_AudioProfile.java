package com.velnovex.voicechangerapp.model;

import com.google.gson.Gson;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One voice preset of the superherovoice.json or sceneaudio.json asset: a title, a pitch shift in
 * semitones, a tempo change in percent, and optional effects, each an object with the field names
 * of its BASS structure (lChannel -1 for all channels). An effect the preset lacks is null.
 */
public class PRATHAM_AudioProfile {

    String title;
    float tempoPitch, tempoRate;
    BASS_FX.BASS_BFX_AUTOWAH autowah;
    BASS_FX.BASS_BFX_CHORUS chorus;
    BASS.BASS_DX8_CHORUS dx8Chorus;
    BASS.BASS_DX8_DISTORTION dx8Distortion;
    BASS.BASS_DX8_FLANGER dx8Flanger;
    BASS.BASS_DX8_PARAMEQ dx8Parameq;
    BASS.BASS_DX8_REVERB dx8Reverb;
    BASS_FX.BASS_BFX_ECHO2 echo2;
    BASS_FX.BASS_BFX_FREEVERB freeverb;

    public PRATHAM_AudioProfile(String jsonText) throws JSONException {
        JSONObject o = new JSONObject(jsonText);
        title = o.getString("title");
        tempoPitch = (float) o.optDouble("tempoPitch", 0);
        tempoRate = (float) o.optDouble("tempoRate", 0);
        autowah = effect(o, "autowah", BASS_FX.BASS_BFX_AUTOWAH.class);
        chorus = effect(o, "chorus", BASS_FX.BASS_BFX_CHORUS.class);
        dx8Chorus = effect(o, "dx8Chorus", BASS.BASS_DX8_CHORUS.class);
        dx8Distortion = effect(o, "dx8Distortion", BASS.BASS_DX8_DISTORTION.class);
        dx8Flanger = effect(o, "dx8Flanger", BASS.BASS_DX8_FLANGER.class);
        dx8Parameq = effect(o, "dx8Parameq", BASS.BASS_DX8_PARAMEQ.class);
        dx8Reverb = effect(o, "dx8Reverb", BASS.BASS_DX8_REVERB.class);
        echo2 = effect(o, "echo2", BASS_FX.BASS_BFX_ECHO2.class);
        freeverb = effect(o, "freeverb", BASS_FX.BASS_BFX_FREEVERB.class);
    }

    /**
     * The structure that Gson fills from the object under key by its field names, or null when
     * the preset has no such effect.
     */
    private static <T> T effect(JSONObject o, String key, Class<T> type) {
        JSONObject e = o.optJSONObject(key);
        return e == null ? null : new Gson().fromJson(e.toString(), type);
    }

    public String getTitle() {
        return title;
    }

    public float getTempoPitch() {
        return tempoPitch;
    }

    public float getTempoRate() {
        return tempoRate;
    }

    public BASS_FX.BASS_BFX_AUTOWAH getAutowah() {
        return autowah;
    }

    public BASS_FX.BASS_BFX_CHORUS getChorus() {
        return chorus;
    }

    public BASS.BASS_DX8_CHORUS getDx8Chorus() {
        return dx8Chorus;
    }

    public BASS.BASS_DX8_DISTORTION getDx8Distortion() {
        return dx8Distortion;
    }

    public BASS.BASS_DX8_FLANGER getDx8Flanger() {
        return dx8Flanger;
    }

    public BASS.BASS_DX8_PARAMEQ getDx8Parameq() {
        return dx8Parameq;
    }

    public BASS.BASS_DX8_REVERB getDx8Reverb() {
        return dx8Reverb;
    }

    public BASS_FX.BASS_BFX_ECHO2 getEcho2() {
        return echo2;
    }

    public BASS_FX.BASS_BFX_FREEVERB getFreeverb() {
        return freeverb;
    }
}
