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

    /** Ends the encoding, if one runs; a failed one leaves no usable file, which the muxer refuses. */
    public void uninit() {
        if (ffmpeg == null) return;
        try {
            ffmpeg.getOutputStream().close();
            ffmpeg.waitFor();
        } catch (IOException | InterruptedException e) {
            ffmpeg.destroy();
        }
        ffmpeg = null;
    }
}
