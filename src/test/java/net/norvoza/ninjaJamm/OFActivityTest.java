package net.norvoza.ninjaJamm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The calls that the engine makes on OFActivity: J4 compressRecording, J5 shareOnSoundCloud. */
@RunWith(RobolectricTestRunner.class)
public class OFActivityTest {

    final OFActivity activity = Robolectric.buildActivity(OFActivity.class).setup().get();
    final File dir = activity.getCacheDir();

    /** Runs the compression to its end; returns the messages that the Pd patch got. */
    List<String> compress(String wav, String m4a) {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity.compressRecording(wav, m4a);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Pd").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void recordingIsCompressedToM4A() throws Exception {
        for (int channels = 1; channels <= 2; channels++) {
            int rate = 44100, bytes = rate * channels * 2;
            ByteBuffer wav = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2)
                    .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(bytes);
            for (int i = 0; wav.hasRemaining(); i++) wav.putShort((short) (8000 * Math.sin(i / 8.0)));
            File in = new File(dir, channels + ".wav"), m4a = new File(dir, channels + ".m4a");
            Files.write(in.toPath(), wav.array());
            ShadowLog.clear();

            List<String> pd = compress(in.getPath(), m4a.getPath());

            assertTrue(pd.get(0), pd.get(0).startsWith("AAC progress 0."));
            assertEquals("AAC done", pd.get(pd.size() - 1));
            assertFalse(new File(m4a + ".aac").exists());
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=format_name,duration:stream=codec_name,channels", "-of", "csv=p=0", m4a.getPath()).start();
            String found = new String(probe.getInputStream().readAllBytes()).trim();
            assertTrue(found, found.matches("aac," + channels + "\n\"mov,mp4,.*\",1\\.0\\d*"));
        }
    }

    @Test
    public void unreadableRecordingEndsInErrorAndLeavesNoFile() {
        File m4a = new File(dir, "none.m4a");

        assertEquals(List.of("AAC error"), compress(new File(dir, "none.wav").getPath(), m4a.getPath()));
        assertFalse(m4a.exists() || new File(m4a + ".aac").exists());
    }
}
