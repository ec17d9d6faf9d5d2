/*
 * Moves the stored verse of the day on each alarm. It restores BiblePreferences, asks
 * DataBaseHelper.getOtherVerse for a verse starting from the stored chapter, sub-chapter and rank,
 * then writes back the display text and that verse's position. It saves at the end, so the next
 * alarm starts from this verse.
 */
package com.example.verseofday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.example.db.DataBaseHelper;
import com.example.util.BiblePreferences;

/**
 * Receiver of the daily verse-of-the-day alarm: stores another verse, in the form of
 * Constants.VOD_DEFAULT, with its 1-based verse number as the rank.
 */
public class Verse_Of_Day extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BiblePreferences preferences = BiblePreferences.getInstance();
        // Restoring first makes the lookup start from the last saved position instead of whatever
        // the singleton held in memory.
        preferences.restore();
        // A stored rank of 0 stands for the first verse, as the dialog's "view in" reads it.
        try (Cursor c = new DataBaseHelper(context.getApplicationContext()).getOtherVerse(preferences.getVerse_of_chapter(),
                preferences.getVerse_of_sub_chapter(), Math.max(preferences.getVerse_of_rank(), 1))) {
            int verse = c.getInt(c.getColumnIndex("verse"));
            int subChapter = c.getInt(c.getColumnIndex("subchapter"));
            // Builds, for example, "Genesis 1 : 3 <br> " followed by the plain verse text, from
            // title "Genesis", sub-chapter 1 and verse 3.
            preferences.setVerse_of_day(c.getString(c.getColumnIndex("title")) + " " + subChapter + " : " + verse
                    + " <br> " + c.getString(c.getColumnIndex("plain")));
            preferences.setVerse_of_chapter(c.getInt(c.getColumnIndex("chapter")));
            preferences.setVerse_of_sub_chapter(subChapter);
            // The shown verse becomes the stored position, which the next alarm passes back to
            // getOtherVerse.
            preferences.setVerse_of_rank(verse);
        }
        // Runs after try-with-resources has closed the cursor. If the query throws, nothing is
        // saved and the previous verse stays.
        preferences.save();
    }
}
