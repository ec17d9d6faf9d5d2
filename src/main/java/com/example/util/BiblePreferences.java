/*
 * Keeps reader settings in one lazily created shared instance that mirrors a private
 * SharedPreferences file. Callers must run init with a Context before any other method, because
 * restore, save, getTypeface and the getters that fall back to resources all read mContext or
 * fontNames. init sets in-memory defaults and then restore overwrites them with stored values.
 * Setters change memory only, so a change persists only once save is called. Param holds the file
 * name and every key, and both restore and save use it, so the two stay in step.
 */
package com.example.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.caltefen.R;

public class BiblePreferences {
    
    /**
     * Null until the first getInstance call, which does not call init.
     */
    private static BiblePreferences INSTANCE = null;
    /**
     * Set by init; before that, restore, save and the resource-based getters throw
     * NullPointerException.
     */
    private Context mContext;
    
    //FIELDS//
    private int currentPageBible;
    /**
     * A value of 0 makes getTextSize fall back to the def_font_size resource instead of returning
     * 0.
     */
    private float textSize;
    /**
     * A value of 0 makes getSpacing fall back to the def_font_spacing resource scaled by 1/100.
     */
    private float spacing;
    private boolean nightMode;
    private String fontType = null;
    /**
     * Filled from the fonts string array in init; getTypeface compares against its first three
     * entries.
     */
    private String[] fontNames;
    private boolean screenStay;
    private boolean redLettersMode;
    private boolean italicWords;
    private boolean exactPhrase;
    private long lastBackupDate;
    /**
     * Stays -1 when no version has ever been stored.
     */
    private int versionCode;
    private boolean IsbackUp;
    /**
     * Raised by one per setIncCount call; kept only in memory until save.
     */
    private int count;
    private boolean isFirstRun;
    private String verse_of_day;
    private boolean isPurchased;
    /**
     * This field, verse_of_sub_chapter and verse_of_rank default to 1, 1 and 0 from Constants when
     * nothing is stored.
     */
    private int verse_of_chapter;
    private int verse_of_sub_chapter;
    private int verse_of_rank;
    private float readingPlan;

    /**
     * Creates the instance on the first call inside a lock on the class, so concurrent first calls
     * share one object.
     */
    public static BiblePreferences getInstance()
    {
        if(INSTANCE==null)
        {
            synchronized (BiblePreferences.class) {
                if(INSTANCE==null)
                    INSTANCE = new BiblePreferences();
            }
        }
        return INSTANCE;
    }

    /**
     * Resets every field to a default and then reloads from storage, so calling it again drops any
     * unsaved in-memory changes.
     */
    public void init(Context context)
    {
        mContext = context;
        currentPageBible = 0;
        textSize = 0;
        spacing = 0;
        fontType = Constants.FONT_TYPE_DEFAULT;
        nightMode = false;
        exactPhrase = false;
        // getTypeface indexes entries 0 to 2, so the array needs at least three entries or an
        // unmatched name throws ArrayIndexOutOfBoundsException.
        fontNames = mContext.getResources().getStringArray(R.array.fonts);
        lastBackupDate = 0;
        versionCode = -1;
        IsbackUp = false;
        count=0;
        isFirstRun=true;
        verse_of_day = Constants.VOD_DEFAULT;
        verse_of_chapter = Constants.VOD_CHAPTER_ID;
        verse_of_sub_chapter = Constants.VOD_SUB_CHAPTER_ID;
        verse_of_rank = Constants.VOD_RANK_ID;
        isPurchased = false;
        readingPlan = 0;
        // Stored values replace the defaults above; those defaults survive only if
        // getSharedPreferences returns null.
        restore();
    }

