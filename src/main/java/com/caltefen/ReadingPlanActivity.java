/*
 * Lets the reader tick chapters as read. Each tick writes the read flag for every verse of that
 * chapter, stores the share of ticked rows in the preferences and refreshes the percentage header.
 * Tapping a row here does not open the reader, because onItemClick is replaced.
 */
package com.caltefen;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.example.db.DataBaseHelper;
import com.example.util.BiblePreferences;

/**
 * The chapters in reading order, each with its read mark, and the share of them read.
 */
public class ReadingPlanActivity extends VerseListActivity {

    private DataBaseHelper dbHelper;
    private BiblePreferences preferences;
    private TextView progress;

    public ReadingPlanActivity() {
        super(R.layout.list, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new DataBaseHelper(this);
        preferences = BiblePreferences.getInstance();
        progress = findViewById(R.id.header);
        progress.setVisibility(View.VISIBLE);
        Cursor chapters = dbHelper.getChapters();
        // Multiple choice mode makes the list keep a check state for each row, and the loop below
        // seeds that state from each chapter's read column.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_multiple_choice, chapters,
                new String[]{"ref"}, new int[]{android.R.id.text1}, 0));
        while (chapters.moveToNext()) {
            list.setItemChecked(chapters.getPosition(), chapters.getInt(chapters.getColumnIndex("read")) != 0);
        }
        showProgress();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor c = (Cursor) parent.getItemAtPosition(position);
        // The list toggles the row's check before calling this listener, so isItemChecked already
        // gives the new state.
        dbHelper.setRead(c.getInt(c.getColumnIndex("chapter")), c.getInt(c.getColumnIndex("subchapter")), list.isItemChecked(position));
        preferences.restore();
        // The share is checked rows over all rows. For example, 30 of 600 gives 0.05, which
        // showProgress rounds to 5%.
        preferences.setReadingPlan((float) list.getCheckedItemCount() / list.getCount());
        preferences.save();
        showProgress();
    }

    private void showProgress() {
        preferences.restore();
        progress.setText(Math.round(preferences.getReadingPlan() * 100) + "% of the chapters read");
    }
}
