/*
 * Abstract dialog base. Subclasses build their view in inflateRootView, set themselves up in
 * initialize and initializeVariables, and may use the optional button hook. The base class calls
 * none of these itself, so each subclass decides the order. Log output is tagged with the subclass
 * name.
 */
package com.evtanor.boilerplate.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.evtanor.boilerplate.utils.FbbUtils;

public abstract class FbbDialog extends Dialog {
    protected View rootView;

    public FbbDialog(Context context) {
        super(context);
    }

    public FbbDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected FbbDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected abstract View inflateRootView();

    protected abstract void initialize();

    protected abstract void initializeVariables();

    protected void initializeButtons() {
    }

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
