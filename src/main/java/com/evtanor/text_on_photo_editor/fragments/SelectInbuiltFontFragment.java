/*
 * Shows a grid of the inbuilt fonts for one language, with each tile previewing display text drawn
 * in that font, and reports the tapped font to the listener. newInstance stores the language, both
 * preview strings and the listener on a retained instance. onCreateView removes the fragment when
 * those values are absent; otherwise it inflates the layout and builds the adapter. The adapter
 * loads the font list from CustomFontsManager once and caches one tile per font id.
 */
package com.evtanor.text_on_photo_editor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evtanor.boilerplate.base.FbbFragment;
import com.evtanor.boilerplate.utils.FbbUtils;
import com.evtanor.text_on_photo_editor.R;
import com.evtanor.text_on_photo_editor.utils.CustomFont;
import com.evtanor.text_on_photo_editor.utils.CustomFontLanguage;
import com.evtanor.text_on_photo_editor.utils.CustomFontsManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectInbuiltFontFragment extends FbbFragment {

    public interface SelectInbuiltFontFragmentListener {
        void onInbuiltFontSelected(CustomFont customFont);
        void onInbuiltFontCancelled();
    }

    SelectInbuiltFontFragmentListener parentListener;
    CustomFontLanguage customFontLanguage;
    /**
     * Preview text for fonts whose isUnicodeSupported is true.
     */
    String displayTextInUnicode;
    /**
     * Preview text for fonts that do not support Unicode.
     */
    String displayTextInAscii;

    /**
     * Values are set only on this instance rather than in arguments, so the fragment must be built
     * here. The instance is retained, so they outlive a screen rotation.
     */
    public static SelectInbuiltFontFragment newInstance(
            CustomFontLanguage customFontLanguage,
            String displayTextInUnicode,
            String displayTextInAscii,
            SelectInbuiltFontFragmentListener listener) {
        SelectInbuiltFontFragment selectInbuiltFontFragment = new SelectInbuiltFontFragment();
        selectInbuiltFontFragment.parentListener = listener;
        selectInbuiltFontFragment.customFontLanguage = customFontLanguage;
        selectInbuiltFontFragment.displayTextInUnicode = displayTextInUnicode;
        selectInbuiltFontFragment.displayTextInAscii = displayTextInAscii;
        selectInbuiltFontFragment.setRetainInstance(true);
        return selectInbuiltFontFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt by the system after the process was killed, the fragment has lost what
        // newInstance set, so it closes instead of showing.
        if (customFontLanguage == null) {
            // The removal is committed as a transaction and not run at once, and returning null
            // leaves the fragment with no view in the meantime.
            getFragmentManager().beginTransaction().remove(this).commit();
            return null;
        }
        // inflateRootView assigns rootView, which initialize needs in order to find the grid.
        inflateRootView(inflater, container);
        initialize();
        return rootView;
    }

    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_select_inbuilt_font, container, false);
        return rootView;
    }

    @Override
    protected void initialize() {
        initializeVariables();
    }

    @Override
    protected void initializeVariables() {
        initializeFontsGridView();
    }

    GridView gvFonts;
    private void initializeFontsGridView() {
        gvFonts = rootView.findViewById(R.id.gvInbuiltFonts);
        final CustomFontFamiliesAdapter customFontFamiliesAdapter =
                new CustomFontFamiliesAdapter(
                        getActivity(),
                        displayTextInUnicode,
                        displayTextInAscii,
                        customFontLanguage);
        gvFonts.setAdapter(customFontFamiliesAdapter);
        // Each tap reports the font at that position; the fragment does not remove or close
        // itself, so what follows is up to the listener.
        gvFonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                parentListener.onInbuiltFontSelected((CustomFont) customFontFamiliesAdapter.getItem(position));
            }
        });
    }

    /**
     * Adapter over the inbuilt fonts of one language; each tile shows the font family name and the
     * preview text in that typeface, and is built once per font id.
     */
    static class CustomFontFamiliesAdapter extends BaseAdapter {

        Context context;
        ArrayList<CustomFont> customFonts;
        CustomFontLanguage customFontLanguage;
        LayoutInflater layoutInflater;
        HashMap<String, View> viewsCache;
        String displayTextInUnicode;
        String displayTextInAscii;

        public CustomFontFamiliesAdapter(Context context,
                                         String displayTextInUnicode,
                                         String displayTextInAscii,
                                         CustomFontLanguage customFontLanguage) {
            this.context = context;
            this.displayTextInUnicode = displayTextInUnicode;
            this.displayTextInAscii = displayTextInAscii;
            this.customFontLanguage = customFontLanguage;
            this.layoutInflater = LayoutInflater.from(context);
            // The font list is fetched once, after the fields above are set, so getCount and
            // getView work on a list fixed at construction.
            this.viewsCache = new HashMap<>();
            // Get the list of inbuilt custom fonts
            customFonts = CustomFontsManager
                    .getSharedInstance(context, customFontLanguage)
                    .getInbuiltCustomFonts();
        }

        @Override
        public int getCount() {
            return customFonts.size();
        }

        @Override
        public Object getItem(int position) {
            return customFonts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item has id 0; the click listener uses position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View viewToReturn;
            // Get the custom font at this position
            CustomFont customFont = customFonts.get(position);
            // convertView is ignored: the first call for a font id builds its tile and later calls
            // return the cached one unchanged.
            if(!viewsCache.containsKey(customFont.getId())) {
                //create the view
                viewToReturn = layoutInflater.inflate(R.layout.item_tv_select_font_family, parent, false);
                TextView tvDisplayText = viewToReturn.findViewById(R.id.tvDisplayText);
                TextView tvFontFamilyName = viewToReturn.findViewById(R.id.tvFontFamilyName);
                tvFontFamilyName.setText(customFont.getFontFamily());

                // For malayalam, show the unicode logo if required.
                if(customFontLanguage == CustomFontLanguage.MALAYALAM) {
                    if(customFont.isUnicodeSupported()) {
                        viewToReturn.findViewById(R.id.imgUnicodeLogo).setVisibility(View.VISIBLE);
                    } else {
                        viewToReturn.findViewById(R.id.imgUnicodeLogo).setVisibility(View.GONE);
                    }
                }

                // Set the display text
                if(customFont.isUnicodeSupported()) {
                    FbbUtils.log("Setting u value for " + customFont.getFontFamily() + " - (" + displayTextInUnicode + ")");
                    // If the font only supports upper case, let's convert this into upper case

                    if (customFont.isUpperCaseOnly())
                        tvDisplayText.setText(displayTextInUnicode.toUpperCase(FbbUtils.getEnglishLocale()));
                    else
                        tvDisplayText.setText(displayTextInUnicode);
                } else {
                    FbbUtils.log("Setting a value for " + customFont.getFontFamily() + " - (" + displayTextInAscii + ")");
                    tvDisplayText.setText(displayTextInAscii);
                }
                // Show the display text in this font
                tvDisplayText.setTypeface(customFont.getTypeface(context));

                // Cached only after the text, logo and typeface are set, so later calls for this
                // id skip all of the setup above.
                viewsCache.put(customFont.getId(), viewToReturn);
            } else {
                viewToReturn = viewsCache.get(customFont.getId());
            }
            return viewToReturn;
        }
    }

}
