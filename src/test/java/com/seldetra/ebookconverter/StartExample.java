/*
 * Builds the launcher activity under Robolectric with native graphics and lets the main looper run
 * the work queued during setup. It then walks the window's view tree, printing every non-empty
 * text, and renders the window into a 480 by 800 ARGB bitmap saved as a PNG. The measure specs,
 * the layout bounds and the bitmap size must all stay equal, or the picture comes out cropped or
 * partly blank.
 */
package com.seldetra.ebookconverter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The README's start command (kept out of the test run): starts the launcher activity, prints the
 * texts of the start screen and writes its picture to target/start-screen.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void showStartScreen() throws Exception {
        viewStart activity = Robolectric.buildActivity(viewStart.class).setup().get();
        // Runs tasks posted while the activity started, so the texts and the picture show the
        // settled screen.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    /**
     * Walks depth first, printing a view's own text before its children's, so the output follows
     * the tree order from top to bottom.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