    /**
     * Reads each key with a fallback, so a fresh install gets defaults: textSize becomes 16 and
     * spacing 1.05 here, not the 0 that init set.
     */
    public void restore()
    {
        SharedPreferences settings = mContext.getSharedPreferences(BiblePreferences.Param.PREFS_KEY, Context.MODE_PRIVATE);
        if(settings!=null)
        {
            currentPageBible = settings.getInt(BiblePreferences.Param.CURRENT_PAGE_BIBLE, 0);
            textSize     = settings.getFloat(BiblePreferences.Param.SIZE, Constants.FONT_SIZE_DEFAULT);
            spacing      = settings.getFloat(BiblePreferences.Param.SPACING, Constants.LINE_SPACING_DEFAULT);
            fontType  = settings.getString(BiblePreferences.Param.FONT_TYPE, Constants.FONT_TYPE_DEFAULT);
            nightMode = settings.getBoolean(BiblePreferences.Param.NIGHT_MODE, false);
            // When missing, screenStay, redLettersMode and italicWords default to true, unlike the
            // other flags, which default to false.
            screenStay = settings.getBoolean(BiblePreferences.Param.SETTINGS_SCREEN_STAY, true);
            redLettersMode = settings.getBoolean(BiblePreferences.Param.SETTINGS_RED_LETTERS_MODE, true);
            italicWords = settings.getBoolean(BiblePreferences.Param.SETTINGS_ITALIC_WORDS, true);
            exactPhrase = settings.getBoolean(BiblePreferences.Param.EXACT_PHRASE, false);
            lastBackupDate = settings.getLong(BiblePreferences.Param.BACKUP, 0);
            versionCode = settings.getInt(BiblePreferences.Param.VERSION, -1);
            IsbackUp = settings.getBoolean(BiblePreferences.Param.ISBACKUP, false);
            count = settings.getInt(BiblePreferences.Param.COUNT, 0);
            isFirstRun = settings.getBoolean(BiblePreferences.Param.ISFIRSTRUN, true);
            verse_of_day = settings.getString(BiblePreferences.Param.VERSE_OF_DAY, Constants.VOD_DEFAULT);
            isPurchased = settings.getBoolean(BiblePreferences.Param.IS_PURCHASED, false);
            verse_of_chapter = settings.getInt(BiblePreferences.Param.VERSE_OF_CHAPTER, Constants.VOD_CHAPTER_ID);
            verse_of_sub_chapter = settings.getInt(BiblePreferences.Param.VERSE_OF_SUB_CHAPTER, Constants.VOD_SUB_CHAPTER_ID);
            verse_of_rank = settings.getInt(BiblePreferences.Param.VERSE_OF_RANK, Constants.VOD_RANK_ID);
            readingPlan = settings.getFloat(Param.READING_PLAN, 0);
        }
    }

    /**
     * Writes every field back, including ones the caller never changed, so the stored file matches
     * the whole in-memory state.
     */
    public void save()
    {
        SharedPreferences settings = mContext.getSharedPreferences(Param.PREFS_KEY, Context.MODE_PRIVATE);
        if(settings==null)
            return;
        SharedPreferences.Editor editor = settings.edit();
        if(editor==null)
            return;
        editor.putInt(Param.CURRENT_PAGE_BIBLE, currentPageBible);
        editor.putFloat(Param.SIZE, textSize);
        editor.putFloat(Param.SPACING, spacing);
        editor.putString(Param.FONT_TYPE, fontType);
        editor.putBoolean(Param.NIGHT_MODE, nightMode);

        editor.putBoolean(Param.SETTINGS_SCREEN_STAY, screenStay);
        editor.putBoolean(Param.SETTINGS_RED_LETTERS_MODE, redLettersMode);
        editor.putBoolean(Param.SETTINGS_ITALIC_WORDS, italicWords);
        editor.putBoolean(Param.EXACT_PHRASE, exactPhrase);
        editor.putLong(Param.BACKUP, lastBackupDate);
        editor.putInt(Param.VERSION, versionCode);
        editor.putBoolean(Param.ISBACKUP, IsbackUp);
        editor.putInt(Param.COUNT, count);
        editor.putBoolean(Param.ISFIRSTRUN, isFirstRun);
        editor.putString(Param.VERSE_OF_DAY, verse_of_day);
        editor.putBoolean(Param.IS_PURCHASED, isPurchased);
        editor.putInt(Param.VERSE_OF_CHAPTER, verse_of_chapter);
        editor.putInt(Param.VERSE_OF_SUB_CHAPTER, verse_of_sub_chapter);
        editor.putInt(Param.VERSE_OF_RANK, verse_of_rank);
        editor.putFloat(Param.READING_PLAN, readingPlan);
        // commit writes synchronously on the calling thread and returns whether it succeeded; the
        // result is not checked here.
        editor.commit();
    }

    /**
     * Names of the preferences file and of every stored key.
     */
    public static class Param
    {
        /**
         * Resolves to "com.example.util.BiblePreferences_preference", so renaming or moving the
         * class changes the file name and earlier settings are no longer found.
         */
        public static final String PREFS_KEY = BiblePreferences.class.getName() + "_preference";

        /**
         * These strings are the keys on disk; changing one makes restore ignore the value already
         * saved under the old key.
         */
        public static final String CURRENT_PAGE_BIBLE = "CurrentPageBible";
        public static final String SIZE = "Size";
        public static final String SPACING = "Spacing";
        public static final String NIGHT_MODE = "NightMode";
        public static final String FONT_TYPE = "Font";
        public static final String SETTINGS_SCREEN_STAY = "screen_stay";
        public static final String SETTINGS_RED_LETTERS_MODE = "redletters_mode";
        public static final String SETTINGS_ITALIC_WORDS = "italic_words";
        public static final String EXACT_PHRASE = "exact_phrase";
        public static final String BACKUP = "Backup";
        public static final String VERSION = "Version";
        public static final String ISBACKUP = "IsBackUp";
        public static final String COUNT = "count";
        public static final String ISFIRSTRUN = "isfirstrun";
        public static final String VERSE_OF_DAY = "verse_of_day";
        public static final String IS_PURCHASED = "purchased";
        public static final String VERSE_OF_CHAPTER = "verse_of_chapter";
        public static final String VERSE_OF_SUB_CHAPTER = "verse_of_sub_chapter";
        public static final String VERSE_OF_RANK = "verse_of_rank";
        public static final String READING_PLAN = "reading_plan";
    }
    
