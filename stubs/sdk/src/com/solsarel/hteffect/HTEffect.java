// Stand-in for com.solsarel.hteffect.HTEffect, the entry point of the HTEffect beauty-filter SDK
// (its native library exists nowhere, so the stand-in holds no effect engine). The app only asks
// it for the application context, to show toasts: getContext() returns the running
// Application, found through the framework's ActivityThread.currentApplication().
package com.solsarel.hteffect;

import android.content.Context;

public final class HTEffect {
    private static final HTEffect INSTANCE = new HTEffect();

    private HTEffect() {
    }

    public static HTEffect shareInstance() {
        return INSTANCE;
    }

    /** The running Application, or null when no application is running (e.g. a plain JVM). */
    public Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}
