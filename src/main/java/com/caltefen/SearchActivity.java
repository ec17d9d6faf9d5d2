/*
 * Runs a search on each button press and lists the hits, each as a reference line over the verse's
 * plain text. Whether the words must match as one phrase comes from the stored settings.
 */
package com.caltefen;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.db.DataBaseHelper;
import com.example.util.BiblePreferences;

/**
 * Finds the verses that hold all the words typed, or the exact phrase when that setting is on.
 */
public class SearchActivity extends VerseListActivity implements View.OnClickListener {

    public SearchActivity() {
        super(R.layout.search, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.search_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String query = ((EditText) findViewById(R.id.query)).getText().toString().trim();
        // An empty or all-space query is refused with a message and leaves the list as it was.
        if (query.isEmpty()) {
            Toast.makeText(this, "Type the words to find.", Toast.LENGTH_SHORT).show();
            return;
        }
        ((TextView) findViewById(R.id.empty)).setText("No verse holds these words.");
        // The empty text is set just before show(), so a search with no hits shows this message in
        // place of the list.
        show(new DataBaseHelper(this).search(query, BiblePreferences.getInstance().isExactPhrase()), "ref", "plain");
    }
}
