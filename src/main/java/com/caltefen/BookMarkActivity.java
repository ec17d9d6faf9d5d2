/*
 * Lists the bookmarked verses, newest first, through the shared verse list.
 */
package com.caltefen;

public class BookMarkActivity extends VerseListActivity {

    public BookMarkActivity() {
        super(R.layout.list, "bookmark");
    }
}
