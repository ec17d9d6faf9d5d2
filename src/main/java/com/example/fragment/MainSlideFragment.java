/*
 * Each page is built from the book and chapter in its arguments and lists that chapter's verses
 * through a cursor adapter, with setViewValue drawing every row. A tap stores the row in selected
 * and shows the menu. The menu buttons read the verse at selected from the adapter's cursor and
 * write the change. hideMenuButton then clears the selection and swaps in a fresh cursor so the
 * new marks show.
 */
package com.example.fragment;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.caltefen.R;
import com.example.db.DataBaseHelper;
import com.example.util.BiblePreferences;

/**
 * One page of the reader: the verses of a chapter. Tapping a verse selects it and shows the verse
 * menu (bookmark, highlight, note).
 */
public class MainSlideFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, SimpleCursorAdapter.ViewBinder {

    private int chapter, subChapter;
    private DataBaseHelper dbHelper;
    private ListView list;
    private View menu;
    private SimpleCursorAdapter adapter;
    /**
     * -1 means no row is selected. Otherwise it holds the 0-based row, which is also the cursor
     * position.
     */
    private int selected = -1;

    /**
     * The values travel as arguments, so a fragment the system recreates gets the same page back.
     */
    public static MainSlideFragment create(int chapter, int subChapter) {
        MainSlideFragment fragment = new MainSlideFragment();
        Bundle args = new Bundle();
        args.putInt("chapter", chapter);
        args.putInt("subChapter", subChapter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chapter = getArguments().getInt("chapter");
        subChapter = getArguments().getInt("subChapter");
        dbHelper = new DataBaseHelper(getActivity());
        View view = inflater.inflate(R.layout.page, container, false);
        list = view.findViewById(R.id.verses);
        menu = view.findViewById(R.id.verse_menu);
        // Only the text column is bound, so setViewValue always receives that column and reads the
        // other values from the same cursor row.
        adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1,
                dbHelper.getVerses(chapter, subChapter), new String[]{"text"}, new int[]{android.R.id.text1}, 0);
        adapter.setViewBinder(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        view.findViewById(R.id.bookmark_btn).setOnClickListener(this);
        view.findViewById(R.id.highlight_btn).setOnClickListener(this);
        view.findViewById(R.id.note_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // This closes the page's cursor when its view goes away.
        adapter.changeCursor(null);
        super.onDestroyView();
    }

    /**
     * Shows a verse with its number, in the reading settings and the day or night colours, red
     * and italic words as set, a star for a bookmark, a pencil for a note, and its highlight.
     */
    @Override
    public boolean setViewValue(View view, Cursor c, int column) {
        BiblePreferences preferences = BiblePreferences.getInstance();
        boolean night = preferences.isNightMode();
        String text = c.getString(column)
                .replaceAll("\\{(.*?)\\}", preferences.isRedLettersMode() ? "<font color=\"#E53935\">$1</font>" : "$1")
                .replaceAll("\\[(.*?)\\]", preferences.isItalicWords() ? "<i>$1</i>" : "$1");
        TextView verse = (TextView) view;
        verse.setText(Html.fromHtml("<b>" + c.getInt(c.getColumnIndex("verse")) + "</b> " + text
                + (c.getInt(c.getColumnIndex("bookmark")) != 0 ? " \u2605" : "")
                + (c.isNull(c.getColumnIndex("note")) ? "" : " \u270E")));
        verse.setTextSize(preferences.getTextSize());
        verse.setLineSpacing(0, preferences.getSpacing());
        verse.setTypeface(preferences.getTypeface());
        verse.setTextColor(night ? 0xFFE0E0E0 : 0xFF212121);
        // The selection takes priority over the highlight. The last branch clears the colour
        // because list rows are reused for other verses.
        if (c.getPosition() == selected) verse.setBackgroundColor(night ? 0xFF1A3A5C : 0xFFBBDEFB);
        else if (c.getInt(c.getColumnIndex("highlight")) != 0) verse.setBackgroundColor(night ? 0xFF665C00 : 0xFFFFF176);
        else verse.setBackgroundColor(0);
        // Returning true tells the adapter the row is drawn, so its own binding is skipped.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selected = position;
        menu.setVisibility(View.VISIBLE);
        // This redraws the rows so the new selection gets its colour.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Cursor c = adapter.getCursor();
        // The menu appears only after a tap, so selected holds a row here. Below, c.getInt(0) is
        // the verse's _id.
        c.moveToPosition(selected);
        if (v.getId() == R.id.note_btn) {
            showNote(c);
            return;
        }
        dbHelper.toggle(v.getId() == R.id.bookmark_btn ? "bookmark" : "highlight", c.getInt(0));
        // Reloading through hideMenuButton is what makes the new star or highlight appear.
        hideMenuButton();
    }

    /**
     * A box to write or change the verse's note; saving it empty removes the note.
     */
    private void showNote(Cursor c) {
        // The id is read before the dialog opens, since the cursor may be moved or replaced before
        // Save is pressed.
        final int id = c.getInt(0);
        final EditText note = new EditText(getActivity());
        note.setId(android.R.id.edit);
        // A null note leaves the box empty.
        note.setText(c.getString(c.getColumnIndex("note")));
        new AlertDialog.Builder(getActivity())
                .setTitle("Note")
                .setView(note)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // trim() makes a note of only spaces count as empty, which setNote turns
                        // into no note at all.
                        dbHelper.setNote(id, note.getText().toString().trim());
                        hideMenuButton();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public boolean isMenuButtonShow() {
        return menu.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the verse menu, clears the selection and shows the marks as they now stand.
     */
    public void hideMenuButton() {
        menu.setVisibility(View.GONE);
        selected = -1;
        // changeCursor closes the old cursor and shows the marks as they are now stored.
        adapter.changeCursor(dbHelper.getVerses(chapter, subChapter));
    }

    public void scrollListTo(int row) {
        list.setSelection(row);
    }

    /**
     * Scrolls to the verse on the 0-based row rank and shows its note.
     */
    public void scrollListToNote(int chapter, int subChapter, int rank) {
        scrollListTo(rank);
        Cursor c = adapter.getCursor();
        // The cursor must stand on rank so that showNote reads that verse's id and note.
        c.moveToPosition(rank);
        showNote(c);
    }
}
