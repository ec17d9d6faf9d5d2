package com.caltefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.example.util.BiblePreferences;
import com.example.view.RatingDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PurchaseRatingTest extends BibleTest {

    private static final String SKU = "kjvbibleapocryphakbaid";

    private static boolean storedPurchase() {
        BiblePreferences preferences = BiblePreferences.getInstance();
        // restore reloads the saved values, so the result shows what was persisted rather than
        // what the singleton holds in memory.
        preferences.restore();
        return preferences.isPurchased();
    }

    private static int entry(MainActivity activity) {
        return activity.findViewById(R.id.menu_no_advertising).getVisibility();
    }

    private static View banner(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.adFragment).getView();
    }

    @Test
    public void noAdvertisingOnAPlainStartDoesNotBuy() {
        MainActivity activity = start();
        click(activity, R.id.menu_no_advertising);
        assertEquals("The purchase did not go through.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, entry(activity));
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
        assertFalse(storedPurchase());
    }

    @Test
    public void saleHidesTheBannerAndTheEntry() {
        MainActivity activity = start();
        billing.sell();
        click(activity, R.id.menu_no_advertising);
        assertEquals(View.GONE, entry(activity));
        assertEquals(View.GONE, banner(activity).getVisibility());
        assertTrue(storedPurchase());
        // The saved purchase alone must keep the banner hidden after a restart.
        assertEquals(View.GONE, banner(restart()).getVisibility());
    }

    @Test
    public void ownershipIsCheckedOnEachConnection() {
        // Owned before the first start, so the purchase must be recognised from the ownership
        // check made when the service connects. Clearing the set makes the next start show the
        // entry again and clear the stored flag.
        billing.owned.add(SKU);
        MainActivity activity = start();
        assertEquals(View.GONE, entry(activity));
        assertTrue(storedPurchase());
        billing.owned.clear();
        assertEquals(View.VISIBLE, entry(restart()));
        assertFalse(storedPurchase());
    }

    @Test
    public void closingReleasesTheStoreAfterItDropped() {
        start();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (ServiceConnection connection : app.getBoundServiceConnections()) {
            // Imitates the store dropping the connection, which sets billingService to null in
            // InAppPurchaseUtil.
            connection.onServiceDisconnected(null);
        }
        controller.pause().stop().destroy();
        // Destroying the activity after the drop must still release every binding.
        assertTrue(app.getBoundServiceConnections().isEmpty());
    }

    /**
     * Starts 1 and 2 show nothing, and start 3 must show the RatingDialog, as when show's count
     * equals a session of 3.
     */
    private Dialog thirdStart() {
        start();
        restart();
        assertNull(ShadowDialog.getLatestDialog());
        restart();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog && rating.isShowing());
        return rating;
    }

    @Test
    public void ratingShowsOnTheThirdStartOnlyAndAHighOneOpensTheStore() {
        Dialog rating = thirdStart();
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
        // The store address ends with the package name, com.caltefen.
        assertEquals("https://play.google.com/store/apps/details?id=com.caltefen",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
        assertFalse(rating.isShowing());
        restart();
        // On the fourth start the count no longer matches the session, so the latest dialog is
        // still the old one.
        assertSame(rating, ShadowDialog.getLatestDialog());
    }

    @Test
    public void lowRatingSendsTheFeedbackToTheMailChooser() {
        Dialog rating = thirdStart();
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(2);
        rating.findViewById(R.id.submit).performClick();
        // Empty feedback is refused with a toast and the dialog stays open.
        assertEquals("Please write your feedback first.", ShadowToast.getTextOfLatestToast());
        ((EditText) rating.findViewById(R.id.feedback)).setText("Bigger letters");
        rating.findViewById(R.id.submit).performClick();
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        // The form listener is expected to start a chooser that wraps the mail intent in
        // EXTRA_INTENT, with the feedback after a newline at the end of the subject.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("\nBigger letters"));
    }
}
