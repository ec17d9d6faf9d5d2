/*
 * On each alarm this hands the marked verses to ExportImportUtil to write, then records in the
 * preferences the time of the backup and that a backup exists.
 */
package com.example.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.db.DataBaseHelper;
import com.example.util.BiblePreferences;
import com.example.util.ExportImportUtil;

/**
 * Receiver of the daily backup alarm: writes the marks and settings to the backup file.
 */
public class BackupUtil extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Context app = context.getApplicationContext();
        ExportImportUtil.getInstance(app).writeArray(new DataBaseHelper(app).getMarks());
        BiblePreferences preferences = BiblePreferences.getInstance();
        // The stored values are reloaded first, in the same restore, set, save order that the
        // settings screen uses.
        preferences.restore();
        preferences.setLastBackupDate(System.currentTimeMillis());
        preferences.setIsbackUp(true);
        preferences.save();
    }
}
