/*
 * Holds the permission name string for this package's C2D messages.
 */
package net.norvoza.ninjaJamm;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="net.norvoza.ninjaJamm.permission.C2D_MESSAGE";
    }
}
