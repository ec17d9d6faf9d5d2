/*
 * Binds the settings screen to BiblePreferences. showSettings() fills the controls from the stored
 * values, and each listener reloads the preferences, changes one value and saves at once. Backup
 * hands the marks to ExportImportUtil. Restore reads that file back into the database and fills
 * the controls again.
 */
package com.caltefen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.db.DataBaseHelper;
import com.example.util.BiblePreferences;
import com.example.util.ExportImportUtil;

import java.io.File;
import java.util.Arrays;

/**
 * The reading settings, each stored as soon as it changes, and the backup and restore of marks
 * and settings.
 */
public class SettingsActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, View.OnClickListener {

    private BiblePreferences preferences;
    private SeekBar textSize, spacing;
    private Spinner font;
    private CheckBox screenStay, redLetters, italicWords, exactPhrase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        preferences = BiblePreferences.getInstance();
        textSize = findViewById(R.id.text_size);
        spacing = findViewById(R.id.spacing);
        font = findViewById(R.id.font);
        screenStay = findViewById(R.id.screen_stay);
        redLetters = findViewById(R.id.red_letters);
        italicWords = findViewById(R.id.italic_words);
        exactPhrase = findViewById(R.id.exact_phrase);
        // The listeners are attached only after the controls are filled, so filling them does not
        // write the same values straight back.
        showSettings();
        textSize.setOnSeekBarChangeListener(this);
        spacing.setOnSeekBarChangeListener(this);
        font.setOnItemSelectedListener(this);
        for (CheckBox box : new CheckBox[]{screenStay, redLetters, italicWords, exactPhrase}) {
            box.setOnCheckedChangeListener(this);
        }
        findViewById(R.id.backup).setOnClickListener(this);
        findViewById(R.id.restore).setOnClickListener(this);
    }

    /**
     * Text size runs from 10 to 30 and line spacing from 1.0 to 2.0 in tenths.
     */
    private void showSettings() {
        preferences.restore();
        // Progress is the size less 10, so a size of 18 sets the bar to 8.
        textSize.setProgress(Math.round(preferences.getTextSize()) - 10);
        // A spacing of 1.5 gives round(15) - 10 = 5, and onProgressChanged maps 5 back to 1 + 0.5
        // = 1.5.
        spacing.setProgress(Math.round(preferences.getSpacing() * 10) - 10);
        // A stored font missing from getFontNames() gives an indexOf of -1, which falls back to
        // the first entry.
        font.setSelection(Math.max(0, Arrays.asList(preferences.getFontNames()).indexOf(preferences.getFontType())));
        screenStay.setChecked(preferences.isScreenStay());
        redLetters.setChecked(preferences.isRedLettersMode());
        italicWords.setChecked(preferences.isItalicWords());
        exactPhrase.setChecked(preferences.isExactPhrase());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each handler follows the same order: restore the stored values, set one, then save.
        preferences.restore();
        // Any seek bar other than textSize is taken as the spacing bar.
        if (seekBar == textSize) preferences.setTextSize(10 + progress);
        else preferences.setSpacing(1 + progress / 10f);
        preferences.save();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        preferences.restore();
        // The spinner position is used as an index into getFontNames(), so the spinner's entries
        // must be in that same order.
        preferences.setFontType(preferences.getFontNames()[position]);
        preferences.save();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        preferences.restore();
        // Any box not matched before is taken as exactPhrase, so a new box needs its own branch.
        if (button == screenStay) preferences.setScreenStay(checked);
        else if (button == redLetters) preferences.setRedLettersMode(checked);
        else if (button == italicWords) preferences.setItalicWords(checked);
        else preferences.setExactPhrase(checked);
        preferences.save();
    }

    @Override
    public void onClick(View v) {
        ExportImportUtil exportImport = ExportImportUtil.getInstance(getApplicationContext());
        DataBaseHelper dbHelper = new DataBaseHelper(this);
        // Any click that is not on backup is taken as restore.
        if (v.getId() == R.id.backup) {
            File file = exportImport.writeArray(dbHelper.getMarks());
            Toast.makeText(this, "Backup saved to " + file.getPath(), Toast.LENGTH_LONG).show();
        } else if (exportImport.isFile() == null) {
            Toast.makeText(this, "There is no backup to restore.", Toast.LENGTH_SHORT).show();
        } else {
            dbHelper.applyMarks(exportImport.readArray(exportImport.isFile()));
            // The controls are filled again after the restore so that they show the values now
            // stored.
            showSettings();
        }
    }
}
