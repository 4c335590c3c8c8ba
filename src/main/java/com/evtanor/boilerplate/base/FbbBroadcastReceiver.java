/*
 * Abstract broadcast receiver base that adds log, error and warning helpers tagged with the
 * concrete subclass's simple name.
 */
package com.evtanor.boilerplate.base;

import android.content.BroadcastReceiver;

import com.evtanor.boilerplate.utils.FbbUtils;

public abstract class FbbBroadcastReceiver extends BroadcastReceiver {
    public void log(String v) {
        FbbUtils.log(this.getClass().getSimpleName(), v);
    }

    public void logError(String v) {
        FbbUtils.logError(this.getClass().getSimpleName(), v);
    }

    public void logWarning(String v) {
        FbbUtils.logWarning(this.getClass().getSimpleName(), v);
    }
}
