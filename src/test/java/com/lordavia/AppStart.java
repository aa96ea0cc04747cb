/*
 * Launches the app from its launcher intent under Robolectric with native graphics on a 360 by 640
 * dp screen, then follows the first activity into the one it starts. The second activity's visible
 * text is printed, and its whole window is rendered to a PNG in the temp directory. Each launch
 * goes through start, which builds the activity class named in the intent and drains the main
 * looper before handing the activity back.
 */
package com.lordavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start command: launches it as a launcher would and shows the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    private Activity start(Intent intent) throws Exception {
        System.out.println("start " + intent.getComponent().getClassName());
        // asSubclass throws ClassCastException if the component named in the intent is not an
        // Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs whatever the lifecycle posted to the main looper, so work queued during startup is
        // done before the caller looks at the screen or at started intents.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Walks the view tree depth first, printing each shown TextView, including Buttons and other
     * subclasses, in layout order.
     */
    private void print(View view) {
        if (view instanceof TextView && view.isShown())
            System.out.println("  [" + ((TextView) view).getText() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }

    @Test
    public void launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Activity splash = start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
        // The intent the launch activity started; if it started none this is null and start fails
        // on getComponent.
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        View decor = main.getWindow().getDecorView();
        print(decor);
        // The decor view's size comes from layout at the configured qualifiers; createBitmap
        // throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A fixed name, so each run overwrites the previous screenshot.
        File png = new File(System.getProperty("java.io.tmpdir"), "main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }
}
