package com.parse;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** Robolectric makes the Application anew for each test, and Parse.initialize runs only once a JVM. */
public class ParseReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (Parse.eventuallyQueue != null) Parse.eventuallyQueue.pause();
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
