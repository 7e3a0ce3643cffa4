/*
 * Stand-in for the BASS audio library (a native library that no registry serves), written for
 * this app in plain Java with only the members the app uses. Streams are decoded whole to 16-bit
 * PCM (WAV read directly, MP3 through JLayer); tempo, pitch, effects and volume are applied to the
 * samples as they are read. The sound device is a stand-in: playing makes no sound, it only moves
 * the position with the clock.
 */
package com.un4seen.bass;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class BASS {
    public static final int BASS_OK = 0;
    public static final int BASS_ERROR_FILEOPEN = 2;
    public static final int BASS_ERROR_HANDLE = 5;
    public static final int BASS_ERROR_ILLTYPE = 19;
    public static final int BASS_ERROR_ILLPARAM = 20;
    public static final int BASS_ERROR_CREATE = 33;
    public static final int BASS_ERROR_DECODE = 38;
    public static final int BASS_ERROR_FILEFORM = 41;
    public static final int BASS_ERROR_ENDED = 45;

    public static final int BASS_SAMPLE_LOOP = 4;
    public static final int BASS_MUSIC_RAMP = 0x200;
    public static final int BASS_MUSIC_PRESCAN = 0x20000;
    public static final int BASS_STREAM_DECODE = 0x200000;
    public static final int BASS_POS_BYTE = 0;
    public static final int BASS_ATTRIB_VOL = 2;

    public static final int BASS_FX_DX8_CHORUS = 0;
    public static final int BASS_FX_DX8_DISTORTION = 2;
    public static final int BASS_FX_DX8_FLANGER = 4;
    public static final int BASS_FX_DX8_PARAMEQ = 7;
    public static final int BASS_FX_DX8_REVERB = 8;

    public static class BASS_CHANNELINFO {
        public int freq, chans;
    }

    /** Wet/dry mix, depth and feedback in percent, LFO in Hz (0 triangle, 1 sine), delay in ms. */
    public static class BASS_DX8_CHORUS {
        public float fWetDryMix, fDepth, fFeedback, fFrequency;
        public int lWaveform;
        public float fDelay;
        public int lPhase;
    }

    public static class BASS_DX8_FLANGER {
        public float fWetDryMix, fDepth, fFeedback, fFrequency;
        public int lWaveform;
        public float fDelay;
        public int lPhase;
    }

    /** Gain in dB, edge in percent, frequencies and bandwidth in Hz. */
    public static class BASS_DX8_DISTORTION {
        public float fGain, fEdge, fPostEQCenterFrequency, fPostEQBandwidth, fPreLowpassCutoff;
    }

    /** Centre in Hz, bandwidth in semitones, gain in dB. */
    public static class BASS_DX8_PARAMEQ {
        public float fCenter, fBandwidth, fGain;
    }

    /** Input gain and mix in dB, reverb time in ms, high-frequency time ratio 0.001..0.999. */
    public static class BASS_DX8_REVERB {
        public float fInGain, fReverbMix, fReverbTime, fHighFreqRTRatio;
    }

    static final HashMap<Integer, Object> handles = new HashMap<>();
    static int next = 1;
    private static final ThreadLocal<Integer> error = new ThreadLocal<>();

    static int err(int code) {
        error.set(code);
        return 0;
    }

    static boolean ok() {
        error.set(BASS_OK);
        return true;
    }

    static int add(Object o) {
        handles.put(next, o);
        return next++;
    }

    static Chan chan(int handle) {
        Object o = handles.get(handle);
        if (o instanceof Chan) return (Chan) o;
        err(BASS_ERROR_HANDLE);
        return null;
    }

    public static boolean BASS_Init(int device, int freq, int flags) {
        return ok();
    }

    /** The error of the last call made on this thread, 0 after a success. */
    public static int BASS_ErrorGetCode() {
        Integer e = error.get();
        return e == null ? 0 : e;
    }

    public static synchronized int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        byte[] b;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            b = new byte[(int) new File(file).length()];
            in.readFully(b);
        } catch (IOException e) {
            return err(BASS_ERROR_FILEOPEN);
        }
        Chan c = wav(b);
        if (c == null) c = mp3(b);
        if (c == null) return err(BASS_ERROR_FILEFORM);
        c.flags = flags;
        ok();
        return add(c);
    }

    /** MOD music is not supported. */
    public static int BASS_MusicLoad(String file, long offset, int length, int flags, int freq) {
        return err(BASS_ERROR_FILEFORM);
    }

    public static synchronized boolean BASS_StreamFree(int handle) {
        Chan c = chan(handle);
        if (c == null) return false;
        free(c);
        return ok();
    }

    static void free(Chan c) {
        handles.values().remove(c);
        for (Fx f : c.fx) handles.values().remove(f);
        if (c.enc != null) {
            try {
                wavHeader(c.enc, c, c.encBytes);
                c.enc.close();
            } catch (IOException ignored) {
            }
            c.enc = null;
        }
        if (c.src != null && (c.flags & BASS_FX.BASS_FX_FREESOURCE) != 0) free(c.src);
    }

    static void wavHeader(RandomAccessFile f, Chan c, long bytes) throws IOException {
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt((int) (36 + bytes)).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) c.chans).putInt(c.freq).putInt(c.freq * c.chans * 2)
                .putShort((short) (c.chans * 2)).putShort((short) 16).put("data".getBytes()).putInt((int) bytes);
        f.seek(0);
        f.write(h.array());
    }

    public static synchronized boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        Chan c = chan(handle);
        if (c == null) return false;
        info.freq = c.freq;
        info.chans = c.chans;
        return ok();
    }

    /** Volume (1 = unchanged), tempo in percent, pitch in semitones. */
    public static synchronized boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Chan c = chan(handle);
        if (c == null) return false;
        if (attrib == BASS_ATTRIB_VOL) {
            c.vol = value;
            return ok();
        }
        if (attrib != BASS_FX.BASS_ATTRIB_TEMPO && attrib != BASS_FX.BASS_ATTRIB_TEMPO_PITCH) {
            err(BASS_ERROR_ILLTYPE);
            return false;
        }
        double pos = c.srcPos(), played = c.playPos();
        if (attrib == BASS_FX.BASS_ATTRIB_TEMPO) c.tempo = value;
        else c.pitch = value;
        c.reset(pos);
        c.ppos = played;
        c.t0 = System.nanoTime();
        return ok();
    }

    public static synchronized int BASS_ChannelSetFX(int handle, int type, int priority) {
        Chan c = chan(handle);
        if (c == null) return 0;
        if (paramType(type) == null) return err(BASS_ERROR_ILLTYPE);
        Fx f = new Fx(c, type, priority);
        int i = 0;
        while (i < c.fx.size() && c.fx.get(i).prio >= priority) i++;
        c.fx.add(i, f);
        ok();
        return add(f);
    }

    public static synchronized boolean BASS_ChannelRemoveFX(int handle, int fx) {
        Chan c = chan(handle);
        if (c == null) return false;
        Object f = handles.get(fx);
        if (!(f instanceof Fx) || ((Fx) f).ch != c) {
            err(BASS_ERROR_HANDLE);
            return false;
        }
        c.fx.remove(f);
        handles.remove(fx);
        return ok();
    }

    /** Takes the structure that matches the effect's type; until then the effect passes sound through. */
    public static synchronized boolean BASS_FXSetParameters(int fx, Object params) {
        Object o = handles.get(fx);
        if (!(o instanceof Fx)) {
            err(BASS_ERROR_HANDLE);
            return false;
        }
        Fx f = (Fx) o;
        if (params == null || params.getClass() != paramType(f.type)) {
            err(BASS_ERROR_ILLPARAM);
            return false;
        }
        f.e = effect(params, f.ch.freq, f.ch.chans);
        return ok();
    }

    public static synchronized double BASS_ChannelBytes2Seconds(int handle, long pos) {
        Chan c = chan(handle);
        if (c == null) return -1;
        ok();
        return pos / (2.0 * c.chans * c.freq);
    }

    /** The length of the decoded source, whatever the tempo. */
    public static synchronized long BASS_ChannelGetLength(int handle, int mode) {
        Chan c = chan(handle);
        if (c == null) return -1;
        ok();
        return (long) c.frames * c.chans * 2;
    }

    /** The source position: where decoding is, or where playback is for a playing channel. */
    public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
        Chan c = chan(handle);
        if (c == null) return -1;
        double p = (c.flags & BASS_STREAM_DECODE) != 0 ? c.srcPos() : c.playPos();
        ok();
        return (long) Math.min(p, c.frames) * c.chans * 2;
    }

    /** Fills the buffer (from its start) with the next processed 16-bit samples; -1 at the end. */
    public static synchronized int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Chan c = chan(handle);
        if (c == null) return -1;
        int nch = c.chans, frames = Math.min(length, buffer.capacity()) / (2 * nch);
        float[] b = new float[frames * nch];
        int got = c.render(b, frames);
        if (got == 0 && frames > 0) {
            err(BASS_ERROR_ENDED);
            return -1;
        }
        for (Fx f : c.fx) if (f.e != null) f.e.run(b, got, nch);
        byte[] out = new byte[got * nch * 2];
        for (int i = 0; i < got * nch; i++) {
            int v = Math.round(b[i] * c.vol * 32768);
            v = Math.max(-32768, Math.min(32767, v));
            out[2 * i] = (byte) v;
            out[2 * i + 1] = (byte) (v >> 8);
        }
        ByteBuffer d = buffer.duplicate();
        d.clear();
        d.put(out);
        if (c.enc != null) {
            try {
                c.enc.write(out);
                c.encBytes += out.length;
            } catch (IOException ignored) {
            }
        }
        ok();
        return out.length;
    }

    public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
        Chan c = chan(handle);
        if (c == null) return false;
        if ((c.flags & BASS_STREAM_DECODE) != 0) {
            err(BASS_ERROR_DECODE);
            return false;
        }
        double p = restart ? 0 : c.playPos();
        c.ppos = p >= c.frames ? 0 : p;
        c.t0 = System.nanoTime();
        c.playing = true;
        return ok();
    }

    public static synchronized boolean BASS_ChannelPause(int handle) {
        Chan c = chan(handle);
        if (c == null) return false;
        c.ppos = c.playPos();
        c.playing = false;
        return ok();
    }

    // ---- decoding ----

    static boolean tag(byte[] b, int p, String t) {
        if (p + t.length() > b.length) return false;
        for (int i = 0; i < t.length(); i++) if (b[p + i] != t.charAt(i)) return false;
        return true;
    }

    static long le(byte[] b, int p, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) v = v << 8 | (b[p + i] & 255);
        return v;
    }

    /** A RIFF WAVE file of 16-bit PCM, or null. */
    static Chan wav(byte[] b) {
        if (!tag(b, 0, "RIFF") || !tag(b, 8, "WAVE")) return null;
        int ch = 0, rate = 0, bits = 0;
        for (long p = 12; p + 8 <= b.length; ) {
            int q = (int) p;
            long size = le(b, q + 4, 4);
            if (tag(b, q, "fmt ") && size >= 16 && q + 24 <= b.length) {
                long fmt = le(b, q + 8, 2);
                if (fmt != 1 && fmt != 0xFFFE) return null;
                ch = (int) le(b, q + 10, 2);
                rate = (int) le(b, q + 12, 4);
                bits = (int) le(b, q + 22, 2);
            } else if (tag(b, q, "data")) {
                if (ch < 1 || rate < 1 || bits != 16) return null;
                int n = (int) (Math.min(size, b.length - q - 8) / (2 * ch) * ch);
                short[] s = new short[n];
                ByteBuffer.wrap(b, q + 8, n * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
                return new Chan(s, rate, ch);
            }
            p += 8 + size + (size & 1);
        }
        return null;
    }

    static final int[] KBPS1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    static final int[] KBPS2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    /** Length of the MPEG layer III frame whose header is at p, or 0 when there is none. */
    static int frameLen(byte[] b, int p) {
        if (p < 0 || p + 4 > b.length || (b[p] & 255) != 255 || (b[p + 1] & 0xE6) != 0xE2) return 0;
        int ver = b[p + 1] >> 3 & 3, bi = b[p + 2] >> 4 & 15, si = b[p + 2] >> 2 & 3;
        if (ver == 1 || bi == 0 || bi == 15 || si == 3) return 0;
        int rate = new int[]{44100, 48000, 32000}[si] >> (ver == 3 ? 0 : ver == 2 ? 1 : 2);
        return (ver == 3 ? 144000 * KBPS1[bi] : 72000 * KBPS2[bi]) / rate + (b[p + 2] >> 1 & 1);
    }

    /** An MP3 file: two consecutive frame headers (after any ID3v2 tag), then JLayer decodes it. */
    static Chan mp3(byte[] b) {
        int p = 0;
        if (tag(b, 0, "ID3") && b.length > 10) {
            p = 10 + ((b[6] & 127) << 21 | (b[7] & 127) << 14 | (b[8] & 127) << 7 | (b[9] & 127));
            if ((b[5] & 0x10) != 0) p += 10;
        }
        int end = Math.min(b.length, p + 65536);
        while (p < end && (frameLen(b, p) == 0 || frameLen(b, p + frameLen(b, p)) == 0)) p++;
        if (p >= end) return null;
        short[] s = new short[1 << 16];
        int n = 0, rate = 0, ch = 0;
        try {
            Bitstream bs = new Bitstream(new ByteArrayInputStream(b, p, b.length - p));
            Decoder dec = new Decoder();
            Header h;
            while ((h = bs.readFrame()) != null) {
                SampleBuffer o = (SampleBuffer) dec.decodeFrame(h, bs);
                rate = o.getSampleFrequency();
                ch = o.getChannelCount();
                int len = o.getBufferLength();
                if (n + len > s.length) s = Arrays.copyOf(s, Math.max(2 * s.length, n + len));
                System.arraycopy(o.getBuffer(), 0, s, n, len);
                n += len;
                bs.closeFrame();
            }
        } catch (Exception e) {
            // keep the frames decoded so far
        }
        if (n == 0 || ch == 0) return null;
        return new Chan(Arrays.copyOf(s, n - n % ch), rate, ch);
    }

    // ---- channels ----

    static final class Chan {
        final short[] pcm;
        final int freq, chans, frames, hop;
        int flags;
        Chan src; // the source of a tempo stream
        float tempo, pitch, vol = 1;
        final ArrayList<Fx> fx = new ArrayList<>();
        // decoding: start of the current segment in source frames, output frames since, grain starts
        double base, g0, g1;
        long n, gk;
        // playback
        boolean playing;
        double ppos;
        long t0;
        RandomAccessFile enc;
        long encBytes;

        Chan(short[] pcm, int freq, int chans) {
            this.pcm = pcm;
            this.freq = freq;
            this.chans = chans;
            frames = pcm.length / chans;
            hop = Math.max(64, freq / 40);
            reset(0);
        }

        double rate() {
            return Math.max(0.05, 1 + tempo / 100.0);
        }

        double ratio() {
            return Math.pow(2, pitch / 12.0);
        }

        double srcPos() {
            return base + n * rate();
        }

        /** Starts a new segment at a source position, e.g. when tempo or pitch change. */
        void reset(double pos) {
            base = pos;
            n = 0;
            gk = 0;
            g1 = pos;
            g0 = pos - hop * ratio();
        }

        double playPos() {
            double p = ppos;
            if (playing) p += (System.nanoTime() - t0) / 1e9 * freq * rate();
            if (p >= frames) {
                if ((flags & BASS_SAMPLE_LOOP) != 0 && frames > 0) return p % frames;
                playing = false;
                ppos = p = frames;
            }
            return p;
        }

        int s(long i, int c) {
            return i < 0 || i >= frames ? 0 : pcm[(int) i * chans + c];
        }

        float at(int c, double x) {
            long i = (long) Math.floor(x);
            float f = (float) (x - i);
            return (s(i, c) * (1 - f) + s(i + 1, c) * f) / 32768f;
        }

        /**
         * Next output frames, tempo and pitch applied. Grains of 2 hops, read from the source at
         * the pitch ratio, are overlap-added every hop while the source advances by the tempo
         * ratio; each grain start is shifted a little to match the previous grain's waveform.
         */
        int render(float[] b, int max) {
            double r = rate(), p = ratio();
            int i = 0;
            for (; i < max; i++, n++) {
                double sp = base + n * r;
                if (sp >= frames) break;
                if (r == 1 && p == 1) {
                    for (int c = 0; c < chans; c++) b[i * chans + c] = at(c, sp);
                    continue;
                }
                long k = n / hop;
                int j = (int) (n - k * hop);
                while (gk < k) {
                    double g = grain(++gk, r, p);
                    g0 = g1;
                    g1 = g;
                }
                double sw = Math.sin(Math.PI * j / (2.0 * hop)), w = sw * sw;
                for (int c = 0; c < chans; c++)
                    b[i * chans + c] = (float) (w * at(c, g1 + j * p) + (1 - w) * at(c, g0 + (j + hop) * p));
            }
            return i;
        }

        double grain(long k, double r, double p) {
            long nom = Math.round(base + k * hop * r), tgt = Math.round(g1 + hop * p), best = nom;
            int len = (int) Math.min(hop * p, 4 * hop), step = Math.max(1, len / 128);
            double bv = corr(nom, tgt, len, step);
            for (long d = nom - freq / 150; d <= nom + freq / 150; d++) {
                double v = corr(d, tgt, len, step);
                if (v > bv) {
                    bv = v;
                    best = d;
                }
            }
            return best;
        }

        double corr(long a, long t, int len, int step) {
            double v = 0;
            for (int m = 0; m < len; m += step) v += (double) s(a + m, 0) * s(t + m, 0);
            return v;
        }
    }

    // ---- effects ----

    static final class Fx {
        final Chan ch;
        final int type, prio;
        Effect e;

        Fx(Chan ch, int type, int prio) {
            this.ch = ch;
            this.type = type;
            this.prio = prio;
        }
    }

    static Class<?> paramType(int type) {
        switch (type) {
            case BASS_FX_DX8_CHORUS: return BASS_DX8_CHORUS.class;
            case BASS_FX_DX8_DISTORTION: return BASS_DX8_DISTORTION.class;
            case BASS_FX_DX8_FLANGER: return BASS_DX8_FLANGER.class;
            case BASS_FX_DX8_PARAMEQ: return BASS_DX8_PARAMEQ.class;
            case BASS_FX_DX8_REVERB: return BASS_DX8_REVERB.class;
            case BASS_FX.BASS_FX_BFX_AUTOWAH: return BASS_FX.BASS_BFX_AUTOWAH.class;
            case BASS_FX.BASS_FX_BFX_CHORUS: return BASS_FX.BASS_BFX_CHORUS.class;
            case BASS_FX.BASS_FX_BFX_ECHO2: return BASS_FX.BASS_BFX_ECHO2.class;
            case BASS_FX.BASS_FX_BFX_FREEVERB: return BASS_FX.BASS_BFX_FREEVERB.class;
            default: return null;
        }
    }

    static float db(double v) {
        return (float) Math.pow(10, v / 20);
    }

    static Effect effect(Object o, int sr, int nch) {
        if (o instanceof BASS_DX8_CHORUS) {
            BASS_DX8_CHORUS p = (BASS_DX8_CHORUS) o;
            return dx8Delay(p.fWetDryMix, p.fDepth, p.fFeedback, p.fFrequency, p.lWaveform, p.fDelay, p.lPhase, sr, nch);
        }
        if (o instanceof BASS_DX8_FLANGER) {
            BASS_DX8_FLANGER p = (BASS_DX8_FLANGER) o;
            return dx8Delay(p.fWetDryMix, p.fDepth, p.fFeedback, p.fFrequency, p.lWaveform, p.fDelay, p.lPhase, sr, nch);
        }
        if (o instanceof BASS_DX8_DISTORTION) return new Distortion((BASS_DX8_DISTORTION) o, sr, nch);
        if (o instanceof BASS_DX8_PARAMEQ) {
            BASS_DX8_PARAMEQ p = (BASS_DX8_PARAMEQ) o;
            final Biquad q = Biquad.peak(p.fCenter, p.fBandwidth / 12, p.fGain, sr, nch);
            return new Effect() {
                float f(int c, float x) {
                    return q.f(c, x);
                }
            };
        }
        if (o instanceof BASS_DX8_REVERB) {
            BASS_DX8_REVERB p = (BASS_DX8_REVERB) o;
            float wet = Math.min(1, db(p.fReverbMix));
            return new Reverb(db(p.fInGain), (float) Math.sqrt(1 - wet * wet), wet, 1,
                    0.4f * (1 - p.fHighFreqRTRatio), p.fReverbTime / 1000, 0, sr, nch);
        }
        if (o instanceof BASS_FX.BASS_BFX_AUTOWAH) return new Wah((BASS_FX.BASS_BFX_AUTOWAH) o, sr, nch);
        if (o instanceof BASS_FX.BASS_BFX_CHORUS) {
            BASS_FX.BASS_BFX_CHORUS p = (BASS_FX.BASS_BFX_CHORUS) o;
            float lo = p.fMinSweep / 1000, hi = p.fMaxSweep / 1000;
            return new Delay(p.fDryMix, p.fWetMix, p.fFeedback, (lo + hi) / 2, (hi - lo) / 2, p.fRate, false, 0, sr, nch);
        }
        if (o instanceof BASS_FX.BASS_BFX_ECHO2) {
            BASS_FX.BASS_BFX_ECHO2 p = (BASS_FX.BASS_BFX_ECHO2) o;
            return new Delay(p.fDryMix, p.fWetMix, p.fFeedback, p.fDelay, 0, 0, false, 0, sr, nch);
        }
        BASS_FX.BASS_BFX_FREEVERB p = (BASS_FX.BASS_BFX_FREEVERB) o;
        return new Reverb(1, p.fDryMix, p.fWetMix, p.fWidth, 0.4f * p.fDamp, 0, 0.7f + 0.28f * p.fRoomSize, sr, nch);
    }

    /** DX8 chorus and flanger: percentages to fractions, delay in ms, phase 0..4 = -180..180 degrees. */
    static Effect dx8Delay(float mix, float depth, float fb, float hz, int wave, float ms, int phase, int sr, int nch) {
        float wet = mix / 100, d = ms / 1000;
        return new Delay(1 - wet, wet, fb / 100, d, d * depth / 100, hz, wave == 0, (phase - 2) / 4f, sr, nch);
    }

    /** Processes interleaved float samples in place, one sample at a time by default. */
    abstract static class Effect {
        float f(int c, float x) {
            return x;
        }

        void run(float[] b, int frames, int nch) {
            for (int i = 0; i < frames * nch; i++) b[i] = f(i % nch, b[i]);
        }
    }

    static final class Biquad {
        final double b0, b1, b2, a1, a2;
        final double[] z;

        Biquad(double b0, double b1, double b2, double a0, double a1, double a2, int nch) {
            this.b0 = b0 / a0;
            this.b1 = b1 / a0;
            this.b2 = b2 / a0;
            this.a1 = a1 / a0;
            this.a2 = a2 / a0;
            z = new double[2 * nch];
        }

        /** Peaking filter: centre Hz, bandwidth in octaves, gain in dB. */
        static Biquad peak(double hz, double oct, double gain, int sr, int nch) {
            double w = 2 * Math.PI * Math.min(hz, sr * 0.45) / sr, a = Math.pow(10, gain / 40);
            double al = Math.sin(w) * Math.sinh(Math.log(2) / 2 * Math.max(oct, 0.01) * w / Math.sin(w));
            return new Biquad(1 + al * a, -2 * Math.cos(w), 1 - al * a, 1 + al / a, -2 * Math.cos(w), 1 - al / a, nch);
        }

        /** Band-pass with 0 dB at the centre: centre and bandwidth in Hz. */
        static Biquad band(double hz, double bw, int sr, int nch) {
            double w = 2 * Math.PI * Math.min(hz, sr * 0.45) / sr, al = Math.sin(w) * Math.max(bw, 1) / (2 * hz);
            return new Biquad(al, 0, -al, 1 + al, -2 * Math.cos(w), 1 - al, nch);
        }

        float f(int c, float x) {
            double y = b0 * x + z[2 * c];
            z[2 * c] = b1 * x - a1 * y + z[2 * c + 1];
            z[2 * c + 1] = b2 * x - a2 * y;
            return (float) y;
        }
    }

    /** Delay line with an LFO-swept delay and feedback: chorus, flanger and echo. Times in seconds. */
    static final class Delay extends Effect {
        final float dry, wet, fb, base, depth, hz, phase;
        final boolean tri;
        final int sr;
        final float[][] buf;
        int w;
        double t;

        Delay(float dry, float wet, float fb, float base, float depth, float hz, boolean tri, float phase, int sr, int nch) {
            this.dry = dry;
            this.wet = wet;
            this.fb = Math.max(-0.99f, Math.min(0.99f, fb));
            this.base = Math.max(0, base);
            this.depth = Math.abs(depth);
            this.hz = hz;
            this.tri = tri;
            this.phase = phase;
            this.sr = sr;
            buf = new float[nch][(int) ((this.base + this.depth) * sr) + 3];
        }

        void run(float[] b, int frames, int nch) {
            int len = buf[0].length;
            for (int i = 0; i < frames; i++) {
                for (int c = 0; c < nch; c++) {
                    double ph = t + (c & 1) * phase, lfo = tri
                            ? 1 - 4 * Math.abs(ph + 0.25 - Math.floor(ph + 0.25) - 0.5) : Math.sin(2 * Math.PI * ph);
                    double rp = w - Math.max(1, (base + depth * lfo) * sr);
                    if (rp < 0) rp += len;
                    int i0 = (int) rp;
                    float f = (float) (rp - i0), x = b[i * nch + c];
                    float y = buf[c][i0] * (1 - f) + buf[c][(i0 + 1) % len] * f;
                    buf[c][w] = x + fb * y;
                    b[i * nch + c] = dry * x + wet * y;
                }
                w = (w + 1) % len;
                t += hz / sr;
            }
        }
    }

    /** Low-pass, gain by the edge, soft clipping, band-pass on the harmonics, output gain. */
    static final class Distortion extends Effect {
        final float gain, drive, a;
        final float[] lp;
        final Biquad bp;

        Distortion(BASS_DX8_DISTORTION p, int sr, int nch) {
            gain = db(p.fGain);
            drive = (float) Math.pow(10, p.fEdge / 50);
            a = (float) Math.exp(-2 * Math.PI * p.fPreLowpassCutoff / sr);
            lp = new float[nch];
            bp = Biquad.band(p.fPostEQCenterFrequency, p.fPostEQBandwidth, sr, nch);
        }

        float f(int c, float x) {
            lp[c] = (1 - a) * x + a * lp[c];
            return gain * bp.f(c, (float) Math.tanh(drive * lp[c]));
        }
    }

    /** Band-pass (state-variable filter) whose centre an LFO sweeps over fRange octaves above fFreq. */
    static final class Wah extends Effect {
        final BASS_FX.BASS_BFX_AUTOWAH p;
        final int sr;
        final float[] low, band, last;
        double t;

        Wah(BASS_FX.BASS_BFX_AUTOWAH p, int sr, int nch) {
            this.p = p;
            this.sr = sr;
            low = new float[nch];
            band = new float[nch];
            last = new float[nch];
        }

        void run(float[] b, int frames, int nch) {
            for (int i = 0; i < frames; i++) {
                double hz = p.fFreq * Math.pow(2, p.fRange * (0.5 - 0.5 * Math.cos(2 * Math.PI * t)));
                float f = (float) (2 * Math.sin(Math.PI * Math.min(hz, sr / 6.0) / sr)), q = 0.5f;
                t += p.fRate / sr;
                for (int c = 0; c < nch; c++) {
                    float x = b[i * nch + c], in = x + Math.max(-0.95f, Math.min(0.95f, p.fFeedback)) * last[c];
                    low[c] += f * band[c];
                    band[c] += f * (in - low[c] - q * band[c]);
                    last[c] = band[c] * q;
                    b[i * nch + c] = p.fDryMix * x + p.fWetMix * last[c];
                }
            }
        }
    }

    /**
     * Comb filters with damped feedback into all-pass filters. The comb feedback comes from the
     * room size, or from a reverb time (seconds) when that is above 0.
     */
    static final class Reverb extends Effect {
        static final int[] COMB = {1116, 1277, 1422, 1557}, AP = {556, 341};
        final float in, dry, wet1, wet2, damp;
        final float[] fb = new float[4], fs, w;
        final float[][] cb, ab;
        final int[] ci, ai;

        Reverb(float in, float dry, float wet, float width, float damp, double time, float room, int sr, int nch) {
            this.in = in * 0.03f;
            this.dry = dry;
            wet1 = wet * (width / 2 + 0.5f);
            wet2 = wet * (1 - width) / 2;
            this.damp = damp;
            cb = new float[nch * 4][];
            ab = new float[nch * 2][];
            ci = new int[nch * 4];
            ai = new int[nch * 2];
            fs = new float[nch * 4];
            w = new float[nch];
            for (int c = 0; c < nch; c++) {
                for (int j = 0; j < 4; j++) cb[c * 4 + j] = new float[COMB[j] * sr / 44100 + (c & 1) * 23];
                for (int j = 0; j < 2; j++) ab[c * 2 + j] = new float[AP[j] * sr / 44100 + (c & 1) * 23];
            }
            for (int j = 0; j < 4; j++)
                fb[j] = time > 0 ? (float) Math.min(0.98, Math.pow(10, -3 * cb[j].length / (time * sr))) : room;
        }

        void run(float[] b, int frames, int nch) {
            for (int i = 0; i < frames; i++) {
                for (int c = 0; c < nch; c++) {
                    float x = b[i * nch + c] * in, y = 0;
                    for (int j = 0; j < 4; j++) {
                        int k = c * 4 + j;
                        float o = cb[k][ci[k]];
                        fs[k] = o * (1 - damp) + fs[k] * damp;
                        cb[k][ci[k]] = x + fs[k] * fb[j];
                        ci[k] = (ci[k] + 1) % cb[k].length;
                        y += o;
                    }
                    for (int j = 0; j < 2; j++) {
                        int k = c * 2 + j;
                        float o = ab[k][ai[k]];
                        ab[k][ai[k]] = y + o * 0.5f;
                        ai[k] = (ai[k] + 1) % ab[k].length;
                        y = o - y;
                    }
                    w[c] = y;
                }
                for (int c = 0; c < nch; c++)
                    b[i * nch + c] = b[i * nch + c] * dry + w[c] * wet1 + w[(c ^ 1) < nch ? c ^ 1 : c] * wet2;
            }
        }
    }
}
