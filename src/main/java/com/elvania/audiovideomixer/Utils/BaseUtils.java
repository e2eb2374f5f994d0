/*
 * Keeps one static Context for code that cannot receive one; init must run before getContext,
 * which otherwise throws IllegalArgumentException.
 */
package com.elvania.audiovideomixer.Utils;

import android.content.Context;

public class BaseUtils {

    private static final String ERROR_INIT = "Initialize BaseUtils with invoke init()";
    private static Context context;

    public static void init(Context context) {
        BaseUtils.context = context;
    }

    public static Context getContext() {
        if (context != null)
            return context;
        else
            throw new IllegalArgumentException(ERROR_INIT);
    }
}
