// Stand-in for the WAV header reader of the AAC encoding library, which no registry serves.
package com.todoroo.aacenc;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WaveHeader {

    private int numChannels, sampleRate, bitsPerSample, numBytes;

    /** Reads up to the data chunk's samples. */
    public void read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        String riff = chunkId(data);
        data.readInt();
        if (!riff.equals("RIFF") || !chunkId(data).equals("WAVE")) throw new IOException("not a WAV file");
        while (true) {
            String id = chunkId(data);
            int size = Integer.reverseBytes(data.readInt());
            if (id.equals("data")) {
                numBytes = size;
                return;
            }
            int skip = size + (size & 1);
            if (id.equals("fmt ")) {
                data.readShort();
                numChannels = Short.reverseBytes(data.readShort());
                sampleRate = Integer.reverseBytes(data.readInt());
                data.readInt();
                data.readShort();
                bitsPerSample = Short.reverseBytes(data.readShort());
                skip -= 16;
            }
            data.skipBytes(skip);
        }
    }

    private static String chunkId(DataInputStream data) throws IOException {
        byte[] id = new byte[4];
        data.readFully(id);
        return new String(id, "US-ASCII");
    }

    public int getNumBytes() { return numBytes; }

    public int getNumChannels() { return numChannels; }

    public int getSampleRate() { return sampleRate; }

    public int getBitsPerSample() { return bitsPerSample; }
}
