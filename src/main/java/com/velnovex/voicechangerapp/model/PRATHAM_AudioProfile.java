package com.velnovex.voicechangerapp.model;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One voice preset of the superherovoice.json or sceneaudio.json asset: a title, a pitch shift in
 * semitones, a tempo change in percent, and optional effects, each an object with the field names
 * of its BASS structure. An effect the preset lacks is null.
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
        tempoPitch = f(o, "tempoPitch");
        tempoRate = f(o, "tempoRate");
        JSONObject e;
        if ((e = o.optJSONObject("autowah")) != null) {
            autowah = new BASS_FX.BASS_BFX_AUTOWAH();
            autowah.fDryMix = f(e, "fDryMix");
            autowah.fWetMix = f(e, "fWetMix");
            autowah.fFeedback = f(e, "fFeedback");
            autowah.fRate = f(e, "fRate");
            autowah.fRange = f(e, "fRange");
            autowah.fFreq = f(e, "fFreq");
            autowah.lChannel = channel(e);
        }
        if ((e = o.optJSONObject("chorus")) != null) {
            chorus = new BASS_FX.BASS_BFX_CHORUS();
            chorus.fDryMix = f(e, "fDryMix");
            chorus.fWetMix = f(e, "fWetMix");
            chorus.fFeedback = f(e, "fFeedback");
            chorus.fMinSweep = f(e, "fMinSweep");
            chorus.fMaxSweep = f(e, "fMaxSweep");
            chorus.fRate = f(e, "fRate");
            chorus.lChannel = channel(e);
        }
        if ((e = o.optJSONObject("dx8Chorus")) != null) {
            dx8Chorus = new BASS.BASS_DX8_CHORUS();
            dx8Chorus.fWetDryMix = f(e, "fWetDryMix");
            dx8Chorus.fDepth = f(e, "fDepth");
            dx8Chorus.fFeedback = f(e, "fFeedback");
            dx8Chorus.fFrequency = f(e, "fFrequency");
            dx8Chorus.lWaveform = e.optInt("lWaveform");
            dx8Chorus.fDelay = f(e, "fDelay");
            dx8Chorus.lPhase = e.optInt("lPhase");
        }
        if ((e = o.optJSONObject("dx8Distortion")) != null) {
            dx8Distortion = new BASS.BASS_DX8_DISTORTION();
            dx8Distortion.fGain = f(e, "fGain");
            dx8Distortion.fEdge = f(e, "fEdge");
            dx8Distortion.fPostEQCenterFrequency = f(e, "fPostEQCenterFrequency");
            dx8Distortion.fPostEQBandwidth = f(e, "fPostEQBandwidth");
            dx8Distortion.fPreLowpassCutoff = f(e, "fPreLowpassCutoff");
        }
        if ((e = o.optJSONObject("dx8Flanger")) != null) {
            dx8Flanger = new BASS.BASS_DX8_FLANGER();
            dx8Flanger.fWetDryMix = f(e, "fWetDryMix");
            dx8Flanger.fDepth = f(e, "fDepth");
            dx8Flanger.fFeedback = f(e, "fFeedback");
            dx8Flanger.fFrequency = f(e, "fFrequency");
            dx8Flanger.lWaveform = e.optInt("lWaveform");
            dx8Flanger.fDelay = f(e, "fDelay");
            dx8Flanger.lPhase = e.optInt("lPhase");
        }
        if ((e = o.optJSONObject("dx8Parameq")) != null) {
            dx8Parameq = new BASS.BASS_DX8_PARAMEQ();
            dx8Parameq.fCenter = f(e, "fCenter");
            dx8Parameq.fBandwidth = f(e, "fBandwidth");
            dx8Parameq.fGain = f(e, "fGain");
        }
        if ((e = o.optJSONObject("dx8Reverb")) != null) {
            dx8Reverb = new BASS.BASS_DX8_REVERB();
            dx8Reverb.fInGain = f(e, "fInGain");
            dx8Reverb.fReverbMix = f(e, "fReverbMix");
            dx8Reverb.fReverbTime = f(e, "fReverbTime");
            dx8Reverb.fHighFreqRTRatio = f(e, "fHighFreqRTRatio");
        }
        if ((e = o.optJSONObject("echo2")) != null) {
            echo2 = new BASS_FX.BASS_BFX_ECHO2();
            echo2.fDryMix = f(e, "fDryMix");
            echo2.fWetMix = f(e, "fWetMix");
            echo2.fFeedback = f(e, "fFeedback");
            echo2.fDelay = f(e, "fDelay");
            echo2.lChannel = channel(e);
        }
        if ((e = o.optJSONObject("freeverb")) != null) {
            freeverb = new BASS_FX.BASS_BFX_FREEVERB();
            freeverb.fDryMix = f(e, "fDryMix");
            freeverb.fWetMix = f(e, "fWetMix");
            freeverb.fRoomSize = f(e, "fRoomSize");
            freeverb.fDamp = f(e, "fDamp");
            freeverb.fWidth = f(e, "fWidth");
            freeverb.lMode = e.optInt("lMode");
            freeverb.lChannel = channel(e);
        }
    }

    /** A number field, 0 when absent. */
    private static float f(JSONObject o, String name) {
        return (float) o.optDouble(name, 0);
    }

    /** The BASS_FX channel mask, all channels when absent. */
    private static int channel(JSONObject o) {
        return o.optInt("lChannel", BASS_FX.BASS_BFX_CHANALL);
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
