package com.lordavia.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.Html;
import android.widget.TextView;

import com.lordavia.measurementtools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Shows PermissionTipDialog over a bare Activity and checks its texts and buttons. Both text views
 * must hold the HTML-rendered strings, not raw markup. OK opens this app's details page in system
 * settings and leaves the dialog up. Back does nothing, and Cancel dismisses it. The listener must
 * get onConfirm and then onCancel, once each.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTipDialogTest {
    @Test
    public void okOpensAppSettingsAndCancelClosesAndTells() {
        // A plain Activity, so the dialog is checked apart from any app screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder told = new StringBuilder();
        PermissionTipDialog dialog = new PermissionTipDialog(activity);
        dialog.setListener(new PermissionTipDialog.OnPermissionListener() {
            public void onConfirm() { told.append("confirm "); }
            public void onCancel() { told.append("cancel"); }
        });
        dialog.show();
        String tip = ((TextView) dialog.findViewById(R.id.tip_request_permission)).getText().toString();
        // Compared with the Html.fromHtml rendering, so the tags are applied as styling rather
        // than shown as text.
        assertEquals(Html.fromHtml(activity.getString(R.string.tip_request_permission)).toString(), tip);
        assertFalse(tip.contains("<b>"));
        String desc = ((TextView) dialog.findViewById(R.id.desc_read_phone_state)).getText().toString();
        assertEquals(Html.fromHtml(activity.getString(R.string.desc_read_phone_state)).toString(), desc);

        dialog.onBackPressed(); // not cancelable
        // OK starts the settings intent for this package while the dialog stays on screen, as the
        // isShowing check below confirms.
        dialog.findViewById(R.id.butOK).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI has the form package:<name>, which the details settings screen expects.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.butCancel).performClick();
        assertFalse(dialog.isShowing());
        // The builder records calls in order, so this text means onConfirm ran once before
        // onCancel ran once.
        assertEquals("confirm cancel", told.toString());
    }
}
