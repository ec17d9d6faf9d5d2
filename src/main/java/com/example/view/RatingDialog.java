/*
 * Asks once for a rating, on the start whose number equals the builder's session. Builder collects
 * the context, threshold, session and form listener, and build hands itself to the private
 * constructor. That constructor inflates the layout and registers the dialog as listener for the
 * rating bar and the submit button. show keeps a start count in SharedPreferences "rating_dialog".
 * A rating change either opens the store page or reveals the feedback form, whose trimmed text
 * goes to the listener.
 */
package com.example.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.caltefen.R;

/**
 * Asks for a rating on one start of the app. A rating at or above the threshold opens the app's
 * store page; a lower one asks for feedback, which goes to the form listener.
 */
public class RatingDialog extends Dialog implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {

    /**
     * Kept whole because threshold, session and listener are read only later, in show,
     * onRatingChanged and onClick.
     */
    private final Builder builder;
    private final EditText feedback;

    private RatingDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rating_dialog);
        // findViewById finds these views only after setContentView has inflated them.
        feedback = findViewById(R.id.feedback);
        ((RatingBar) findViewById(R.id.rating_bar)).setOnRatingBarChangeListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    /**
     * Counts the app's starts and shows only on the start that session names.
     */
    @Override
    public void show() {
        SharedPreferences starts = getContext().getSharedPreferences("rating_dialog", Context.MODE_PRIVATE);
        // The count grows on every show call whether or not the dialog appears. With session 3,
        // calls 1 and 2 store 1 and 2 and return. Call 3 shows the dialog, and 4 onward never
        // match again. With the default session 0 it never shows.
        int count = starts.getInt("starts", 0) + 1;
        starts.edit().putInt("starts", count).apply();
        if (count == builder.session) super.show();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // fromUser is ignored, so a programmatic setRating also acts. With threshold 4, a rating
        // of 3.5 opens the feedback form and 4.0 opens the store.
        if (rating >= builder.threshold) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
            dismiss();
        } else {
            // The form is revealed only on a low rating. A high rating dismisses the dialog
            // instead, so the form never needs hiding again.
            feedback.setVisibility(View.VISIBLE);
            findViewById(R.id.submit).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Trimming makes whitespace-only input count as empty. The toast then leaves the dialog
        // open for another try.
        String text = feedback.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(getContext(), "Please write your feedback first.", Toast.LENGTH_SHORT).show();
            return;
        }
        builder.listener.onFormSubmitted(text);
        dismiss();
    }

    public interface RatingDialogFormListener {
        void onFormSubmitted(String feedback);
    }

    /**
     * Settings left unset stay at 0 or null, and a session of 0 means show never displays the
     * dialog.
     */
    public static class Builder {
        private final Context context;
        private int threshold;
        private int session;
        private RatingDialogFormListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder threshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder session(int session) {
            this.session = session;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            this.listener = listener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}
