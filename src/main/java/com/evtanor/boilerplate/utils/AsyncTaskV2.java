package com.evtanor.boilerplate.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on the preferred executor (SERIAL unless overridden: one task after another,
 * in the order they were started) and hands its result to onPostExecute on the main thread, unless
 * the task was cancelled by then.
 */
public abstract class AsyncTaskV2<Params, Progress, Result> {

    public static class EXECUTORS {
        public static final Executor PARALLEL = Executors.newCachedThreadPool();
        public static final Executor SERIAL = Executors.newSingleThreadExecutor();
    }

    private volatile boolean isCancelled = false;

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected Executor getPreferredExecutor() {
        return EXECUTORS.SERIAL;
    }

    public void cancelAsyncTask(boolean mayInterruptIfRunning) {
        isCancelled = true;
    }

    @SafeVarargs
    public final void executeOnPreferredExecutor(final Params... params) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        getPreferredExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
    }
}
