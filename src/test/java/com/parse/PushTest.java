package com.parse;

import static org.junit.Assert.assertEquals;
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

/** J1-J3. In com.parse to see the analytics command that Parse queues. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    static final String PUSH = "{\"alert\":\"Jam tonight\",\"push_hash\":\"abc\"}";
    final Application app = RuntimeEnvironment.getApplication();

    void broadcast(String action, String json) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("com.parse.Data", json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receivedPushIsSavedAndNotifiedWithTheCustomSound() throws Exception {
        broadcast("com.parse.push.intent.RECEIVE", PUSH);

        File dir = app.getExternalFilesDir(null);
        assertEquals(PUSH, new String(Files.readAllBytes(new File(dir, "notifs/1").toPath())));
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Jam tonight", shadowOf(n).getContentText());
        assertEquals(Uri.fromFile(new File(dir, "Notifications/NotificationSound1.mp3")), n.sound);
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, n.defaults);
        assertEquals(AudioManager.STREAM_NOTIFICATION, n.audioStreamType);
    }

    @Test
    public void pushIsNumberedPastTheHighestNumericFile() throws Exception {
        File notifs = new File(app.getExternalFilesDir(null), "notifs");
        notifs.mkdirs();
        for (String name : new String[] {"1", "2", "5", "seen"}) new File(notifs, name).createNewFile();

        broadcast("com.parse.push.intent.RECEIVE", PUSH);

        assertEquals(PUSH, new String(Files.readAllBytes(new File(notifs, "6").toPath())));
    }

    @Test
    public void openedPushIsTrackedAndOpensTheApp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        broadcast("com.parse.push.intent.OPEN", PUSH);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OFActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertEquals(PUSH, started.getStringExtra("com.parse.Data"));
        File queued = new File(Parse.getParseDir(), "CommandCache");
        for (int i = 0; i < 100 && queued.list().length == 0; i++) Thread.sleep(100);
        String command = new String(Files.readAllBytes(queued.listFiles()[0].toPath()));
        assertTrue(command, command.contains("abc"));
    }

    @Test
    public void malformedPushStillOpensTheApp() {
        broadcast("com.parse.push.intent.OPEN", "{not json");

        assertEquals(OFActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushScreenShowsTheMessageAndOkOpensTheApp() {
        Intent intent = new Intent(app, PushActivity.class).putExtra("com.parse.Data", PUSH);
        PushActivity screen = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
        assertEquals("Jam tonight", ((TextView) screen.findViewById(R.id.message)).getText().toString());

        screen.findViewById(R.id.ok_btn_id).performClick();

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(OFActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertEquals(PUSH, started.getStringExtra("com.parse.Data"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pushScreenWithoutPayloadOrAlertShowsTheErrorToast() {
        for (Intent intent : new Intent[] {new Intent(app, PushActivity.class),
                new Intent(app, PushActivity.class).putExtra("com.parse.Data", "{\"title\":\"x\"}")}) {
            ShadowToast.reset();
            Robolectric.buildActivity(PushActivity.class, intent).setup();
            assertEquals("Something went wrong with the notification", ShadowToast.getTextOfLatestToast());
        }
    }
}
