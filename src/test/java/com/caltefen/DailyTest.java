/*
 * Tests of the daily features: the verse-of-the-day alarm and its dialog, the reminder alarm and
 * notification, reading-plan progress, and the about screen. Alarms are expected to be set by
 * start or by the reminder screen, and are fired through the manifest receiver.
 */
package com.caltefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.reminder.ReminderActivity;
import com.example.reminder.ReminderReceiver;
import com.example.verseofday.Verse_Of_Day;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DailyTest extends BibleTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void verseOfTheDayAlarmShowsAnotherVerseThatViewInOpens() throws Exception {
        MainActivity activity = start();
        // alarm returns null unless start has already set the daily alarm, and fire then fails on
        // it.
        fire(alarm(Verse_Of_Day.class));
        click(activity, R.id.menu_verse_of_day);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(R.id.textView)).getText().toString();
        // Checks that firing moved the verse away from the first one.
        assertFalse(shown.startsWith("Genesis 1 : 1 "));
        String[] lines = shown.split("\n");
        // The first line holds the reference. For example, "Genesis 1 : 3" splits into "Genesis
        // 1", the expected page title, and "3".
        String[] reference = lines[0].trim().split(" : ");
        dialog.findViewById(R.id.btn_view_in).performClick();
        MainActivity opened = next(activity, MainActivity.class);
        assertEquals(reference[0], opened.titleText.getText().toString());
        // Verse numbers start at 1 and list rows at 0, so verse 3 is row 2.
        int row = Integer.parseInt(reference[1]) - 1;
        assertEquals(row, verses(opened).getSelectedItemPosition());
        // endsWith allows the row to carry text before the verse itself.
        assertTrue(verse(opened, row).endsWith(lines[1].trim()));
    }

    @Test
    public void reminderPostsItsNotificationUntilSwitchedOff() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.menu_reminder);
        ReminderActivity reminder = next(activity, ReminderActivity.class);
        ((TimePicker) reminder.findViewById(R.id.time)).setHour(21);
        ((CompoundButton) reminder.findViewById(R.id.reminder_on)).setChecked(true);
        fire(alarm(ReminderReceiver.class));
        // The first notification posted is the reminder, and its content intent must open
        // MainActivity.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // A fresh launch shows only what the reminder screen stored.
        reminder = launch(ReminderActivity.class, new Intent(app, ReminderActivity.class));
        assertEquals(21, ((TimePicker) reminder.findViewById(R.id.time)).getHour());
        CompoundButton on = reminder.findViewById(R.id.reminder_on);
        assertTrue(on.isChecked());
        on.setChecked(false);
        // Turning the switch off is expected to cancel the daily alarm at once.
        assertNull(alarm(ReminderReceiver.class));
    }

    @Test
    public void readingPlanKeepsTheChaptersReadAndTheProgress() {
        MainActivity activity = start();
        click(activity, R.id.menu_reading_plan);
        ListView chapters = next(activity, ReadingPlanActivity.class).findViewById(R.id.list);
        tap(chapters, 0);
        tap(chapters, 3);
        tap(chapters, 4);
        // Tapping row 4 a second time unchecks it, leaving rows 0 and 3 checked.
        tap(chapters, 4);
        // A new launch must rebuild the checks from stored state, with 33% for these two chapters.
        ReadingPlanActivity plan = launch(ReadingPlanActivity.class, new Intent(app, ReadingPlanActivity.class));
        chapters = plan.findViewById(R.id.list);
        assertTrue(chapters.isItemChecked(0) && chapters.isItemChecked(3));
        assertEquals(2, chapters.getCheckedItemCount());
        assertEquals("33% of the chapters read", ((TextView) plan.findViewById(R.id.header)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersion() {
        MainActivity activity = start();
        click(activity, R.id.menu_about);
        ViewGroup content = next(activity, AboutActivity.class).findViewById(android.R.id.content);
        // The version text is expected in the first child of the content view.
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("Version 1.0"));
    }
}
