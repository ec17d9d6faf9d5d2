/*
 * Tests of the contents and search screens. Each one starts the main screen, clicks through, and
 * follows the started intents back to a chapter page.
 */
package com.caltefen;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.BiblePreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContentsSearchTest extends BibleTest {

    @Test
    public void contentsOpensThePickedChapter() {
        MainActivity activity = start();
        click(activity, R.id.main_page_title_text);
        MainContentActivity contents = next(activity, MainContentActivity.class);
        // Clicking the title is expected to pass book id 1 to the contents screen.
        assertEquals(1, contents.getIntent().getIntExtra("id", 0));
        ListView chapters = contents.findViewById(R.id.list);
        assertEquals(6, chapters.getCount());
        // Row 5 is the sixth and last chapter listed, and the test expects it to open "John 2".
        tap(chapters, 5);
        // The list's context is the contents activity, whose last started intent leads back to the
        // main screen.
        activity = next((MainContentActivity) chapters.getContext(), MainActivity.class);
        assertEquals("John 2", activity.titleText.getText().toString());
    }

    private SearchActivity search(String words) {
        MainActivity activity = start();
        click(activity, R.id.main_page_search_btn);
        SearchActivity search = next(activity, SearchActivity.class);
        ((EditText) search.findViewById(R.id.query)).setText(words);
        click(search, R.id.search_btn);
        return search;
    }

    @Test
    public void searchFindsVersesWithAllTheWordsAndOpensOne() {
        // The double space and capital letters test that words are matched regardless of case and
        // spacing, with three verses holding both.
        SearchActivity search = search("god  LIGHT");
        ListView results = search.findViewById(R.id.list);
        assertEquals(3, results.getCount());
        tap(results, 0);
        MainActivity activity = next(search, MainActivity.class);
        assertEquals("Genesis 1", activity.titleText.getText().toString());
        // Position 2 is the third row, so the opened page is expected to select verse 3.
        assertEquals(2, verses(activity).getSelectedItemPosition());
    }

    @Test
    public void exactPhraseFindsOnlyTheWholePhrase() {
        BiblePreferences.getInstance().setExactPhrase(true);
        // Saved before the search screen opens, so that screen reads the exact-phrase setting.
        BiblePreferences.getInstance().save();
        TextView empty = search("God light").findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No verse holds these words.", empty.getText().toString());
        // With exact phrase on, only the verse holding the whole phrase in order is listed.
        assertEquals(1, ((ListView) search("let there be light").findViewById(R.id.list)).getCount());
    }

    @Test
    public void emptyQueryIsRefused() {
        // A query of only spaces counts as empty.
        search("  ");
        assertEquals("Type the words to find.", ShadowToast.getTextOfLatestToast());
    }
}
