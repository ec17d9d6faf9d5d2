/*
 * Lists the verses that have notes, each note under its verse, newest first.
 */
package com.caltefen;

public class NoteActivity extends VerseListActivity {

    public NoteActivity() {
        super(R.layout.list, "note");
    }
}
