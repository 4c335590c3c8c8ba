/*
 * Token input field whose tokens are Hashtag objects, each shown in an inflated item layout with
 * the hashtag's toString text. Typed free text is turned into a Hashtag only after
 * setAllowCreateHashtags(true) has been called; until then, defaultObject returns null.
 */
package com.evtanor.text_on_photo_editor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanor.boilerplate.utils.FbbUtils;
import com.evtanor.text_on_photo_editor.R;
import com.evtanor.text_on_photo_editor.models.Hashtag;
import com.tokenautocomplete.TokenCompleteTextView;

public class HashtagCompletionView extends TokenCompleteTextView<Hashtag> {

    public interface OnTagClickListener {

        // called when a close button on the token is clicked
        void onCloseButtonClicked(Object tagData);
    }

    public HashtagCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void log(String data) {
        FbbUtils.log("HashtagCompletionView", data);
    }

    @Override
    protected View getViewForObject(Hashtag hashtag) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the parent for layout params but not attached; the view's tag holds the
        // hashtag, so code given only the view can get it back.
        View viewToReturn = layoutInflater.inflate(R.layout.view_hashtag_filter_item, (ViewGroup) getParent(), false);
        viewToReturn.setTag(hashtag);
        TextView tvDisplayName = viewToReturn.findViewById(R.id.tvDisplayName);
        tvDisplayName.setText(hashtag.toString());
        return viewToReturn;
    }

    @Override
    protected Hashtag defaultObject(String text) {
        // Typed free text becomes a Hashtag, without its #, only while new hashtags are allowed.
        return allowCreateHashtags ? new Hashtag(text.replaceFirst("^#", "")) : null;
    }

    /**
     * Defaults to false, so defaultObject creates nothing until this is enabled.
     */
    boolean allowCreateHashtags = false;

    public void setAllowCreateHashtags(boolean allowCreateHashtags) {
        this.allowCreateHashtags = allowCreateHashtags;
    }

}
