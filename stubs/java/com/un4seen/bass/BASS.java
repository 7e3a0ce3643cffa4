/*
 * Stand-in for the BASS audio library (a native library that no registry serves), written for
 * this app in plain Java with only the members it uses. A stream is decoded whole to 16-bit PCM
 * (WAV read directly, MP3 through JLayer); tempo, pitch, effects and volume are applied to the
 * samples as they are read. The sound device is a stand-in: playing makes no sound, it only moves
 * the position with the clock.
 */
package com.un4seen.bass;

import java.io.*;
import java.nio.*;
import java.util.*;

import javazoom.jl.decoder.*;

public class BASS {
    public static final int BASS_OK = 0, BASS_ERROR_FILEOPEN = 2, BASS_ERROR_HANDLE = 5, BASS_ERROR_ILLTYPE = 19,
            BASS_ERROR_ILLPARAM = 20, BASS_ERROR_CREATE = 33, BASS_ERROR_DECODE = 38, BASS_ERROR_FILEFORM = 41,
            BASS_ERROR_ENDED = 45;
    public static final int BASS_SAMPLE_LOOP = 4, BASS_MUSIC_RAMP = 0x200, BASS_MUSIC_PRESCAN = 0x20000,
            BASS_STREAM_DECODE = 0x200000, BASS_POS_BYTE = 0, BASS_ATTRIB_VOL = 2;
    public static final int BASS_FX_DX8_CHORUS = 0, BASS_FX_DX8_DISTORTION = 2, BASS_FX_DX8_FLANGER = 4,
            BASS_FX_DX8_PARAMEQ = 7, BASS_FX_DX8_REVERB = 8;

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

    /** The same fields as the chorus. */
    public static class BASS_DX8_FLANGER extends BASS_DX8_CHORUS {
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

    static boolean fail(int code) {
        error.set(code);
        return false;
    }

    static boolean ok() {
        error.set(BASS_OK);
        return true;
    }

    static synchronized int add(Object o) {
        ok();
        handles.put(next, o);
        return next++;
    }

    static Chan chan(int handle) {
        Object o = handles.get(handle);
        if (o instanceof Chan) return (Chan) o;
        err(BASS_ERROR_HANDLE);
        return null;
    }

    /**
     * Every argument is ignored and the call always succeeds, while BASS opens the chosen output
     * device at the given rate and can fail, for instance with BASS_ERROR_ALREADY when it has
     * already been initialised.
     */
    public static boolean BASS_Init(int device, int freq, int flags) {
        return ok();
    }

    /** The error of the last call made on this thread, 0 after a success. */
    public static int BASS_ErrorGetCode() {
        Integer e = error.get();
        return e == null ? 0 : e;
    }

    /** Decodes the whole file (outside the lock, so that other threads are not held up). */
    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        // The offset and length are ignored, so the whole file is read from its start, unlike
        // BASS, which can start a stream at an offset in the file and limit it to a length. The
        // flags are only stored. Only 16-bit PCM WAV and MP3 are recognised, whereas BASS also
        // opens other WAV sample formats and OGG Vorbis.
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
        return add(c);
    }

