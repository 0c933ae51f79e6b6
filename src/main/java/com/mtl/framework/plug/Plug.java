/*
 * Base class of the plug-ins that OverseaSDK.start creates by reflection, registers with
 * PlugRouter and then initialises. The router looks each one up by the name that getPlugName reads
 * from its APlug annotation. A subclass without that annotation makes getPlugName throw, so start
 * logs it and skips it.
 */
package com.mtl.framework.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.mtl.framework.plug.annotation.APlug;

/**
 * Base of every plug-in. The lifecycle methods do nothing, so a plug-in overrides only what it
 * uses.
 */
public abstract class Plug {

    /**
     * Called by OverseaSDK.start only after register, so the router already knows the plug-in
     * while init runs.
     */
    public void init(Context context) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void initOnApplication(Application application) {
    }

    public String getPlugName() {
        // APlug has runtime retention but is not marked inherited, so each concrete class needs
        // its own annotation; without one, getAnnotation returns null and this line throws
        // NullPointerException.
        return getClass().getAnnotation(APlug.class).name();
    }
}
