/*
 * Holds the C2D_MESSAGE permission name as a string constant here.
 */
package com.jaltevex.crimerevolt.resources;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.jaltevex.crimerevolt.permission.C2D_MESSAGE";
    }
}
