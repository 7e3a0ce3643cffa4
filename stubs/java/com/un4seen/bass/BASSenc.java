/*
 * Stand-in for the BASSenc add-on of the BASS audio library (a native library that no registry
 * serves), written for this app: it writes the channel's data to a 16-bit PCM WAV file.
 */
package com.un4seen.bass;

import java.io.IOException;
import java.io.RandomAccessFile;

public class BASSenc {
    public static final int BASS_ENCODE_PCM = 64;
    public static final int BASS_ENCODE_AUTOFREE = 0x40000;

    /**
     * Every byte that BASS_ChannelGetData returns for the channel from now on goes to the file;
     * its header is completed when the channel is freed. Returns 0 if the file can't be written.
     */
    public static int BASS_Encode_Start(int handle, String file, int flags, Object proc, Object user) {
        synchronized (BASS.class) {
            BASS.Chan c = BASS.chan(handle);
            if (c == null) return 0;
            try {
                RandomAccessFile f = new RandomAccessFile(file, "rw");
                f.setLength(0);
                BASS.wavHeader(f, c);
                c.enc = f;
            } catch (IOException e) {
                return BASS.err(BASS.BASS_ERROR_CREATE);
            }
            BASS.ok();
            return BASS.next++;
        }
    }
}
