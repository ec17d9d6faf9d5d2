/*
 * Shows one row per chapter and scrolls to the first chapter of the book given in the extras.
 * Tapping a row goes through VerseListActivity to verse 1 of that chapter.
 */
package com.caltefen;

import android.database.Cursor;
import android.os.Bundle;

import com.example.db.DataBaseHelper;

/**
 * The chapters of every book in reading order, opened at the book that the extra id names.
 */
public class MainContentActivity extends VerseListActivity {

    public MainContentActivity() {
        super(R.layout.list, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cursor chapters = new DataBaseHelper(this).getChapters();
        show(chapters, "ref");
        int book = getIntent().getIntExtra("id", 0);
        while (chapters.moveToNext()) {
            // The "chapter" column holds the book number, so with id 3 the first row of book 3 is
            // selected. With no match the list stays at the top.
            if (chapters.getInt(chapters.getColumnIndex("chapter")) == book) {
                list.setSelection(chapters.getPosition());
                break;
            }
        }
    }
}
