package com.mtl.framework;

import android.content.Context;

/**
 * Holds the game's application context, set once by the start.
 */
public class M {
    private static final M INSTANCE = new M();
    private Context mHostContext;

    public static M getInstance() {
        return INSTANCE;
    }

    public Context getHostContext() {
        return mHostContext;
    }

    public void setHostContext(Context context) {
        mHostContext = context.getApplicationContext();
    }
}
