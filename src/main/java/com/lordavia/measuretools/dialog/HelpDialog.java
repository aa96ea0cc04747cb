/*
 * Dialog that inflates the help layout and dismisses itself when its close button is pressed;
 * unlike the value pickers, it sets no title and keeps the default theme.
 */
package com.lordavia.measuretools.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.measurementtools.R;

/**
 * Tells how to measure a distance with the camera.
 */
public class HelpDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_help, container, false);
        view.findViewById(R.id.btn_help_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
