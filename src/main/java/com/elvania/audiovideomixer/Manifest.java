/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.elvania.audiovideomixer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.elvania.audiovideomixer.permission.C2D_MESSAGE";
    }
}
