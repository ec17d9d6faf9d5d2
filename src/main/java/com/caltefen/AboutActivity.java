/*
 * Builds the about screen in code rather than from a layout. It is one padded text view that shows
 * the app name, the installed version name and a line about the text.
 */
package com.caltefen;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stays empty when the package lookup fails, so the screen then reads "Version" with
        // nothing after it.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView about = new TextView(this);
        about.setPadding(40, 40, 40, 40);
        about.setTextSize(18);
        about.setText(getString(R.string.app_name) + "\nVersion " + version
                + "\n\nThe King James Bible with the Apocrypha, to read, search and mark.");
        setContentView(about);
    }
}
