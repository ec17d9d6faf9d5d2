/*
 * Defaults that BiblePreferences uses when a setting is missing: line spacing, font size, font
 * name, and the verse-of-day text with its chapter, sub-chapter and rank ids.
 */
package com.example.util;

public final class Constants {

    public static final float LINE_SPACING_DEFAULT = 1.05f;
    public static final float FONT_SIZE_DEFAULT = 16f;
    public static final String FONT_TYPE_DEFAULT = "Sans";
    public static final String VOD_DEFAULT = "Genesis 1 : 1 <br> In the beginning God created the heaven and the earth.";
    public static final int VOD_CHAPTER_ID = 1;
    public static final int VOD_SUB_CHAPTER_ID = 1;
    public static final int VOD_RANK_ID = 0;
}
