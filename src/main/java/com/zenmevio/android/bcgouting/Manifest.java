/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.zenmevio.android.bcgouting;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zenmevio.android.bcgouting.permission.C2D_MESSAGE";
    }
}
