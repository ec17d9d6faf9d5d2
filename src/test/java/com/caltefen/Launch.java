/*
 * Runs the app the way the launcher would rather than checking anything. It resolves the
 * manifest's launcher activity through the package manager and starts it with launch. Under native
 * graphics mode it draws the window at 480 by 800 pixels into a PNG, then prints the title and up
 * to three verse rows.
 */
package com.caltefen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test: Robolectric plays Android's launcher and opens the manifest's launcher
 * activity, then this prints the title and the first verses shown and saves a picture of the
 * screen as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends BibleTest {

    @Test
    public void launcher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The activity class is read from the manifest's ACTION_MAIN/CATEGORY_LAUNCHER entry
        // rather than named in code.
        String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        // Makes the intent explicit, so the launched activity receives exactly the intent the
        // launcher would send.
        main.setClassName(app, name);
        Activity activity = launch(Class.forName(name).asSubclass(Activity.class), main);

        View screen = activity.getWindow().getDecorView();
        // Measuring and laying out must precede draw. EXACTLY forces 480 by 800 whatever size the
        // content asks for.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        // ARGB_8888 takes 4 bytes per pixel: 480 × 800 × 4 = 1,536,000 bytes.
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path is resolved against the working directory, whose target folder must
        // exist or the stream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println(((TextView) activity.findViewById(R.id.main_page_title_text)).getText());
        ListView verses = page((MainActivity) activity).getView().findViewById(R.id.verses);
        // Only rows that are laid out are children, so fewer than three may print.
        for (int i = 0; i < verses.getChildCount() && i < 3; i++) {
            System.out.println(((TextView) verses.getChildAt(i)).getText());
        }
        System.out.println("Picture of the screen: target/screen.png");
    }
}
