/*
 * Holds one verse's marks, keyed by its row id, from the reading of the backup until
 * DataBaseHelper.applyMarks writes every field back to that verse.
 */
package com.example.item;

/**
 * The marks of one verse, as the backup file carries them. Dates are in milliseconds; a verse
 * without a note has a null note.
 */
public class UpdateRecord {
    private int id;
    /**
     * 1 when bookmarked and 0 when not, matching the values that toggle stores.
     */
    private int bookmark;
    private long bookmarkDate;
    private int highlight;
    private long highlightDate;
    private String note;
    private long noteDate;
    /**
     * 1 when the verse's chapter is ticked as read and 0 otherwise. setRead writes the same value
     * to every verse of the chapter.
     */
    private int read;

    public int getId(){return id;}
    public void setId(int id){this.id = id;}

    public int getBookmark(){return bookmark;}
    public void setBookmark(int bookmark){this.bookmark = bookmark;}

    public long getBookmarkDate(){return bookmarkDate;}
    public void setBookmarkDate(long bookmarkDate){this.bookmarkDate = bookmarkDate;}

    public int getHighlight(){return highlight;}
    public void setHighlight(int highlight){this.highlight = highlight;}

    public long getHighlightDate(){return highlightDate;}
    public void setHighlightDate(long highlightDate){this.highlightDate = highlightDate;}

    public String getNote(){return note;}
    public void setNote(String note){this.note = note;}

    public long getNoteDate(){return noteDate;}
    public void setNoteDate(long noteDate){this.noteDate = noteDate;}

    public int getRead(){return read;}
    public void setRead(int read){this.read = read;}
}
