/*
 * Keeps the reminder time and switch in a separate shared preferences file and reschedules the
 * alarm whenever either one changes. The alarm targets ReminderReceiver through a single pending
 * intent, so each scheduling first cancels the previous alarm.
 */
package com.example.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import com.caltefen.R;

import java.util.Calendar;

/**
 * Sets a daily reading reminder at the time picked; the choice is kept for the next visit.
 */
public class ReminderActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, TimePicker.OnTimeChangedListener {

    private SharedPreferences settings;
    private TimePicker time;
    private CheckBox reminderOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder);
        settings = getSharedPreferences("reminder", MODE_PRIVATE);
        time = findViewById(R.id.time);
        // The defaults are 7:00 with the reminder off. The listeners are attached afterwards, so
        // loading these values does not reschedule.
        time.setHour(settings.getInt("hour", 7));
        time.setMinute(settings.getInt("minute", 0));
        reminderOn = findViewById(R.id.reminder_on);
        reminderOn.setChecked(settings.getBoolean("on", false));
        time.setOnTimeChangedListener(this);
        reminderOn.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        schedule();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        schedule();
    }

    /**
     * Stores the choice, cancels the alarm and, when the reminder is on, sets it daily from the
     * next time the picked hour comes.
     */
    private void schedule() {
        settings.edit().putInt("hour", time.getHour()).putInt("minute", time.getMinute())
                .putBoolean("on", reminderOn.isChecked()).apply();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Request code 1 and the same intent give the same PendingIntent each time, so cancel
        // removes the alarm set before.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1,
                new Intent(this, ReminderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        if (reminderOn.isChecked()) {
            Calendar firingCal = Calendar.getInstance();
            firingCal.set(Calendar.HOUR_OF_DAY, time.getHour());
            firingCal.set(Calendar.MINUTE, time.getMinute());
            firingCal.set(Calendar.SECOND, 0);
            // A time already past today moves to tomorrow. For example, picking 7:00 at 9:30 means
            // the alarm first fires tomorrow at 7:00.
            if (firingCal.getTimeInMillis() < System.currentTimeMillis()) firingCal.add(Calendar.DATE, 1);
            // RTC_WAKEUP wakes the device at that wall-clock time, and the alarm then repeats
            // every INTERVAL_DAY.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firingCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }
}
