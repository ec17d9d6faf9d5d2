/*
 * Filled by DataBaseHelper.getChapterByPosition for one page of the reader.
 */
package com.example.item;

/**
 * One page of the reader: the book (chapter), the chapter in it (subChapter) and the book's title.
 */
public class ChapterSubChapterResult {
    public int chapter;
    public int subChapter;
    public String title;
}
