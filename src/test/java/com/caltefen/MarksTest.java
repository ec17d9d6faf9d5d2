/*
 * Tests of bookmarks, highlights and notes on Genesis 2:3, and of back closing the verse menu.
 * mark moves to Genesis 2, taps the third verse and presses one button of its menu. openFromList
 * then checks that the drawer's list holds only that verse, and that tapping it returns to Genesis
 * 2 with row 2 selected.
 */
package com.caltefen;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MarksTest extends BibleTest {

    /**
     * The text of Genesis 2:3, expected as the second line of each list row.
     */
    private static final String VERSE = "And God blessed the seventh day, and sanctified it: because that in it he had rested from all his work which God created and made.";

    /** On Genesis 2, taps the third verse and presses a button of its menu. */
    private MainActivity mark(int button) {
        MainActivity activity = start();
        // One press of right moves from the first page to Genesis 2.
        click(activity, R.id.right);
        // Row 2 holds verse 3.
        tap(verses(activity), 2);
        pageButton(activity, button);
        return activity;
    }

    /** Opens a drawer's list, checks its one entry and taps it; returns the page that opens. */
    private MainActivity openFromList(MainActivity activity, int entry, Class<? extends VerseListActivity> type, String text) {
        click(activity, entry);
        ListView rows = next(activity, type).findViewById(R.id.list);
        assertEquals(1, rows.getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Genesis 2:3", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(text, ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        tap(rows, 0);
        // The list's context is the list activity, whose last started intent is the page being
        // opened.
        MainActivity opened = next((VerseListActivity) rows.getContext(), MainActivity.class);
        assertEquals("Genesis 2", opened.titleText.getText().toString());
        assertEquals(2, verses(opened).getSelectedItemPosition());
        return opened;
    }

    @Test
    public void bookmarkIsListedOpensItsVerseAndComesOff() {
        MainActivity activity = start();
        click(activity, R.id.menu_bookmarks);
        assertEquals(View.VISIBLE, next(activity, BookMarkActivity.class).findViewById(R.id.empty).getVisibility());
        activity = mark(R.id.bookmark_btn);
        // A bookmarked row ends with the star character U+2605.
        assertTrue(verse(activity, 2).endsWith("\u2605"));
        activity = openFromList(activity, R.id.menu_bookmarks, BookMarkActivity.class, VERSE);
        tap(verses(activity), 2);
        // A second press of the bookmark button on the same verse removes the mark, and the star
        // goes with it.
        pageButton(activity, R.id.bookmark_btn);
        assertFalse(verse(activity, 2).endsWith("\u2605"));
    }

    @Test
    public void highlightIsShownListedAndOpensItsVerse() {
        MainActivity activity = mark(R.id.highlight_btn);
        ListView list = verses(activity);
        View row = list.getAdapter().getView(2, null, list);
        // The highlighted row's background must be exactly this ARGB value.
        assertEquals(0xFFFFF176, ((ColorDrawable) row.getBackground()).getColor());
        openFromList(activity, R.id.menu_highlights, HighlightActivity.class, VERSE);
    }

    @Test
    public void noteIsSavedListedAndShownWhenOpened() {
        MainActivity activity = mark(R.id.note_btn);
        // The note button opens an AlertDialog whose text field has id android.R.id.edit.
        AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(android.R.id.edit)).setText("The rest of God");
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // A noted row ends with the pencil character U+270E.
        assertTrue(verse(activity, 2).endsWith("\u270E"));
        openFromList(activity, R.id.menu_notes, NoteActivity.class, VERSE + "\nThe rest of God");
        // Opening a noted verse from the notes list shows its note again in a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        EditText shown = ShadowDialog.getLatestDialog().findViewById(android.R.id.edit);
        assertEquals("The rest of God", shown.getText().toString());
    }

    @Test
    public void backClosesTheVerseMenuBeforeAskingToExit() {
        MainActivity activity = start();
        // Five rights and one left leave the page four steps past the first.
        for (int button : new int[]{R.id.right, R.id.right, R.id.right, R.id.left, R.id.right, R.id.right}) {
            click(activity, button);
        }
        tap(verses(activity), 1);
        assertTrue(page(activity).isMenuButtonShow());
        activity.onBackPressed();
        assertFalse(page(activity).isMenuButtonShow());
        // Robolectric resets its dialog record between tests, so null means back opened no exit
        // dialog in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
