/*
 * Declares the three setup hooks that a fragment subclass fills in: variables, inflation of the
 * root view, and initialization. Its debug, error and warning logs go through FbbUtils to the
 * platform log, at the matching priority.
 */
package com.evtanor.boilerplate.base;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanor.boilerplate.utils.FbbLogger;
import com.evtanor.boilerplate.utils.FbbUtils;

/**
 * Base fragment whose log helpers tag messages with the runtime subclass name; the Fragment twin
 * of FbbDialogFragment.
 */
public abstract class FbbFragment extends Fragment implements FbbLogger {

    protected View rootView;

    /**
     * Nothing in this class calls these hooks, so each subclass decides when they run.
     */
    protected abstract void initializeVariables();

    protected abstract View inflateRootView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initialize();

    @Override
    public void log(String v) {
        FbbUtils.log(this.getClass().getSimpleName(), v);
    }

    @Override
    public void logError(String v) {
        // Goes to Log.e through FbbUtils, so the message shows even when a log filter hides debug
        // output.
        FbbUtils.logError(this.getClass().getSimpleName(), v);
    }

    @Override
    public void logWarning(String v) {
        // Goes to Log.w, between debug and error in priority.
        FbbUtils.logWarning(this.getClass().getSimpleName(), v);
    }
}
