package com.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import net.norvoza.ninjaJamm.OFActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J0: the app starts as Android starts it. In com.parse to read what Parse.initialize set. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationInitialisesParseAndTheLauncherOpens() {
        assertEquals("ninjaJamm", ParsePlugins.get().applicationId());
        assertEquals("http://localhost:1337/parse/", ParseRESTCommand.server.toString());

        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(OFActivity.class.getName(), launch.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(OFActivity.class, launch).setup().get().isFinishing());
    }
}