    /**
     * Example: a stored 18 returns 18; a stored 0 returns the def_font_size resource integer as a
     * float.
     */
    public float getTextSize(){return textSize == 0 ? mContext.getResources().getInteger(R.integer.def_font_size) : textSize;}
    /**
     * The resource holds spacing times 100, so a resource value of 105 gives 1.05.
     */
    public float getSpacing(){return spacing == 0? mContext.getResources().getInteger(R.integer.def_font_spacing) / 100f : spacing;}

    /**
     * Compares case-insensitively against fontNames entries 0, 1 and 2, mapping them to
     * SANS_SERIF, SERIF and MONOSPACE; any other name gives SANS_SERIF, and a null type throws
     * NullPointerException.
     */
    public Typeface getTypeface(String type){
        Typeface font = Typeface.SANS_SERIF;
        if(type.equalsIgnoreCase(fontNames[0]))     font = Typeface.SANS_SERIF;
        else if(type.equalsIgnoreCase(fontNames[1]))    font = Typeface.SERIF;
        else if(type.equalsIgnoreCase(fontNames[2]))    font = Typeface.MONOSPACE;
        return font;
    }
    /**
     * Uses the current in-memory font name, which restore defaults to "Sans".
     */
    public Typeface getTypeface(){ return getTypeface(fontType); }
    
    public int getCurrentPageBible(){return currentPageBible;}
    public void setCurrentPageBible(int currentPage){this.currentPageBible = currentPage;}
    
    public void setTextSize(float textSize){this.textSize = textSize;}
    public void setSpacing(float spacing){this.spacing = spacing;}

    public boolean isNightMode(){return nightMode;}
    public void setNightMode(boolean nightMode){this.nightMode = nightMode;}
    
    public String[] getFontNames(){return fontNames;}
    public void setFontNames(String[] fontNames){this.fontNames = fontNames;}
    public String getFontType(){return fontType;}
    public void setFontType(String fontType){this.fontType = fontType;}

    public boolean isScreenStay(){return screenStay;}
    public void setScreenStay(boolean screenStay){this.screenStay = screenStay;}

    public boolean isRedLettersMode(){return redLettersMode;}
    public void setRedLettersMode(boolean redLettersMode){this.redLettersMode = redLettersMode;}

    public boolean isItalicWords(){return italicWords;}
    public void setItalicWords(boolean italicWords){this.italicWords = italicWords;}

    public boolean isExactPhrase(){return exactPhrase;}
    public void setExactPhrase(boolean exactPhrase){this.exactPhrase = exactPhrase;}

    public long getLastBackupDate(){return lastBackupDate;}
    /**
     * Takes a boxed Long, so passing null throws NullPointerException on unboxing.
     */
    public void setLastBackupDate(Long lastBackupDate){this.lastBackupDate = lastBackupDate;}

    public int getVersionCode(){return versionCode;}
    public void setVersionCode(int versionCode){this.versionCode = versionCode;}
    
    public boolean isbackUp(){return IsbackUp;}
    public void setIsbackUp(boolean IsbackUp){this.IsbackUp = IsbackUp;}
    
    public boolean isFirstRun(){return isFirstRun;}
    public void setFirstRun(boolean isFirstRun){this.isFirstRun = isFirstRun;}
    
    public int getCount(){return count;}
    public void setCount(int count){this.count = count;}
    /**
     * Reads and writes through the accessors; past Integer.MAX_VALUE the count wraps to a negative
     * number.
     */
    public void setIncCount(){setCount(getCount()+1);}

    public String getVerse_of_day(){return verse_of_day;}
    public void setVerse_of_day(String verse_of_day){this.verse_of_day = verse_of_day;}

    public boolean isPurchased(){return isPurchased;}
    public void setisPurchased(boolean isPurchased){this.isPurchased = isPurchased;}

    public int getVerse_of_chapter(){return verse_of_chapter;}
    public void setVerse_of_chapter(int verse_of_chapter){this.verse_of_chapter = verse_of_chapter;}

    public int getVerse_of_sub_chapter(){return verse_of_sub_chapter;}
    public void setVerse_of_sub_chapter(int verse_of_sub_chapter){this.verse_of_sub_chapter = verse_of_sub_chapter;}

    public int getVerse_of_rank(){return verse_of_rank;}
    public void setVerse_of_rank(int verse_of_rank){this.verse_of_rank = verse_of_rank;}

    public float getReadingPlan(){return readingPlan;}
    public void setReadingPlan(float readingPlan){this.readingPlan = readingPlan;}
}