    /** MOD music is not supported. */
    public static int BASS_MusicLoad(String file, long offset, int length, int flags, int freq) {
        // All arguments are ignored and every file fails with BASS_ERROR_FILEFORM, whereas BASS
        // loads MOD, XM, IT, S3M, MTM, MO3 and UMX music.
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
                wavHeader(c.enc, c);
                c.enc.close();
            } catch (IOException ignored) {
            }
            c.enc = null;
        }
        if (c.src != null && (c.flags & BASS_FX.BASS_FX_FREESOURCE) != 0) free(c.src);
    }

    /** Writes the 44-byte header of a WAV file for the data that follows it. */
    static void wavHeader(RandomAccessFile f, Chan c) throws IOException {
        int bytes = (int) Math.max(0, f.length() - 44);
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) c.chans).putInt(c.freq).putInt(c.freq * c.chans * 2).putShort((short) (c.chans * 2))
                .putShort((short) 16).put("data".getBytes()).putInt(bytes);
        f.seek(0);
        f.write(h.array());
        f.seek(44 + bytes);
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
        // Tempo and pitch are accepted on any channel here, but BASS takes them only on a stream
        // made by BASS_FX_TempoCreate. Any attribute other than volume, tempo and pitch fails with
        // BASS_ERROR_ILLTYPE, including ones BASS accepts, such as pan or sample rate.
        Chan c = chan(handle);
        if (c == null) return false;
        if (attrib == BASS_ATTRIB_VOL) c.vol = value;
        else if (attrib != BASS_FX.BASS_ATTRIB_TEMPO && attrib != BASS_FX.BASS_ATTRIB_TEMPO_PITCH) return fail(BASS_ERROR_ILLTYPE);
        else {
            double pos = c.srcPos(), played = c.playPos();
            if (attrib == BASS_FX.BASS_ATTRIB_TEMPO) c.tempo = value;
            else c.pitch = value;
            c.reset(pos);
            c.ppos = played;
            c.t0 = System.nanoTime();
        }
        return ok();
    }

    /** Effects run in priority order, higher first. */
    public static synchronized int BASS_ChannelSetFX(int handle, int type, int priority) {
        Chan c = chan(handle);
        if (c == null) return 0;
        if (paramType(type) == null) return err(BASS_ERROR_ILLTYPE);
        Fx f = new Fx(c, type, priority);
        int i = 0;
        while (i < c.fx.size() && c.fx.get(i).prio >= priority) i++;
        c.fx.add(i, f);
        return add(f);
    }

    public static synchronized boolean BASS_ChannelRemoveFX(int handle, int fx) {
        Chan c = chan(handle);
        if (c == null) return false;
        Object f = handles.get(fx);
        if (!(f instanceof Fx) || ((Fx) f).ch != c) return fail(BASS_ERROR_HANDLE);
        c.fx.remove(f);
        handles.remove(fx);
        return ok();
    }

    /** Takes the structure of the effect's type; until then the effect passes the sound through. */
    public static synchronized boolean BASS_FXSetParameters(int fx, Object params) {
        Object o = handles.get(fx);
        if (!(o instanceof Fx)) return fail(BASS_ERROR_HANDLE);
        Fx f = (Fx) o;
        if (params == null || params.getClass() != paramType(f.type)) return fail(BASS_ERROR_ILLPARAM);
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
        // The mode is ignored and the result is always in bytes, unlike BASS, which reads the mode
        // to choose the unit.
        Chan c = chan(handle);
        if (c == null) return -1;
        ok();
        return (long) c.frames * c.chans * 2;
    }

    /** The source position: where decoding is, or for a channel that plays, where playing is. */
    public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
        // The mode is ignored here as well, so the position is always in bytes.
        Chan c = chan(handle);
        if (c == null) return -1;
        ok();
        return (long) Math.min((c.flags & BASS_STREAM_DECODE) != 0 ? c.srcPos() : c.playPos(), c.frames) * c.chans * 2;
    }

    /** Puts the next processed 16-bit samples at the start of the buffer; -1 at the end. */
    public static synchronized int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Chan c = chan(handle);
        if (c == null) return -1;
        // The length is read only as a byte count, but BASS also accepts flags combined into it,
        // such as BASS_DATA_FLOAT or an FFT request, and this stub does not handle them. Each call
        // also advances the decoding position, even for a channel that plays, whereas BASS returns
        // data from a playing channel's playback buffer without consuming it.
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
            int v = Math.max(-32768, Math.min(32767, Math.round(b[i] * c.vol * 32768)));
            out[2 * i] = (byte) v;
            out[2 * i + 1] = (byte) (v >> 8);
        }
        ByteBuffer d = buffer.duplicate();
        d.clear();
        d.put(out);
        try {
            if (c.enc != null) c.enc.write(out);
        } catch (IOException ignored) {
        }
        ok();
        return out.length;
    }

    public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
        Chan c = chan(handle);
        if (c == null) return false;
        if ((c.flags & BASS_STREAM_DECODE) != 0) return fail(BASS_ERROR_DECODE);
        double p = restart ? 0 : c.playPos();
        c.ppos = p >= c.frames ? 0 : p;
        c.t0 = System.nanoTime();
        c.playing = true;
        return ok();
    }

    /**
     * This always succeeds on a valid handle, whether the channel is playing, already paused or
     * decoding. BASS fails in those cases with BASS_ERROR_NOPLAY or BASS_ERROR_DECODE.
     */
    public static synchronized boolean BASS_ChannelPause(int handle) {
        Chan c = chan(handle);
        if (c == null) return false;
        c.ppos = c.playPos();
        c.playing = false;
        return ok();
    }

    // ---- decoding ----

    static boolean tag(byte[] b, int p, String t) {
        return p + t.length() <= b.length && new String(b, p, t.length()).equals(t);
    }

    static int le(byte[] b, int p, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) v = v << 8 | (b[p + i] & 255);
        return v;
    }

    /** A RIFF WAVE file of 16-bit PCM, or null. */
    static Chan wav(byte[] b) {
        if (!tag(b, 0, "RIFF") || !tag(b, 8, "WAVE")) return null;
        int ch = 0, rate = 0, bits = 0;
        for (long p = 12; p + 8 <= b.length; ) {
            int q = (int) p;
            long size = le(b, q + 4, 4) & 0xFFFFFFFFL;
            if (tag(b, q, "fmt ") && q + 24 <= b.length) {
                if (le(b, q + 8, 2) != 1 && le(b, q + 8, 2) != 0xFFFE) return null;
                ch = le(b, q + 10, 2);
                rate = le(b, q + 12, 4);
                bits = le(b, q + 22, 2);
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
        if (p + 4 > b.length || (b[p] & 255) != 255 || (b[p + 1] & 0xE6) != 0xE2) return 0;
        int ver = b[p + 1] >> 3 & 3, bi = b[p + 2] >> 4 & 15, si = b[p + 2] >> 2 & 3;
        if (ver == 1 || bi == 0 || bi == 15 || si == 3) return 0;
        int rate = new int[]{44100, 48000, 32000}[si] >> (ver == 3 ? 0 : ver == 2 ? 1 : 2);
        return (ver == 3 ? 144000 * KBPS1[bi] : 72000 * KBPS2[bi]) / rate + (b[p + 2] >> 1 & 1);
    }

    /** MP3: two frame headers in a row (after any ID3v2 tag), then whatever JLayer decodes. */
    static Chan mp3(byte[] b) {
        int p = 0, n = 0, rate = 0, ch = 0;
        if (tag(b, 0, "ID3") && b.length > 10)
            p = ((b[5] & 0x10) != 0 ? 20 : 10) + ((b[6] & 127) << 21 | (b[7] & 127) << 14 | (b[8] & 127) << 7 | (b[9] & 127));
        int end = Math.min(b.length, p + 65536);
        while (p < end && (frameLen(b, p) == 0 || frameLen(b, p + frameLen(b, p)) == 0)) p++;
        if (p >= end) return null;
        short[] s = new short[1 << 16];
        try {
            Bitstream bs = new Bitstream(new ByteArrayInputStream(b, p, b.length - p));
            Decoder dec = new Decoder();
            for (Header h; (h = bs.readFrame()) != null; bs.closeFrame()) {
                SampleBuffer o = (SampleBuffer) dec.decodeFrame(h, bs);
                rate = o.getSampleFrequency();
                ch = o.getChannelCount();
                int len = o.getBufferLength();
                if (n + len > s.length) s = Arrays.copyOf(s, 2 * (n + len));
                System.arraycopy(o.getBuffer(), 0, s, n, len);
                n += len;
            }
        } catch (Exception e) {
            // keep the frames decoded so far
        }
        return n == 0 ? null : new Chan(Arrays.copyOf(s, n - n % ch), rate, ch);
    }

    // ---- channels ----

    static final class Chan {
        final short[] pcm;
        final int freq, chans, frames, hop;
        int flags;
        Chan src; // the source of a tempo stream
        float tempo, pitch, vol = 1;
        final ArrayList<Fx> fx = new ArrayList<>();
        double base, g0, g1; // decoding: segment start (source frames), starts of the last 2 grains
        long n, gk; // output frames since the segment start, index of the last grain
        boolean playing;
        double ppos; // playing position (source frames) at time t0
        long t0;
        RandomAccessFile enc;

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

        /** Starts a new segment at a source position, as when tempo or pitch change. */
        void reset(double pos) {
            base = g1 = pos;
            n = gk = 0;
            g0 = pos - hop * ratio();
        }

        double playPos() {
            double p = ppos + (playing ? (System.nanoTime() - t0) / 1e9 * freq * rate() : 0);
            if (p < frames) return p;
            if ((flags & BASS_SAMPLE_LOOP) != 0 && frames > 0) return p % frames;
            playing = false;
            return ppos = frames;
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
         * The next output frames, tempo and pitch applied: grains of 2 hops, read from the source
         * at the pitch ratio, are overlap-added every hop while the source advances by the tempo
         * ratio; each grain start moves a little to match the previous grain's waveform.
         */
        int render(float[] b, int max) {
            double r = rate(), p = ratio();
            int i = 0;
            for (; i < max && base + n * r < frames; i++, n++) {
                if (r == 1 && p == 1) {
                    for (int c = 0; c < chans; c++) b[i * chans + c] = at(c, base + n);
                    continue;
                }
                long k = n / hop;
                int j = (int) (n - k * hop);
                while (gk < k) {
                    double g = grain(++gk, r, p);
                    g0 = g1;
                    g1 = g;
                }
                double w = Math.pow(Math.sin(Math.PI * j / (2.0 * hop)), 2);
                for (int c = 0; c < chans; c++)
                    b[i * chans + c] = (float) (w * at(c, g1 + j * p) + (1 - w) * at(c, g0 + (j + hop) * p));
            }
            return i;
        }

        /** Start of grain k: near its nominal place, where it best continues grain k-1. */
        long grain(long k, double r, double p) {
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
        if (o instanceof BASS_DX8_CHORUS) { // or flanger: percentages to fractions, phase 0..4 = -180..180 degrees
            BASS_DX8_CHORUS p = (BASS_DX8_CHORUS) o;
            float wet = p.fWetDryMix / 100, d = p.fDelay / 1000;
            return new Delay(1 - wet, wet, p.fFeedback / 100, d, d * p.fDepth / 100, p.fFrequency, p.lWaveform == 0,
                    (p.lPhase - 2) / 4f, sr, nch);
        }
        if (o instanceof BASS_DX8_DISTORTION) return new Distortion((BASS_DX8_DISTORTION) o, sr, nch);
        if (o instanceof BASS_DX8_PARAMEQ) {
            BASS_DX8_PARAMEQ p = (BASS_DX8_PARAMEQ) o;
            return Biquad.peak(p.fCenter, p.fBandwidth / 12, p.fGain, sr, nch);
        }
        if (o instanceof BASS_DX8_REVERB) { // the mix sets the wet level and keeps the power
            BASS_DX8_REVERB p = (BASS_DX8_REVERB) o;
            float wet = Math.min(1, db(p.fReverbMix));
            return new Reverb(2.5f * db(p.fInGain), (float) Math.sqrt(1 - wet * wet), wet, 1,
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

    /** Processes interleaved float samples in place, by default one sample at a time. */
    abstract static class Effect {
        float f(int c, float x) {
            return x;
        }

        void run(float[] b, int frames, int nch) {
            for (int i = 0; i < frames * nch; i++) b[i] = f(i % nch, b[i]);
        }
    }

    static final class Biquad extends Effect {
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

    /** A delay line with feedback, its delay swept by an LFO: chorus, flanger, echo. Times in s. */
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
            for (int i = 0; i < frames; i++, w = (w + 1) % len, t += hz / sr) {
                for (int c = 0; c < nch; c++) {
                    double ph = t + (c & 1) * phase, u = ph + 0.25 - Math.floor(ph + 0.25);
                    double lfo = tri ? 1 - 4 * Math.abs(u - 0.5) : Math.sin(2 * Math.PI * ph);
                    double rp = w - Math.max(1, (base + depth * lfo) * sr);
                    if (rp < 0) rp += len;
                    int i0 = (int) rp;
                    float f = (float) (rp - i0), x = b[i * nch + c];
                    float y = buf[c][i0] * (1 - f) + buf[c][(i0 + 1) % len] * f;
                    buf[c][w] = x + fb * y;
                    b[i * nch + c] = dry * x + wet * y;
                }
            }
        }
    }

    /** Low-pass, gain from the edge, soft clipping, band-pass on the harmonics, output gain. */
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

    /** A band-pass (state-variable filter) swept by an LFO over fRange octaves above fFreq. */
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
            float fb = Math.max(-0.95f, Math.min(0.95f, p.fFeedback));
            for (int i = 0; i < frames; i++, t += p.fRate / sr) {
                double hz = p.fFreq * Math.pow(2, p.fRange * (0.5 - 0.5 * Math.cos(2 * Math.PI * t)));
                float f = (float) (2 * Math.sin(Math.PI * Math.min(hz, sr / 6.0) / sr));
                for (int c = 0; c < nch; c++) {
                    float x = b[i * nch + c];
                    low[c] += f * band[c];
                    band[c] += f * (x + fb * last[c] - low[c] - 0.5f * band[c]);
                    last[c] = band[c] * 0.5f;
                    b[i * nch + c] = p.fDryMix * x + p.fWetMix * last[c];
                }
            }
        }
    }

    /** Comb filters with damped feedback, from the room size or a reverb time in s, then all-passes. */
    static final class Reverb extends Effect {
        static final int[] LEN = {1116, 1277, 1422, 1557, 556, 341}; // 4 combs, 2 all-passes at 44.1 kHz
        final float in, dry, wet1, wet2, damp;
        final float[] fb = new float[4], lp, w;
        final float[][] d;
        final int[] at;

        Reverb(float in, float dry, float wet, float width, float damp, double time, float room, int sr, int nch) {
            this.in = in * 0.03f;
            this.dry = dry;
            wet1 = wet * (width / 2 + 0.5f);
            wet2 = wet * (1 - width) / 2;
            this.damp = damp;
            d = new float[nch * 6][];
            at = new int[nch * 6];
            lp = new float[nch * 4];
            w = new float[nch];
            for (int k = 0; k < nch * 6; k++) d[k] = new float[LEN[k % 6] * sr / 44100 + (k / 6 & 1) * 23];
            for (int j = 0; j < 4; j++)
                fb[j] = time > 0 ? (float) Math.min(0.98, Math.pow(10, -3 * d[j].length / (time * sr))) : room;
        }

        void run(float[] b, int frames, int nch) {
            for (int i = 0; i < frames; i++) {
                for (int c = 0; c < nch; c++) {
                    float x = b[i * nch + c] * in, y = 0;
                    for (int j = 0; j < 6; j++) {
                        int k = c * 6 + j;
                        float o = d[k][at[k]];
                        if (j < 4) {
                            lp[c * 4 + j] = o * (1 - damp) + lp[c * 4 + j] * damp;
                            d[k][at[k]] = x + lp[c * 4 + j] * fb[j];
                            y += o;
                        } else {
                            d[k][at[k]] = y + o * 0.5f;
                            y = o - y;
                        }
                        at[k] = (at[k] + 1) % d[k].length;
                    }
                    w[c] = y;
                }
                for (int c = 0; c < nch; c++)
                    b[i * nch + c] = b[i * nch + c] * dry + w[c] * wet1 + w[(c ^ 1) < nch ? c ^ 1 : c] * wet2;
            }
        }
    }
}
