/*
 * Token input field holding mixed filter tokens: TaggedImagePerson, TaggedImageCategory and String
 * keywords. Each type gets its own item layout, which shows the object's toString text.
 * defaultObject returns null for any typed text, so free typing builds no token object here.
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
import com.evtanor.text_on_photo_editor.models.TaggedImageCategory;
import com.evtanor.text_on_photo_editor.models.TaggedImagePerson;
import com.tokenautocomplete.TokenCompleteTextView;

public class TaggedImageFilterCompletionView extends TokenCompleteTextView<Object> {

    public TaggedImageFilterCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagClickListener {

        // called when a close button on the token is clicked
        void onCloseButtonClicked(Object tagData);
    }

    public static void log(String data) {
        FbbUtils.log("TaggedImageFilterCompletionView", data);
    }

    @Override
    protected View getViewForObject(Object object) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewToReturn = null;

        // The layout is chosen by runtime type; each of the three layouts is then searched for
        // tvDisplayName.
        if (object instanceof TaggedImagePerson) {
            viewToReturn		= layoutInflater.inflate(R.layout.view_tagged_image_filter_item_person, (ViewGroup) getParent(), false);
        }
        else if (object instanceof TaggedImageCategory) {
            viewToReturn		= layoutInflater.inflate(R.layout.view_tagged_image_filter_item_category, (ViewGroup) getParent(), false);
        }
        else if (object instanceof String) {
            viewToReturn		= layoutInflater.inflate(R.layout.view_tagged_image_filter_item_keyword, (ViewGroup) getParent(), false);
        }

        // The view's tag keeps the original object, so its type can be recovered from the view.
        viewToReturn.setTag(object);
        TextView tvDisplayName = viewToReturn.findViewById(R.id.tvDisplayName);
        tvDisplayName.setText(object.toString());
        return viewToReturn;
    }

    @Override
    protected Object defaultObject(String text) {
        return null;
    }
}
