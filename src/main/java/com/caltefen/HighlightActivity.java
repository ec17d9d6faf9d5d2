/*
 * Lists the highlighted verses, newest first, through the shared verse list.
 */
package com.caltefen;

public class HighlightActivity extends VerseListActivity {

    public HighlightActivity() {
        super(R.layout.list, "highlight");
    }
}
