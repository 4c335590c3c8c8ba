/*
 * Robolectric tests for two token-entry views, each attached under the content root of a freshly
 * set-up EditorActivity. The hashtag test adds a token in code, reads back its rendered view and
 * tag, and then types text with hashtag creation switched on and off. The filter test renders a
 * person, a category and a plain keyword string, and compares their text and background colours.
 */
package com.evtanor.text_on_photo_editor.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanor.TestSupport;
import com.evtanor.text_on_photo_editor.R;
import com.evtanor.text_on_photo_editor.activities.EditorActivity;
import com.evtanor.text_on_photo_editor.models.Hashtag;
import com.evtanor.text_on_photo_editor.models.TaggedImageCategory;
import com.evtanor.text_on_photo_editor.models.TaggedImagePerson;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two token fields, laid on the start activity as another screen would lay them. */
@RunWith(RobolectricTestRunner.class)
public class CompletionViewsTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own activity,
     * already taken through setup().
     */
    private final EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();

    /**
     * The same view is returned, so a test can create and attach it in one expression.
     */
    private <T extends View> T onScreen(T view) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        return view;
    }

    private static String text(View token) {
        // Each token layout must contain a TextView with id tvDisplayName; otherwise this fails
        // with a NullPointerException or a ClassCastException.
        return ((TextView) token.findViewById(R.id.tvDisplayName)).getText().toString();
    }

    @Test
    public void hashtagTokenShowsTheHashtag() {
        HashtagCompletionView view = onScreen(new HashtagCompletionView(activity, null));
        Hashtag hashtag = new Hashtag("kerala");
        view.addObject(hashtag);
        // The test waits for the token list to fill instead of reading it straight after
        // addObject.
        TestSupport.await(() -> !view.getObjects().isEmpty());
        assertEquals(List.of(hashtag), view.getObjects());

        View token = view.getViewForObject(hashtag);
        assertEquals("#kerala", text(token));
        assertSame(hashtag, token.getTag());

        // The comma ends each typed entry. "#onam" is committed while creation is allowed, and
        // "#vishu" after it is turned off.
        view.setAllowCreateHashtags(true);
        view.append("#onam");
        view.append(",");
        view.setAllowCreateHashtags(false);
        view.append("#vishu");
        view.append(",");
        // The list must hold exactly the added hashtag and a Hashtag equal to new Hashtag("onam"),
        // so the '#' is dropped and "vishu" never becomes a token.
        TestSupport.await(() -> view.getObjects().size() > 1);
        assertEquals(List.of(hashtag, new Hashtag("onam")), view.getObjects());
    }

    @Test
    public void taggedImageTokensShowPersonCategoryAndKeywordEachInItsOwnLayout() {
        TaggedImageFilterCompletionView view = onScreen(new TaggedImageFilterCompletionView(activity, null));
        View person = view.getViewForObject(new TaggedImagePerson("Anu"));
        View category = view.getViewForObject(new TaggedImageCategory("Festivals"));
        // A plain String is passed to get the keyword layout.
        View keyword = view.getViewForObject("beach");

        assertEquals("Anu", text(person));
        assertEquals("Festivals", text(category));
        assertEquals("beach", text(keyword));
        // The casts assume each layout's background is a ColorDrawable. The three pairwise checks
        // require a different colour for each kind of token.
        int personColor = ((ColorDrawable) person.getBackground()).getColor();
        int categoryColor = ((ColorDrawable) category.getBackground()).getColor();
        int keywordColor = ((ColorDrawable) keyword.getBackground()).getColor();
        assertNotEquals(personColor, categoryColor);
        assertNotEquals(categoryColor, keywordColor);
        assertNotEquals(personColor, keywordColor);
    }
}
