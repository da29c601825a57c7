/*
 * Holds the app's push-message permission name as a string constant for code use.
 */
package com.norvelin.newenergycompany;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.norvelin.newenergycompany.permission.JPUSH_MESSAGE";
    }
}
