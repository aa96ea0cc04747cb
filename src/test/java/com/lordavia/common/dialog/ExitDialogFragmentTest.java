package com.lordavia.common.dialog;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Presses back on MainActivity and inspects the ExitDialogFragment it shows under the tag exit, a
 * sheet docked at the bottom centre. What the sheet offers depends on KEY_IS_COMMENTED in
 * PRE_DEFAULT. Unrated, it shows the rate prompt and its confirm button with the ads list hidden.
 * Rated, those are gone, the ads list shows one child, and the cancel button reads sure_exit_app.
 * Cancel finishes the activity in either case, while confirm only records the rating.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogFragmentTest {
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Dialog pressBack() {
        // Idling lets the fragment transaction commit, so findFragmentByTag finds the fragment and
        // its dialog exists.
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        Dialog sheet = ((ExitDialogFragment) main.getFragmentManager().findFragmentByTag("exit")).getDialog();
        // Every sheet is checked to sit at the bottom, centred horizontally.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, sheet.getWindow().getAttributes().gravity);
        return sheet;
    }

    private boolean rated() {
        return main.getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE).getBoolean("KEY_IS_COMMENTED", false);
    }

    @Test
    public void unratedSheetOffersRatingThenRatedSheetShowsAdAndExits() {
        Dialog sheet = pressBack();
        assertEquals(VISIBLE, sheet.findViewById(R.id.btn_sure).getVisibility());
        assertEquals(VISIBLE, sheet.findViewById(R.id.rate_prompt_layout).getVisibility());
        assertEquals(GONE, sheet.findViewById(R.id.lvAds).getVisibility());
        // Confirming records the rating and closes the sheet but leaves the activity running.
        sheet.findViewById(R.id.btn_sure).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(rated());
        assertFalse(sheet.isShowing());
        assertFalse(main.isFinishing());

        // A second back press, now rated, gives the other layout.
        sheet = pressBack();
        assertEquals(GONE, sheet.findViewById(R.id.btn_sure).getVisibility());
        assertEquals(GONE, sheet.findViewById(R.id.rate_prompt_layout).getVisibility());
        ViewGroup ads = sheet.findViewById(R.id.lvAds);
        assertEquals(VISIBLE, ads.getVisibility());
        assertEquals(1, ads.getChildCount());
        TextView exit = sheet.findViewById(R.id.btn_cancel);
        assertEquals(main.getString(R.string.sure_exit_app), exit.getText().toString());
        // The exit button finishes the activity.
        exit.performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitWithoutRatingFinishes() {
        // Cancel on the unrated sheet exits without setting the rating.
        pressBack().findViewById(R.id.btn_cancel).performClick();
        assertTrue(main.isFinishing());
        assertFalse(rated());
    }
}
