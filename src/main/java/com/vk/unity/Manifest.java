/*
 * Declares the C2D_MESSAGE permission string constant for this package.
 */
package com.vk.unity;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.jaltevex.crimerevolt.permission.C2D_MESSAGE";
    }
}
