// Stand-in for the native AAC encoder library, which no registry serves: Debian's ffmpeg encodes
// the PCM samples to an ADTS file.
package com.todoroo.aacenc;

import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;

public class AACEncoder {

    private Process ffmpeg;

    public void init(int bitrate, int channels, int sampleRate, int bitsPerSample, String outputFile)
            throws IOException {
        String format = bitsPerSample == 8 ? "u8" : "s" + bitsPerSample + "le";
        ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-f", format, "-ar", "" + sampleRate,
                "-ac", "" + channels, "-i", "pipe:0", "-c:a", "aac", "-b:a", "" + bitrate,
                "-f", "adts", outputFile)
                .redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD).start();
    }

    public void encode(byte[] buffer) throws IOException {
        ffmpeg.getOutputStream().write(buffer);
    }

    public void uninit() throws IOException, InterruptedException {
        ffmpeg.getOutputStream().close();
        if (ffmpeg.waitFor() != 0) throw new IOException("ffmpeg could not encode");
    }
}
