/*
 * Abstract dialog fragment base that declares setup steps for subclasses: inflating the root view,
 * initializing variables and the fragment itself, plus empty per-widget hooks. It also carries its
 * position when placed in a view pager and offers selection callbacks that do nothing by default.
 * Log output is tagged with the subclass name. It declares the callback interface, taking a
 * fragment and its pager position, that the base activity implements with an empty method.
 */
package com.evtanor.boilerplate.base;

import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanor.boilerplate.utils.FbbLogger;
import com.evtanor.boilerplate.utils.FbbUtils;

public abstract class FbbDialogFragment extends DialogFragment implements FbbLogger {
    /**
     * 0-based position in view pager
     * used if this fragment is used in view pager
     */
    protected int positionInViewPager = -1;

    protected boolean isInitialized;

    protected View rootView;

    protected abstract void initializeVariables();

    protected abstract View inflateRootView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initialize();

    protected void initializeButtons() {
    }

    protected void initializeTextViews() {
    }

    protected void initializeListViews() {
    }

    protected void initializeVideoViews() {
    }

    protected void initializeSpinners() {
    }

    protected void initializeViewPagers() {
    }

    protected void initializeRecyclerViews() {
    }

    /**
     * True when the fragment is detached from any activity or that activity is finishing, so
     * callers can skip UI work.
     */
    protected boolean isActivityFinished() {
        return getActivity() == null || getActivity().isFinishing();
    }

    public void onSelected() {

    }

    public void onUnselected() {

    }

    @Override
    public void log(String v) {
        FbbUtils.log(this.getClass().getSimpleName(), v);
    }

    @Override
    public void logError(String v) {
        FbbUtils.logError(this.getClass().getSimpleName(), v);
    }

    @Override
    public void logWarning(String v) {
        FbbUtils.logWarning(this.getClass().getSimpleName(), v);
    }

    public interface FbbFragmentEvents {
        void onCreateViewComplete(FbbFragment fragment, int positionInViewPager);
    }
}
