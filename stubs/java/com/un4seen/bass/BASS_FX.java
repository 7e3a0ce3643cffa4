/*
 * Stand-in for the BASS_FX add-on of the BASS audio library (a native library that no registry
 * serves), written for this app with only the members it uses. The processing itself is in BASS.
 */
package com.un4seen.bass;

public class BASS_FX {
    public static final int BASS_FX_FREESOURCE = 0x10000;
    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;
    public static final int BASS_BFX_CHANALL = -1;

    public static final int BASS_FX_BFX_AUTOWAH = 0x10009;
    public static final int BASS_FX_BFX_ECHO2 = 0x1000a;
    public static final int BASS_FX_BFX_CHORUS = 0x1000d;
    public static final int BASS_FX_BFX_FREEVERB = 0x10016;

    // Mixes are linear (1 = unchanged). The stand-in processes every channel, whatever lChannel.

    /** Rate in Hz, range in octaves above the base frequency fFreq (Hz). */
    public static class BASS_BFX_AUTOWAH {
        public float fDryMix, fWetMix, fFeedback, fRate, fRange, fFreq;
        public int lChannel;
    }

    /** Delay swept between fMinSweep and fMaxSweep ms at fRate Hz. */
    public static class BASS_BFX_CHORUS {
        public float fDryMix, fWetMix, fFeedback, fMinSweep, fMaxSweep, fRate;
        public int lChannel;
    }

    /** Delay in seconds. */
    public static class BASS_BFX_ECHO2 {
        public float fDryMix, fWetMix, fFeedback, fDelay;
        public int lChannel;
    }

    /** Room size, damping and stereo width 0..1. */
    public static class BASS_BFX_FREEVERB {
        public float fDryMix, fWetMix, fRoomSize, fDamp, fWidth;
        public int lMode, lChannel;
    }

    /** No BPM detection runs, so there is nothing to free. */
    public static boolean BASS_FX_BPM_Free(int handle) {
        synchronized (BASS.class) {
            return BASS.chan(handle) != null && BASS.ok();
        }
    }

    /** A tempo stream reading a decoding channel; FREESOURCE frees the source with it. */
    public static int BASS_FX_TempoCreate(int chan, int flags) {
        synchronized (BASS.class) {
            BASS.Chan s = BASS.chan(chan);
            if (s == null) return 0;
            if ((s.flags & BASS.BASS_STREAM_DECODE) == 0) return BASS.err(BASS.BASS_ERROR_DECODE);
            BASS.Chan c = new BASS.Chan(s.pcm, s.freq, s.chans);
            c.flags = flags;
            c.src = s;
            return BASS.add(c);
        }
    }

    /** 1 + tempo / 100; 0 for a bad handle. */
    public static float BASS_FX_TempoGetRateRatio(int chan) {
        synchronized (BASS.class) {
            BASS.Chan c = BASS.chan(chan);
            if (c == null) return 0;
            BASS.ok();
            return (float) c.rate();
        }
    }
}
