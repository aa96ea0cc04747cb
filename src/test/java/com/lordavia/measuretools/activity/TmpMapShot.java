package com.lordavia.measuretools.activity;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.graphics.*;
import android.os.Looper;
import android.view.View;
import com.lordavia.common.act.BaseAdActivity;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.database.MeasureDbHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TmpMapShot {
    void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        MeasureDbHelper.instance = null;
        BaseAdActivity.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PRE_DEFAULT", 0);
        Activity g = Robolectric.buildActivity(MapRulerGoogleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shot(g, "google");
        g.findViewById(R.id.mbtn_map_printScream).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        System.out.println("share vis " + g.findViewById(R.id.mbtn_map_share).getVisibility());
        shot(g, "google_snap");
        Activity b = Robolectric.buildActivity(MapRulerBaiduActivity.class).setup().get();
        b.findViewById(R.id.mbtn_area).performClick();
        shot(b, "baidu");
    }
}
