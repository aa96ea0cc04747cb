/*
 * Requests a single runtime permission, reads its result back from the callback arrays, and offers
 * a dialog that reports a denial. The dialog's finish flag travels in its arguments, so it
 * survives the fragment being recreated, and the dialog acts on it when it goes away.
 */
package com.lordavia.measuretools.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.lordavia.measurementtools.R;

/**
 * Runtime permission helpers for the map screen.
 */
public class PermissionUtils {

    /**
     * Asks for one permission; the answer arrives in the activity's onRequestPermissionsResult.
     * finishActivity is what a denied-dialog shown for this request does on close.
     */
    public static void requestPermission(AppCompatActivity activity, int requestId,
                                         String permission, boolean finishActivity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
    }

    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults,
                                              String permission) {
        // The two arrays run in parallel, and the first entry that names the permission decides. A
        // permission missing from them, as with the empty arrays of a cancelled request, counts as
        // not granted.
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Tells that the permission was denied; closes the activity with it when asked to.
     */
    public static class PermissionDeniedDialog extends DialogFragment {
        private static final String ARGUMENT_FINISH_ACTIVITY = "finish";

        public static PermissionDeniedDialog newInstance(boolean finishActivity) {
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);
            PermissionDeniedDialog dialog = new PermissionDeniedDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The button has no listener of its own, so pressing it only closes the dialog, which
            // still leads to onDismiss.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.location_permission_denied)
                    .setPositiveButton(R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // With the flag set, the activity closes on any dismissal, whether by the button or by
            // Back.
            if (getArguments().getBoolean(ARGUMENT_FINISH_ACTIVITY)) {
                getActivity().finish();
            }
        }
    }
}
