package net.norvoza.ninjaJamm;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
