package com.caltefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;

import com.example.backup.BackupUtil;
import com.example.verseofday.Verse_Of_Day;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class ReadingScreenTest extends BibleTest {

    @Test
    public void startShowsTheFirstPageAndBringsBackTheLastOneRead() {
        MainActivity activity = start();
        assertEquals("Genesis 1", activity.titleText.getText().toString());
        assertEquals("1 In the beginning God created the heaven and the earth.", verse(activity, 0));
        click(activity, R.id.right);
        click(activity, R.id.right);
        activity = restart();
        assertEquals("Tobit 1", activity.titleText.getText().toString());
        assertTrue(verse(activity, 0).startsWith("1 The book of the words of Tobit"));
    }

    @Test
    public void buttonsPageByChapter() {
        MainActivity activity = start();
        click(activity, R.id.right);
        assertEquals("Genesis 2", activity.titleText.getText().toString());
        assertTrue(verse(activity, 0).startsWith("1 Thus the heavens"));
        click(activity, R.id.right);
        click(activity, R.id.left);
        assertEquals("Genesis 2", activity.titleText.getText().toString());
    }

    @Test
    public void nightModeSwitchesTheLayoutAndStays() {
        MainActivity activity = start();
        click(activity, R.id.menu_day_night);
        assertTrue(activity.isFinishing());
        activity = restart();
        CompoundButton night = activity.findViewById(R.id.sb_night);
        assertTrue(night.isChecked());
        night.setChecked(false);
        assertTrue(activity.isFinishing());
        assertFalse(((CompoundButton) restart().findViewById(R.id.sb_night)).isChecked());
    }

    @Test
    public void menuButtonOpensAndClosesTheDrawer() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        click(activity, R.id.main_page_menu_btn);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(activity.findViewById(R.id.drawerPane)));
        click(activity, R.id.main_page_menu_btn);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(activity.findViewById(R.id.drawerPane)));
    }

    /** Runs the drawer's slide, which a drawn screen would step. */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 10; i++) {
            idle();
            drawer.computeScroll();
        }
    }

    @Test
    public void shareMoreAppsAndFeedbackStartTheirIntents() {
        MainActivity activity = start();
        click(activity, R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.caltefen"));
        click(activity, R.id.menu_moreapp);
        assertEquals(activity.getString(R.string.play_more_apps), shadowOf(activity).getNextStartedActivity().getDataString());
        click(activity, R.id.menu_feedback);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.com", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void rateOpensTheStoreOrElseItsWebPage() {
        MainActivity activity = start();
        click(activity, R.id.menu_rate);
        assertEquals("market://details?id=com.caltefen", shadowOf(activity).getNextStartedActivity().getDataString());
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("browser", "Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, web);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(activity, R.id.menu_rate);
        assertEquals("http://play.google.com/store/apps/details?id=com.caltefen",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitEntryAndBackAskBeforeClosing() {
        MainActivity activity = start();
        click(activity, R.id.menu_exit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartSchedulesTheDailyAlarmsOnce() {
        start();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(alarm(BackupUtil.class));
        assertNotNull(alarm(Verse_Of_Day.class));
        shadowOf(alarms).getNextScheduledAlarm();
        shadowOf(alarms).getNextScheduledAlarm();
        restart();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}
