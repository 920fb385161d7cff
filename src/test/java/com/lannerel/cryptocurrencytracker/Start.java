/*
 * Provides the polling and cell-reading helpers that MainActivityTest uses, plus a run test that
 * starts MainActivity against whatever already listens at crypto.url. It prints each row and any
 * toast, then saves the rendered screen as a PNG. Native graphics mode makes the drawing produce
 * real pixels.
 */
package com.lannerel.cryptocurrencytracker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The app's start under Robolectric: MainActivity against the quote server that crypto.url names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Runs the main looper until the quotes are laid out or the error toast shows. */
    static TableLayout awaitQuotes(MainActivity activity) throws InterruptedException {
        TableLayout rows = activity.findViewById(R.id.scrollable_part);
        // Stops after at most 100 rounds of 100 ms, about ten seconds. It also stops once any
        // toast exists, not only the error toast. On timeout it still returns the table, so
        // callers must check its child count themselves.
        for (int i = 0; i < 100 && rows.getChildCount() == 0 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            // Lets main-thread work queued during the sleep run, so rows or a toast can appear.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rows;
    }

    /** The texts of a row's cells after its icon. */
    static List<String> cells(View row) {
        List<String> cells = new ArrayList<>();
        // Starts at index 1 to skip the icon. Every later child is cast to TextView, so any other
        // view there throws ClassCastException.
        for (int i = 1; i < ((TableRow) row).getChildCount(); i++) {
            cells.add(((TextView) ((TableRow) row).getChildAt(i)).getText().toString());
        }
        return cells;
    }

    @Test
    public void run() throws Exception {
        // No server is started here, so rows appear only if something already answers at
        // crypto.url; otherwise the error toast is printed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TableLayout rows = awaitQuotes(activity);
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println(String.join(" | ", cells(rows.getChildAt(i))));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println(ShadowToast.getTextOfLatestToast());
        }
        View screen = activity.getWindow().getDecorView();
        // Android's createBitmap rejects a zero width or height, so the decor view must already be
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
