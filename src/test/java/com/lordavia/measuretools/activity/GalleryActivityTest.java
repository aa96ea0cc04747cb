package com.lordavia.measuretools.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.common.BroadcastUtils;
import com.lordavia.common.MyApp;
import com.lordavia.common.widget.ConfirmDialog;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.database.ImageRecord;
import com.lordavia.measuretools.database.MeasureDao;
import com.lordavia.measuretools.database.MeasureDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs on a fixed 360x640dp screen with native graphics, so decoded JPEGs and drawn drawables hold
 * real pixels that the colour checks can read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {
    private MeasureDao dao;
    private String red, blue;

    @Before
    public void setUp() throws Exception {
        // Clearing the singleton makes getInstance build a helper for this test's application
        // instead of reusing one from an earlier test.
        MeasureDbHelper.instance = null;
        dao = new MeasureDao(MeasureDbHelper.getInstance(MyApp.getContext()));
        red = jpeg("red.jpg", Color.RED);
        blue = jpeg("blue.jpg", Color.BLUE);
    }

    /**
     * Writes a solid 64x64 JPEG of the colour into the app's files dir and returns its path. At
     * quality 90 a flat colour stays well inside the isRed/isBlue thresholds.
     */
    private static String jpeg(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(MyApp.getContext().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    private void addBoth() {
        dao.insertRecord(new ImageRecord(0, red, "Angle", "30 deg", "2024-01-01"));
        dao.insertRecord(new ImageRecord(0, blue, "Speed", "12 km/h", "2024-01-02"));
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s). Each round runs pending main-looper tasks so
     * work posted back from other threads can land, then the final check fails the test if the
     * condition never held.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** The colour the view's drawable shows, once Glide has put one in. */
    static int shown(final ImageView v) throws Exception {
        waitFor(() -> v.getDrawable() != null);
        // Draws the drawable scaled into a 4x4 bitmap and samples the centre, so any image size
        // gives one pixel to test.
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Drawable d = v.getDrawable();
        d.setBounds(0, 0, 4, 4);
        d.draw(new Canvas(b));
        return b.getPixel(2, 2);
    }

    /**
     * Loose bounds absorb JPEG colour shift: a red channel over 200 with a blue channel under 60.
     */
    static boolean isRed(int c) {
        return Color.red(c) > 200 && Color.blue(c) < 60;
    }

    static boolean isBlue(int c) {
        return Color.blue(c) > 200 && Color.red(c) < 60;
    }

    /**
     * Scrolls first because a RecyclerView only has holders for laid-out positions; for a row off
     * screen, findViewHolderForAdapterPosition would give null. Idling lets the layout run.
     */
    private static View row(GalleryActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.recycle_gallery);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachRecordWithItsPhotoAndTheAdRowLast() throws Exception {
        addBoth();
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.img_nopic).getVisibility());
        View first = row(a, 0);
        assertEquals("Angle", text(first, R.id.tv_recycle_measuretype));
        assertEquals("30 deg", text(first, R.id.tv_recycle_measureconsult));
        assertEquals("2024-01-01", text(first, R.id.tv_recycle_measuretime));
        assertTrue(isRed(shown((ImageView) first.findViewById(R.id.img_snap))));
        View second = row(a, 1);
        assertEquals("Speed", text(second, R.id.tv_recycle_measuretype));
        assertTrue(isBlue(shown((ImageView) second.findViewById(R.id.img_snap))));
        // the small native ad's row follows the records and holds the ad's view
        assertEquals(1, ((ViewGroup) row(a, 2)).getChildCount());
    }

    @Test
    public void refreshBroadcastReloadsAnEmptyList() throws Exception {
        ActivityController<GalleryActivity> c = Robolectric.buildActivity(GalleryActivity.class).setup();
        final GalleryActivity a = c.get();
        // The database is empty when the screen opens, so the placeholder shows. Records are added
        // only after the list has loaded.
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_nopic).getVisibility());
        addBoth();
        // The broadcast makes the screen reload from the database. The reload finishes
        // asynchronously, hence the wait.
        BroadcastUtils.sendBroadcast(new Intent(BroadcastUtils.ACTION_REFRESH_GALLERY));
        waitFor(() -> a.findViewById(R.id.img_nopic).getVisibility() == View.GONE);
        assertEquals("Speed", text(row(a, 1), R.id.tv_recycle_measuretype));

        // a closed gallery's receiver is gone, so refresh broadcasts no longer reach it
        Field f = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        // Reads LocalBroadcastManager's private receiver map. The size is taken just before
        // destroy, so only the gallery's own unregistering should change it.
        f.setAccessible(true);
        Map<?, ?> receivers = (Map<?, ?>) f.get(LocalBroadcastManager.getInstance(MyApp.getContext()));
        int n = receivers.size();
        c.pause().stop().destroy();
        assertEquals(n - 1, receivers.size());
    }

    @Test
    public void cardShowsThePhotoAndShareSendsIt() throws Exception {
        addBoth();
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // The card of the second record opens PhotoShowActivity. Its intent is fed to a new
        // activity to check that it shows the blue photo.
        row(a, 1).findViewById(R.id.card_gallery).performClick();
        Intent show = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoShowActivity.class.getName(), show.getComponent().getClassName());
        PhotoShowActivity p = Robolectric.buildActivity(PhotoShowActivity.class, show).setup().get();
        assertTrue(isBlue(shown((ImageView) p.findViewById(R.id.photoview_photoshowact))));

        row(a, 0).findViewById(R.id.mbtn_recycle_item_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The shared stream is the first record's file path parsed as a Uri.
        assertEquals(Uri.parse(red), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksFirstAndOkRemovesRecordAndRow() throws Exception {
        addBoth();
        final GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        row(a, 0).findViewById(R.id.mbtn_recycle_item_delete).performClick();
        // Cancel first: nothing is deleted and the red record keeps row 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.butCancel).performClick();
        assertEquals(2, dao.queryAll().size());
        assertEquals("Angle", text(row(a, 0), R.id.tv_recycle_measuretype));

        row(a, 0).findViewById(R.id.mbtn_recycle_item_delete).performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.butOK).performClick();
        // The deletion completes asynchronously, so the test waits until the Speed record moves up
        // to row 0.
        waitFor(() -> "Speed".equals(text(row(a, 0), R.id.tv_recycle_measuretype)));
        // Two items: the one remaining record plus the ad row.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recycle_gallery)).getAdapter().getItemCount());
        assertEquals(1, dao.queryAll().size());
        assertEquals(blue, dao.queryAll().get(0).getPath());
    }
}
