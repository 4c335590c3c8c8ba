/*
 * Shows a dialog with a grid of every hashtag from HashtagManager and lets the user toggle which
 * ones are selected. The selection is one list, a copy of the caller's list, that the grid's click
 * listener and the adapter share. newInstance puts the listener and list straight onto a retained
 * instance, and onCreate closes the dialog when they are absent. onCreateDialog builds the
 * AlertDialog around the inflated grid. onStart then takes over the OK button's click handling, so
 * OK passes the selection to onHashtagsSelected and Cancel calls onHashtagsCancelled.
 */
package com.evtanor.text_on_photo_editor.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.evtanor.boilerplate.base.FbbDialogFragment;
import com.evtanor.boilerplate.utils.FbbUtils;
import com.evtanor.text_on_photo_editor.R;
import com.evtanor.text_on_photo_editor.controllers.HashtagManager;
import com.evtanor.text_on_photo_editor.models.Hashtag;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectHashtagsFragment extends FbbDialogFragment {

    /**
     * Callback to the caller: OK reports the final selected list, and Cancel reports that the user
     * backed out without a result.
     */
    public interface SelectHashtagsFragmentListener {
        void onHashtagsSelected(ArrayList<Hashtag> selectedHashtags);
        void onHashtagsCancelled();
    }

    SelectHashtagsFragmentListener parentListener;
    ArrayList<Hashtag> selectedHashtags;
    /**
     * Stays false only through the three-argument newInstance; the two-argument overload passes
     * true.
     */
    boolean mustSelectAtLeastOneHashtag = false;

    /**
     * Requires at least one hashtag, so pressing OK with an empty selection only shows a toast and
     * keeps the dialog open.
     */
    public static SelectHashtagsFragment newInstance(ArrayList<Hashtag> selectedHashtags, SelectHashtagsFragmentListener listener) {
        return newInstance(selectedHashtags, true, listener);
    }

    public static SelectHashtagsFragment newInstance(ArrayList<Hashtag> selectedHashtags, boolean mustSelectAtLeastOneHashtag, SelectHashtagsFragmentListener listener) {
        SelectHashtagsFragment selectHashtagsFragment = new SelectHashtagsFragment();
        selectHashtagsFragment.parentListener = listener;
        // Toggles in the grid change only this new list, not the caller's, and the caller receives
        // it through onHashtagsSelected; a null argument would fail on addAll.
        selectHashtagsFragment.selectedHashtags = new ArrayList<>();
        selectHashtagsFragment.selectedHashtags.addAll(selectedHashtags);
        selectHashtagsFragment.mustSelectAtLeastOneHashtag = mustSelectAtLeastOneHashtag;
        // The listener and list live only in fields, not in arguments, so retaining the instance
        // is what carries them across a configuration change.
        selectHashtagsFragment.setRetainInstance(true);
        return selectHashtagsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system after the process was killed, the dialog has lost the caller's
        // listener and list, so it closes instead of showing.
        if (selectedHashtags == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                .setTitle("Choose Hashtags")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // This method will be overridden
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        parentListener.onHashtagsCancelled();
                        dialog.dismiss();
                    }
                });

        // Inflate the views
        inflateRootView(LayoutInflater.from(getActivity()), null);

        // rootView is assigned by inflateRootView just above and must exist before setView and
        // before initialize looks up the grid inside it; it is inflated with no parent because the
        // dialog has none yet.
        alertDialogBuilder.setView(rootView);

        // Initialize the views
        initialize();

        return alertDialogBuilder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment does not show as a dialog, as after onCreate called
        // setShowsDialog(false); after super.onStart the dialog has been shown, so its buttons
        // exist.
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null)
        {
            Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            // A listener set on the Button itself replaces the dialog's own handler, so the dialog
            // is dismissed only in the else branch below.
            positiveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Check if the user has selected at least one hashtag
                    if(mustSelectAtLeastOneHashtag && selectedHashtags.size() == 0)
                        FbbUtils.showShortToast(getActivity(), "No hashtags selected. Please select at least one hashtag");
                    else {
                        parentListener.onHashtagsSelected(selectedHashtags);
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // The instance is retained, so its dialog is kept open when the activity is recreated.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup viewGroup) {
        rootView = inflater.inflate(R.layout.fragment_select_hashtags, viewGroup, false);
        return rootView;
    }

    @Override
    protected void initialize() {
        initializeVariables();
    }

    @Override
    protected void initializeVariables() {
        initializeHashtagsGridView();
    }

    GridView gvItems;
    /**
     * Binds the full hashtag list to the grid and passes the same selectedHashtags list to the
     * adapter, so rows drawn later reflect clicks made here.
     */
    private void initializeHashtagsGridView() {
        gvItems = rootView.findViewById(R.id.gvItems);
        final HashtagsAdapter hashtagsAdapter = new HashtagsAdapter(
                getActivity(),
                HashtagManager.getInstance(getActivity()).getAllHashtags(),
                selectedHashtags);
        gvItems.setAdapter(hashtagsAdapter);
        gvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Hashtag hashtagClicked = hashtagsAdapter.getItem(position);
                // contains and remove use Hashtag.equals, so a hashtag counts as selected when an
                // equal one is in the list.
                if(selectedHashtags.contains(hashtagClicked)) {
                    selectedHashtags.remove(hashtagClicked);
                    ((CheckBox)view.findViewById(R.id.checkbox)).setChecked(false);
                    view.setBackgroundColor(Color.WHITE);
                }
                // The item was not previously selected. So, Select this item.
                else {
                    selectedHashtags.add(hashtagClicked);
                    view.setBackgroundColor(getResources().getColor(R.color.recyclerViewSelectedItemOverlay));
                    ((CheckBox)view.findViewById(R.id.checkbox)).setChecked(true);
                }
            }
        });
    }

    /**
     * Serves every hashtag as a grid cell, inflating one row per hashtag name the first time it is
     * drawn and reusing that row afterwards instead of convertView.
     */
    static class HashtagsAdapter extends ArrayAdapter<Hashtag> {

        Context context;
        ArrayList<Hashtag> items;
        LayoutInflater layoutInflater;
        /**
         * Keyed by hashtag name, so two hashtags with the same name would share one row view.
         */
        HashMap<String, View> viewsCache;
        ArrayList<Hashtag> selectedHashtags;

        public HashtagsAdapter(Context context, ArrayList<Hashtag> items, ArrayList<Hashtag> selectedHashtags) {
            // Resource 0 and the overridden getCount and getItem mean the superclass's own item
            // list is never used.
            super(context, 0);
            this.context = context;
            this.items = items;
            this.selectedHashtags = selectedHashtags;
            layoutInflater = LayoutInflater.from(context);
            viewsCache = new HashMap<>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Hashtag getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item has id 0; the grid's click listener works from position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View viewToReturn;
            Hashtag hashtag = getItem(position);
            // Example: the first getView for a hashtag named "travel" inflates and caches its row,
            // and later calls for "travel" return that same View whatever convertView holds.
            if(!viewsCache.containsKey(hashtag.getName())) {
                viewToReturn = layoutInflater.inflate(R.layout.item_ll_select_hashtag, parent, false);
                TextView tvHashtagName = viewToReturn.findViewById(R.id.textView);
                tvHashtagName.setText(hashtag.toHashtagString());
                viewsCache.put(hashtag.getName(), viewToReturn);
            }
            else {
                viewToReturn = viewsCache.get(hashtag.getName());
            }
            // Mark selected hashtags
            if(selectedHashtags.contains(hashtag)) {
                viewToReturn.setBackgroundColor(context.getResources().getColor(R.color.recyclerViewSelectedItemOverlay));
                ((CheckBox)viewToReturn
                        .findViewById(R.id.checkbox))
                            .setChecked(true);
            }
            return viewToReturn;
        }
    }

}
