package com.caltefen;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStandIn;
import com.example.fragment.MainSlideFragment;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

/**
 * Starts the app's screens as Android does, with the billing stand-in bound as the store would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BibleTest {

    protected InAppBillingStandIn billing = new InAppBillingStandIn();
    /**
     * Always the most recent launch, which restart and the tests' pause/stop/destroy chains act
     * on.
     */
    protected ActivityController<? extends Activity> controller;

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "Billing"), billing);
        // setup drives the activity through create, start, postCreate, resume and becoming
        // visible.
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        controller = started;
        // Runs posted work, such as the service-connected callback, before the activity is handed
        // back.
        idle();
        return started.get();
    }

    protected MainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    protected MainActivity start(Intent intent) {
        return launch(MainActivity.class, intent);
    }

    /** Closes the screen on show (its onPause saves the page) and starts the app again. */
    protected MainActivity restart() {
        controller.pause().stop().destroy();
        // The new launch replaces controller, so restarts can be chained.
        return start();
    }

    /** Opens the screen that activity started last. */
    protected <T extends Activity> T next(Activity activity, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // screen started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return launch(type, intent);
    }

    protected static void idle() {
        // Advances the paused main looper by one second, running everything posted or due within
        // 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The daily alarm set for a receiver, or null. */
    protected static PendingIntent alarm(Class<?> receiver) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Matches on the receiver class named by the alarm's saved intent. The first match is
            // returned.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                // An alarm for the receiver that does not repeat daily fails the test rather than
                // being passed over.
                assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
                return alarm.operation;
            }
        }
        return null;
    }

    /** Fires an alarm as Android does: the receiver that the manifest declares for it gets its intent. */
    protected static void fire(PendingIntent alarm) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(alarm).getSavedIntent();
        // Resolving through the package manager makes an alarm whose receiver is missing from the
        // manifest throw instead of silently running.
        String name = app.getPackageManager().getReceiverInfo(intent.getComponent(), 0).name;
        ((BroadcastReceiver) Class.forName(name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
        idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static MainSlideFragment page(MainActivity activity) {
        // The fragment of the page currently shown in the pager.
        return (MainSlideFragment) activity.mPagerAdapter.getFragment(activity.currentPosition);
    }

    protected static ListView verses(MainActivity activity) {
        return page(activity).getView().findViewById(R.id.verses);
    }

    protected static String verse(MainActivity activity, int row) {
        ListView list = verses(activity);
        // The row is built fresh from the adapter, so rows outside the laid-out part of the list
        // can be read too.
        return ((TextView) list.getAdapter().getView(row, null, list)).getText().toString();
    }

    /** Taps a row of a list. */
    protected static void tap(ListView list, int row) {
        // Passes a freshly built row view, so taps work on rows that are not laid out on screen.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        idle();
    }

    protected static void pageButton(MainActivity activity, int id) {
        View button = page(activity).getView().findViewById(id);
        button.performClick();
        idle();
    }
}
