package com.norderex.flashback2dot4.core;

import android.util.Log;

public class Logger {

    public static void trace() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.v("Flashback", caller.getClassName() + "." + caller.getMethodName());
    }
}
