package com.lordavia;
import static org.robolectric.Shadows.shadowOf;
import android.app.Dialog; import android.graphics.*; import android.os.Looper; import android.view.View;
import com.lordavia.common.widget.*; import com.lordavia.measuretools.activity.MainActivity; import com.lordavia.common.dialog.ExitDialogFragment;
import com.lordavia.measurementtools.R;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.*; import org.robolectric.annotation.*;
import java.io.*;
@RunWith(RobolectricTestRunner.class) @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w360dp-h640dp")
public class TmpShotStart {
  void shot(Dialog d, String n) throws Exception { View v = d.getWindow().getDecorView(); Bitmap b = Bitmap.createBitmap(Math.max(1,v.getWidth()), Math.max(1,v.getHeight()), Bitmap.Config.ARGB_8888); v.draw(new Canvas(b)); try (FileOutputStream o = new FileOutputStream(System.getProperty("java.io.tmpdir")+"/"+n+".png")) { b.compress(Bitmap.CompressFormat.PNG,100,o);} System.out.println(n+" "+v.getWidth()+"x"+v.getHeight()); }
  @Test public void t() throws Exception {
    MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
    ConfirmDialog c = new ConfirmDialog(m); c.setTitle(R.string.dlg_rate_notification); c.setPositiveButton(R.string.goto_now,null); c.setNegativeButton(R.string.no_thanks,null); c.show(); shadowOf(Looper.getMainLooper()).idle(); shot(c,"rate");
    PermissionTipDialog p = new PermissionTipDialog(m); p.show(); shadowOf(Looper.getMainLooper()).idle(); shot(p,"perm");
    m.onBackPressed(); shadowOf(Looper.getMainLooper()).idle(); shot(((ExitDialogFragment)m.getFragmentManager().findFragmentByTag("exit")).getDialog(),"exit");
  }
}
