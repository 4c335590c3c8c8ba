/*
 * Base activity that keeps the most recently created instance in a static field, so other code can
 * post work to the UI thread through it. It applies the chosen theme on creation and manages one
 * progress dialog at a time. Each show method dismisses the current dialog before making a new
 * one, and updates only act while that dialog is showing. Subclasses supply initialize and
 * initializeVariables and may override the empty hooks for individual view groups. Log output is
 * tagged with the concrete subclass name.
 */
package com.evtanor.boilerplate.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.evtanor.boilerplate.utils.FbbUtils;
import com.evtanor.boilerplate.utils.ThemeSwitcher;

public abstract class FbbAppCompatActivity extends AppCompatActivity implements FbbDialogFragment.FbbFragmentEvents {
    /**
     * Set in onCreate and cleared in onDestroy only if no newer activity has replaced it. Because
     * it is static, it keeps that activity referenced until it is destroyed.
     */
    private static FbbAppCompatActivity sharedInstance = null;

    public ProgressDialog progressDialog;
    protected boolean isInitialized = false;

    public static boolean isRunning() {
        return sharedInstance != null;
    }

    /**
     * Returns null here. A static method is never overridden, only hidden by a subclass that
     * declares its own.
     */
    protected static Intent getIntentToStart(Context context) {
        return null;
    }

    /**
     * Returns false when no activity is registered or the registered one is finishing, so the
     * runnable is dropped rather than queued.
     */
    public static boolean runOnUiThreadV2(Runnable runnable) {
        if (sharedInstance == null || sharedInstance.isFinishing()) {
            return false;
        } else {
            sharedInstance.runOnUiThread(runnable);
            return true;
        }
    }

    public void showProgressDialog(String title, String message) {
        dismissProgressDialog();

        progressDialog = new ProgressDialog(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void showIncrementableProgressDialog(String title, String message) {
        dismissProgressDialog();

        progressDialog = new ProgressDialog(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The bar starts at 10 of a maximum of 100.
        progressDialog.setProgress(10);
    }

    public boolean updateProgressDialogContent(String title, String message, int progress) {
        // Returns false without changing anything when no dialog exists or it has been dismissed.
        // An empty title or message keeps the current text.
        if (progressDialog == null || !progressDialog.isShowing()) {
            return false;
        }

        if (!TextUtils.isEmpty(title))
            progressDialog.setTitle(title);
        if (!TextUtils.isEmpty(message))
            progressDialog.setMessage(message);
        progressDialog.setProgress(progress);

        progressDialog.show();

        return true;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was already hidden, so a later
        // updateProgressDialogContent call returns false.
        progressDialog = null;
    }

    protected abstract void initialize();

    protected abstract void initializeVariables();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedInstance = this;
        ThemeSwitcher.onActivityCreateSetTheme(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This guard keeps a newer activity's registration when an older activity is destroyed
        // after it.
        if (sharedInstance == this) {
            sharedInstance = null;
        }
    }

    protected void initializeTextViews() {
    }

    protected void initializeRecyclerViews() {
    }

    protected void initializeListViews() {
    }

    protected void initializeButtons() {
    }

    protected void initializeSpinners() {
    }

    protected void initializeVideoViews() {
    }

    protected void initializeViewPagers() {
    }

    protected void initializeFragments() {
    }

    protected void initializeActionBar() {
    }

    protected void initializeToolbar() {
    }


    @Override
    public void onCreateViewComplete(FbbFragment fragment, int positionInViewPager) {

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
