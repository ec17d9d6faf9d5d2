/*
 * Builds the verse table once from the raw text file and serves every query the app makes: reader
 * pages, the chapter list, marked lists, search and a random verse. It also writes bookmarks,
 * highlights, notes and read flags. Marks leave as a JSON array for the backup and come back as
 * UpdateRecords. Cursors returned to callers are left open for them to close, while the cursors
 * used inside are closed by try-with-resources.
 */
package com.example.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caltefen.R;
import com.example.item.ChapterSubChapterResult;
import com.example.item.UpdateRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;

/**
 * The Bible text and the reader's marks, one row a verse. chapter is the book, subchapter the
 * chapter in it, and page the 1-based position of that chapter in reading order.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String TABLE = "verses";
    /**
     * Used with args(chapter, subChapter), this selects every verse of one chapter of one book.
     */
    private static final String IN_CHAPTER = "chapter = ? and subchapter = ?";
    /**
     * The columns that the verse lists show and open: ref reads "Genesis 1:3".
     */
    private static final String VERSE = "select id _id, chapter, subchapter, verse, title, "
            + "title || ' ' || subchapter || ':' || verse ref, plain";

    private final Context context;

    public DataBaseHelper(Context context) {
        // The database is version 1 with an empty onUpgrade, so the table is built only when the
        // database file does not exist yet.
        super(context, "bible.db", null, 1);
        this.context = context;
    }

    /**
     * Loads res/raw/bible.txt: a line with a book's title, then its verses as "chapter:verse text".
     * In the text, {} marks the words of Jesus and [] the translators' added words.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The mark columns default to 0 and note defaults to null, and the queries treat 0 and
        // null as "not marked".
        db.execSQL("create table " + TABLE + " (id integer primary key, page integer, chapter integer,"
                + " subchapter integer, verse integer, title text, text text, plain text,"
                + " bookmark integer default 0, bookmarkDate integer default 0,"
                + " highlight integer default 0, highlightDate integer default 0,"
                + " note text, noteDate integer default 0, read integer default 0)");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.bible), "UTF-8"))) {
            String line, title = null;
            int book = 0, page = 0, subChapter = 0;
            while ((line = in.readLine()) != null) {
                // A line without a colon is a book title. In a verse line, the number before the
                // colon is the chapter and the number between the colon and the first space is the
                // verse.
                int colon = line.indexOf(':'), space = line.indexOf(' ');
                if (colon < 0) {
                    title = line;
                    book++;
                    // The reset makes the first chapter of every book start a new page, even when
                    // the previous book ended on chapter 1.
                    subChapter = 0;
                    continue;
                }
                // For example, "3:16 text" gives colon 1 and space 4, so the subchapter is 3 and
                // the verse is 16.
                int sub = Integer.parseInt(line.substring(0, colon));
                // The page rises once per chapter, so pages run 1, 2, 3 and on through the whole
                // text in file order.
                if (sub != subChapter) {
                    page++;
                    subChapter = sub;
                }
                String text = line.substring(space + 1);
                ContentValues values = new ContentValues();
                values.put("page", page);
                values.put("chapter", book);
                values.put("subchapter", sub);
                values.put("verse", Integer.parseInt(line.substring(colon + 1, space)));
                values.put("title", title);
                values.put("text", text);
                // plain drops the brackets and braces, so search and the lists see only the words.
                values.put("plain", text.replaceAll("[\\[\\]{}]", ""));
                db.insert(TABLE, null, values);
            }
        } catch (IOException e) {
            // An IOException cannot leave onCreate, so it is rethrown unchecked, which stops the
            // database from opening.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String[] args(int... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) args[i] = String.valueOf(values[i]);
        return args;
    }

    private Cursor query(String sql, String... args) {
        return getReadableDatabase().rawQuery(sql, args);
    }

    public int getTotalPagesCount() {
        // The highest page is the page count, because pages are numbered from 1 with no gaps.
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "select max(page) from " + TABLE, null);
    }

    /**
     * Returns 0 when the chapter is not in the text.
     */
    public int getPositionByChapter(int chapter, int subChapter) {
        // ifnull turns the null max of an empty match into 0.
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(),
                "select ifnull(max(page), 0) from " + TABLE + " where " + IN_CHAPTER, args(chapter, subChapter));
    }

    public ChapterSubChapterResult getChapterByPosition(int position) {
        // This returns null for a position with no rows, such as 0 or one past the last page.
        try (Cursor c = query("select chapter, subchapter, title from " + TABLE + " where page = ? limit 1", args(position))) {
            if (!c.moveToFirst()) return null;
            ChapterSubChapterResult result = new ChapterSubChapterResult();
            result.chapter = c.getInt(0);
            result.subChapter = c.getInt(1);
            result.title = c.getString(2);
            return result;
        }
    }

    public Cursor getVerses(int chapter, int subChapter) {
        // The adapters need the _id column. Rows come in verse order, which the lists rely on when
        // they open a verse at row verse - 1.
        return query("select id _id, verse, text, bookmark, highlight, note from " + TABLE
                + " where " + IN_CHAPTER + " order by verse", args(chapter, subChapter));
    }

    /**
     * Every chapter in reading order, with its first verse and whether it is read.
     */
    public Cursor getChapters() {
        // page serves as _id, and the constant verse 1 makes a tap open the chapter at its first
        // verse. max(read) is 1 once any verse of the page is marked read.
        return query("select page _id, chapter, subchapter, 1 verse, title || ' ' || subchapter ref, max(read) read from "
                + TABLE + " group by page order by page");
    }

    /**
     * The verses marked in column (bookmark, highlight or note), newest first; body is the text
     * with the note under it.
     */
    public Cursor getMarked(String column) {
        // column is joined into the SQL text, so only the three mark column names may be passed.
        // For note, != 0 holds for any note text while null rows drop out. body is just plain when
        // note is null, because char(10) || null is null.
        return query(VERSE + ", plain || ifnull(char(10) || note, '') body from " + TABLE
                + " where " + column + " != 0 order by " + column + "Date desc");
    }

    /**
     * The verses whose text holds every word of query, or the whole of it as one phrase.
     */
    public Cursor search(String query, boolean exactPhrase) {
        // For example, "light darkness" becomes "%light%" and "%darkness%", two "plain like ?"
        // tests joined by and. SQLite's LIKE ignores ASCII case.
        String[] words = exactPhrase ? new String[]{query} : query.split("\\s+");
        for (int i = 0; i < words.length; i++) words[i] = "%" + words[i] + "%";
        return query(VERSE + " from " + TABLE + " where "
                + String.join(" and ", Collections.nCopies(words.length, "plain like ?")) + " order by id", words);
    }

    /**
     * Any verse but the one given, picked at random; the cursor stands on it.
     */
    public Cursor getOtherVerse(int chapter, int subChapter, int verse) {
        // The not (...) leaves out only the given verse, so any other row of the table may come
        // back.
        Cursor c = query(VERSE + " from " + TABLE + " where not (" + IN_CHAPTER + " and verse = ?)"
                + " order by random() limit 1", args(chapter, subChapter, verse));
        // The cursor is moved onto its single row here, so callers can read it without moving it.
        c.moveToFirst();
        return c;
    }

    /**
     * Sets column (bookmark or highlight) on the verse when it is off, and clears it when it is on.
     */
    public void toggle(String column, int id) {
        // 1 - column flips 0 to 1 and 1 to 0. The date is set in both cases, so the lists order
        // marks by when they were last set.
        getWritableDatabase().execSQL("update " + TABLE + " set " + column + " = 1 - " + column + ", "
                + column + "Date = ? where id = ?", new Object[]{System.currentTimeMillis(), id});
    }

    /**
     * An empty note removes it.
     */
    public void setNote(int id, String note) {
        ContentValues values = new ContentValues();
        // The null drops the verse out of the note list, and noteDate is updated either way.
        values.put("note", note.isEmpty() ? null : note);
        values.put("noteDate", System.currentTimeMillis());
        getWritableDatabase().update(TABLE, values, "id = ?", args(id));
    }

    public void setRead(int chapter, int subChapter, boolean read) {
        ContentValues values = new ContentValues();
        values.put("read", read ? 1 : 0);
        // Every verse of the chapter gets the same read value, which getChapters folds back into
        // one row with max(read).
        getWritableDatabase().update(TABLE, values, IN_CHAPTER, args(chapter, subChapter));
    }

    /**
     * The marked verses, as ExportImportUtil.writeArray writes them.
     */
    public JSONArray getMarks() {
        JSONArray array = new JSONArray();
        try (Cursor c = query("select id, bookmark, bookmarkDate, highlight, highlightDate, note, noteDate, read from "
                + TABLE + " where bookmark + highlight + read != 0 or note is not null")) {
            while (c.moveToNext()) {
                JSONObject record = new JSONObject();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Text columns go in as strings and non-null numbers as longs. A null note is
                    // left out of the record.
                    if (c.getType(i) == Cursor.FIELD_TYPE_STRING) record.put(c.getColumnName(i), c.getString(i));
                    else if (!c.isNull(i)) record.put(c.getColumnName(i), c.getLong(i));
                }
                array.put(record);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array;
    }

    /**
     * Puts back the marks that ExportImportUtil.readArray read.
     */
    public void applyMarks(List<UpdateRecord> records) {
        for (UpdateRecord record : records) {
            ContentValues values = new ContentValues();
            values.put("bookmark", record.getBookmark());
            values.put("bookmarkDate", record.getBookmarkDate());
            values.put("highlight", record.getHighlight());
            values.put("highlightDate", record.getHighlightDate());
            values.put("note", record.getNote());
            values.put("noteDate", record.getNoteDate());
            values.put("read", record.getRead());
            // Each record overwrites all the marks of the verse with its id. Verses not in the
            // list keep their marks, and an id not in the table changes nothing.
            getWritableDatabase().update(TABLE, values, "id = ?", args(record.getId()));
        }
    }
}
