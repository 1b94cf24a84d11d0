/*
 * Drives the app through Robolectric as Android runs it: the Application's Parse setup, the
 * launcher, push broadcasts and PushActivity. The two helpers carry every push test. broadcast
 * delivers a payload under the com.parse.Data extra to this package only, then idles the main
 * looper so the receiver has run before any assertion. assertAppOpenedWith takes the next started
 * activity and checks that it is OFActivity, started with exactly the new-task flag and carrying
 * the payload unchanged.
 */
package com.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import net.norvoza.ninjaJamm.OFActivity;
import net.norvoza.ninjaJamm.PushActivity;
import net.norvoza.ninjaJamm.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app as Android runs it. In com.parse to read the state of Parse. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The alert is the text that the notification and PushActivity must show, and push_hash is
     * what the open test later looks for in the stored tracking command.
     */
    static final String PUSH = "{\"alert\":\"Jam tonight\",\"push_hash\":\"abc\"}";
    final Application app = RuntimeEnvironment.getApplication();

    void broadcast(String action, String json) {
        // setPackage keeps the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("com.parse.Data", json));
        // Without this idle the receiver would still be queued and the assertions would see no
        // file, notification or started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void assertAppOpenedWith(String json) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // and not the same one again.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OFActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertEquals(json, started.getStringExtra("com.parse.Data"));
    }

    @Test
    public void applicationInitialisesParseAndTheLauncherOpens() {
        // Parse keeps its configuration in static state, so these values show that the
        // Application's onCreate ran Parse.initialize with the built id and server.
        assertEquals("ninjaJamm", ParsePlugins.get().applicationId());
        assertEquals("http://localhost:1337/parse/", ParseRESTCommand.server.toString());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(OFActivity.class.getName(), launch.getComponent().getClassName());
        // setup takes the launcher activity through create, start and resume, and isFinishing
        // false shows that OFActivity stays open when it is started with no extras.
        assertFalse(Robolectric.buildActivity(OFActivity.class, launch).setup().get().isFinishing());
    }

    @Test
    public void receivedPushIsSavedUnderTheNextNumberAndNotifiedWithTheCustomSound() throws Exception {
        // With no numbered files yet, the first push is stored as notifs/1.
        broadcast("com.parse.push.intent.RECEIVE", PUSH);

        File dir = app.getExternalFilesDir(null), notifs = new File(dir, "notifs");
        assertEquals(PUSH, new String(Files.readAllBytes(new File(notifs, "1").toPath())));
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Jam tonight", shadowOf(n).getContentText());
        assertEquals(Uri.fromFile(new File(dir, "Notifications/NotificationSound1.mp3")), n.sound);
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, n.defaults);
        assertEquals(AudioManager.STREAM_NOTIFICATION, n.audioStreamType);

        // Numbering continues from the highest number present, so with 5 in place the next push
        // goes to 6, and the non-numeric name seen must not break the count.
        new File(notifs, "5").createNewFile();
        new File(notifs, "seen").createNewFile();
        broadcast("com.parse.push.intent.RECEIVE", PUSH);
        assertTrue(new File(notifs, "6").exists());

        // A payload with no alert is still saved, here as 7.
        broadcast("com.parse.push.intent.RECEIVE", "{}");
        assertTrue(new File(notifs, "7").exists());
    }

    @Test
    public void openedPushIsTrackedAndOpensTheAppEvenWhenMalformed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        broadcast("com.parse.push.intent.OPEN", PUSH);

        assertAppOpenedWith(PUSH);
        File queued = new File(Parse.getParseDir(), "CommandCache");
        // The tracking command reaches disk on another thread, so this polls for up to about 10
        // seconds (100 tries of 100 ms) until CommandCache holds a file.
        for (int i = 0; i < 100 && !(queued.exists() && queued.list().length > 0); i++) Thread.sleep(100);
        String command = new String(Files.readAllBytes(queued.listFiles()[0].toPath()));
        // The push_hash abc in the stored command ties the tracked open to this push, and the
        // command text serves as the failure message.
        assertTrue(command, command.contains("abc"));

        // A payload that is not JSON must still open the app, with the raw string passed through.
        broadcast("com.parse.push.intent.OPEN", "{not json");
        assertAppOpenedWith("{not json");
    }

    @Test
    public void pushScreenShowsTheMessageAndOkOpensTheApp() {
        Intent intent = new Intent(app, PushActivity.class).putExtra("com.parse.Data", PUSH);
        PushActivity screen = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
        assertEquals("Jam tonight", ((TextView) screen.findViewById(R.id.message)).getText().toString());

        // The ok button must start OFActivity with the same payload and finish the push screen.
        screen.findViewById(R.id.ok_btn_id).performClick();

        assertAppOpenedWith(PUSH);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pushScreenWithoutPayloadOrAlertShowsTheErrorToast() {
        // An intent with no payload and a payload without alert must both fall back to the same
        // error toast.
        for (Intent intent : new Intent[] {new Intent(app, PushActivity.class),
                new Intent(app, PushActivity.class).putExtra("com.parse.Data", "{\"title\":\"x\"}")}) {
            // The toast from the previous round is cleared, so the check reads only this
            // activity's toast.
            ShadowToast.reset();
            Robolectric.buildActivity(PushActivity.class, intent).setup();
            assertEquals("Something went wrong with the notification", ShadowToast.getTextOfLatestToast());
        }
    }
}
