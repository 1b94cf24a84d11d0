// Stand-in for the AAC-to-M4A muxer of the AAC encoding library, which no registry serves:
// Debian's ffmpeg copies the AAC stream into an MP4 container.
package com.todoroo.aacenc;

import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;

public class AACToM4A {

    public void convert(String infile, String outfile) throws IOException {
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-i", infile, "-c", "copy", outfile)
                .redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD).start();
        try {
            if (ffmpeg.waitFor() != 0) throw new IOException("ffmpeg could not convert " + infile);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }
}
