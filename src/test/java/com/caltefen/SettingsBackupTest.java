package com.caltefen;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.backup.BackupUtil;
import com.example.db.DataBaseHelper;
import com.example.util.BiblePreferences;
import com.example.util.ExportImportUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileWriter;

public class SettingsBackupTest extends BibleTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static TextView row(MainActivity activity, int row) {
        ListView list = verses(activity);
        return (TextView) list.getAdapter().getView(row, null, list);
    }

    private static int redWords(TextView verse) {
        Spanned text = (Spanned) verse.getText();
        return text.getSpans(0, text.length(), ForegroundColorSpan.class).length;
    }

    private SettingsActivity settings(MainActivity activity) {
        click(activity, R.id.menu_settings);
        return next(activity, SettingsActivity.class);
    }

    private int bookmarks() {
        return new DataBaseHelper(app).getMarked("bookmark").getCount();
    }

    @Test
    public void changedSettingShowsOnTheNextPageBuilt() {
        Intent john2 = new Intent(app, MainActivity.class).putExtra("chapter_id", 3).putExtra("subchapter_id", 2);
        MainActivity activity = start(john2);
        assertEquals(1, redWords(row(activity, 3)));
        SettingsActivity settings = settings(activity);
        ((SeekBar) settings.findViewById(R.id.text_size)).setProgress(14);
        ((CompoundButton) settings.findViewById(R.id.red_letters)).setChecked(false);
        TextView verse = row(start(john2), 3);
        assertEquals(24f, verse.getTextSize(), 0);
        assertEquals(0, redWords(verse));
    }

    @Test
    public void restoreBringsBackTheMarksAndSettingsBackedUp() {
        MainActivity activity = start();
        tap(verses(activity), 0);
        pageButton(activity, R.id.bookmark_btn);
        SettingsActivity settings = settings(activity);
        SeekBar size = settings.findViewById(R.id.text_size);
        click(settings, R.id.restore);
        assertEquals("There is no backup to restore.", ShadowToast.getTextOfLatestToast());
        size.setProgress(4);
        click(settings, R.id.backup);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("bible_.setting"));
        size.setProgress(10);
        tap(verses(activity), 0);
        pageButton(activity, R.id.bookmark_btn);
        assertEquals(0, bookmarks());
        click(settings, R.id.restore);
        assertEquals(1, bookmarks());
        assertEquals(4, size.getProgress());
        assertEquals(14f, BiblePreferences.getInstance().getTextSize(), 0);
    }

    @Test
    public void fileThatIsNotABackupLeavesTheMarks() throws Exception {
        MainActivity activity = start();
        tap(verses(activity), 0);
        pageButton(activity, R.id.bookmark_btn);
        SettingsActivity settings = settings(activity);
        click(settings, R.id.backup);
        String path = ShadowToast.getTextOfLatestToast().substring("Backup saved to ".length());
        try (FileWriter out = new FileWriter(path)) {
            out.write("not a backup");
        }
        tap(verses(activity), 1);
        pageButton(activity, R.id.bookmark_btn);
        click(settings, R.id.restore);
        assertEquals("Your selected file does not supported.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, bookmarks());
    }

    @Test
    public void backupAlarmWritesTheFile() throws Exception {
        start();
        assertNull(ExportImportUtil.getInstance(app).isFile());
        fire(alarm(BackupUtil.class));
        assertTrue(ExportImportUtil.getInstance(app).isFile().length() > 0);
        assertTrue(BiblePreferences.getInstance().isbackUp());
    }
}
