/*
 * Walks the app's launch chain in Robolectric. Each pass builds the current activity from the
 * intent that started it and lets the main looper run. It then saves a picture of the screen and
 * follows whatever activity that screen started next. The chain ends when a screen starts nothing.
 * The only shared state is the picture counter, which numbers the files in the order the screens
 * were shown.
 */
package com.lornerex.controlios.asistivetouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host (Robolectric) as the launcher would: ActivitySplash, then every screen
 * it leads to. On the policy screen it taps OK and the policy's agree, as a new user does. Each
 * screen shown is printed and drawn to target/start-N-Name.png. Not a test: it asserts nothing,
 * and the test run leaves it out (README runs it by name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {
    /**
     * Counts pictures across the whole run, so the first file is start-1-ActivitySplash.png and
     * later ones follow in order.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Class<? extends Activity> cls = ActivitySplash.class;
        while (cls != null) {
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            // The splash waits 2 s and the open ad; the main screen posts its own work.
            shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
            // A screen that finished itself during the idle is not drawn; only its successor is
            // followed.
            if (!activity.isFinishing()) draw(activity);
            if (activity instanceof ActivityPolicy) {
                activity.findViewById(R.id.tv_ok).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
                draw(activity);
                View agree = DialogsTest.find(activity.findViewById(R.id.dialog_policy), activity.getString(R.string.agree_app));
                if (agree != null) agree.performClick();
            }
            next = shadowOf(activity).getNextStartedActivity();
            // The next intent both names the next class and becomes that activity's starting
            // intent on the next pass; null ends the loop.
            cls = next == null ? null : Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        }
    }

    private void draw(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Needs the decor view laid out by setup(): createBitmap rejects a width or height of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "start-" + (++shown) + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Shown: " + activity.getClass().getName() + " -> " + file);
    }
}
