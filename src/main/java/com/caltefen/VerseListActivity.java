/*
 * Base of the list screens. The constructor fixes the layout and the mark column, onCreate lists
 * the marked verses when a column is given, and subclasses may call show() with their own cursor.
 * A tap sends the row's chapter, subchapter and verse to MainActivity, so every cursor given to
 * show() needs those columns and an _id.
 */
package com.caltefen;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.example.db.DataBaseHelper;

import java.util.Arrays;

/**
 * A screen that lists verses; tapping one opens it in MainActivity. With a column (bookmark,
 * highlight or note) it lists the verses marked in it.
 */
public class VerseListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private final int layout;
    /**
     * A null column means the subclass fills the list itself.
     */
    private final String column;
    protected ListView list;

    protected VerseListActivity(int layout, String column) {
        this.layout = layout;
        this.column = column;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        list = findViewById(R.id.list);
        list.setOnItemClickListener(this);
        if (column != null) {
            // The note list shows each verse with its note under it (body); the bookmark and
            // highlight lists show only the plain text.
            show(new DataBaseHelper(this).getMarked(column), "ref", "note".equals(column) ? "body" : "plain");
        }
    }

    @Override
    protected void onDestroy() {
        // changeCursor(null) closes the list's cursor when the screen goes away.
        if (list.getAdapter() != null) ((CursorAdapter) list.getAdapter()).changeCursor(null);
        super.onDestroy();
    }

    /**
     * Lists rows, a line for each of columns; the empty text shows when there are none.
     */
    protected void show(Cursor rows, String... columns) {
        // One column uses the one-line row and two columns use the two-line row. copyOf trims the
        // view ids to the number of columns.
        list.setAdapter(new SimpleCursorAdapter(this,
                columns.length == 1 ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2, rows,
                columns, Arrays.copyOf(new int[]{android.R.id.text1, android.R.id.text2}, columns.length), 0));
        list.setEmptyView(findViewById(R.id.empty));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor c = (Cursor) parent.getItemAtPosition(position);
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("chapter_id", c.getInt(c.getColumnIndex("chapter")));
        i.putExtra("subchapter_id", c.getInt(c.getColumnIndex("subchapter")));
        // The 0-based row of the verse on its page.
        i.putExtra("rank", c.getInt(c.getColumnIndex("verse")) - 1);
        // When opened from the note list, the reader is also told to open the verse's note.
        i.putExtra("note", "note".equals(column));
        // CLEAR_TOP reuses a MainActivity already in the task and closes the screens above it,
        // instead of stacking another one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
