/*
 * Exercises the two calls the engine makes on OFActivity, under Robolectric. compress runs the
 * WAV-to-M4A task by hand: the background step on a paused executor, then the main looper for the
 * results. It returns what reached Pd, which the PdBase stub only logs under the tag Pd. The
 * encoding tests need ffmpeg and ffprobe on the path, both to make the input and to inspect the
 * output. share fakes an installed SoundCloud at a given versionCode, calls shareOnSoundCloud and
 * builds the SoundCloudUploader that OFActivity started from that exact intent.
 */
package net.norvoza.ninjaJamm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The calls that the engine makes on OFActivity: compressRecording and shareOnSoundCloud. */
@RunWith(RobolectricTestRunner.class)
public class OFActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and cache
     * directory.
     */
    final OFActivity activity = Robolectric.buildActivity(OFActivity.class).setup().get();
    final File dir = activity.getCacheDir();

    /** Returns the messages that the Pd patch got. */
    List<String> compress(String wav, String m4a) {
        PausedExecutorService background = new PausedExecutorService();
        // The executor must be set before compressRecording. The task's background work then waits
        // until runAll, and the idle after it delivers progress and completion on the main thread.
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity.compressRecording(wav, m4a);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Each logged line is the receiver, the message and the arguments joined by spaces, so
        // "AAC done" means receiver AAC and message done.
        return ShadowLog.getLogsForTag("Pd").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    static String run(String... command) throws Exception {
        // Only standard output is read, and it is trimmed. The call returns once that output ends.
        return new String(new ProcessBuilder(command).start().getInputStream().readAllBytes()).trim();
    }

    @Test
    public void recordingIsCompressedToM4A() throws Exception {
        // The same check runs for a mono and for a stereo recording.
        for (int channels = 1; channels <= 2; channels++) {
            File wav = new File(dir, channels + ".wav"), m4a = new File(dir, channels + ".m4a");
            // ffmpeg's lavfi sine source writes a one-second tone as a WAV file with the given
            // channel count.
            run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=d=1", "-ac", "" + channels, wav.getPath());
            // Earlier Pd logs are cleared so that pd holds only this round's messages.
            ShadowLog.clear();

            List<String> pd = compress(wav.getPath(), m4a.getPath());

            // The first message must be a progress fraction below 1, and the last must be
            // completion.
            assertTrue(pd.get(0), pd.get(0).startsWith("AAC progress 0."));
            assertEquals("AAC done", pd.get(pd.size() - 1));
            // The ADTS file between the two steps, named after the M4A with .aac appended, must be
            // gone once muxing is done.
            assertFalse(new File(m4a + ".aac").exists());
            String found = run("ffprobe", "-v", "error", "-show_entries",
                    "format=format_name,duration:stream=codec_name,channels", "-of", "csv=p=0", m4a.getPath());
            // ffprobe prints the stream line first (codec aac and the channel count), then the
            // format line (the mov,mp4 name list and a duration of 1.0, optionally followed by
            // more digits).
            assertTrue(found, found.matches("aac," + channels + "\n\"mov,mp4,.*\",1\\.0\\d*"));
        }
    }

    @Test
    public void unreadableRecordingEndsInErrorAndLeavesNoFile() {
        File m4a = new File(dir, "none.m4a");

        // A missing input produces the error message alone, with no progress before it.
        assertEquals(List.of("AAC error"), compress(new File(dir, "none.wav").getPath(), m4a.getPath()));
        assertFalse(m4a.exists() || new File(m4a + ".aac").exists());
    }

    /** With SoundCloud at that versionCode (0: not installed). */
    SoundCloudUploader share(int version) {
        // Version 0 skips the install, so the package manager knows no SoundCloud.
        if (version > 0) {
            PackageInfo soundCloud = new PackageInfo();
            soundCloud.packageName = "com.soundcloud.android";
            soundCloud.versionCode = version;
            shadowOf(activity.getPackageManager()).installPackage(soundCloud);
        }
        activity.shareOnSoundCloud("/sdcard/jam.m4a");
        Intent started = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(SoundCloudUploader.class, started).setup().get();
    }

    @Test
    public void recordingIsSharedThroughSoundCloudAndTheAnswerShown() throws Exception {
        SoundCloudUploader uploader = share(22);
        IntentForResult request = null;
        // The test polls for up to about 5 seconds (100 tries of 50 ms) until the uploader has
        // asked SoundCloud for a result.
        for (int i = 0; i < 100 && (request = shadowOf(uploader).getNextStartedActivityForResult()) == null; i++) {
            Thread.sleep(50);
        }
        Intent intent = request.intent;
        assertEquals(2, request.requestCode);
        assertEquals("com.soundcloud.android.SHARE", intent.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/jam.m4a")), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("NodeBeat Demo", intent.getStringExtra("com.soundcloud.android.extra.title"));
        assertTrue(intent.getBooleanExtra("com.soundcloud.android.extra.public", false));
        assertArrayEquals(new String[] {"Ninja Tune", "NinjaJamm"},
                intent.getStringArrayExtra("com.soundcloud.android.extra.tags"));

        // receiveResult hands the uploader the result for that request. RESULT_OK must give the
        // uploading toast, and RESULT_CANCELED the login hint.
        shadowOf(uploader).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("Uploading to SoundCloud", ShadowToast.getTextOfLatestToast());
        shadowOf(uploader).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals("Something went wrong, are you logged into SoundCloud?", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingOrTooOldSoundCloudOpensTheStore() {
        // 0 means not installed and 21 is one below the 22 that shares in the test above, so both
        // must send the user to the store.
        for (int version : new int[] {0, 21}) {
            SoundCloudUploader uploader = share(version);

            assertEquals("Please install SoundCloud", ShadowToast.getTextOfLatestToast());
            Intent store = shadowOf(uploader).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.soundcloud.android", store.getDataString());
        }
    }
}
