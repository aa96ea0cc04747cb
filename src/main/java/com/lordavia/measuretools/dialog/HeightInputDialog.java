/*
 * Dialog that shows the stored height of the person, lets a ruler change it and echoes each change
 * in a text view. The field height carries the latest ruler value to the OK handler, which stores
 * it, hands it to the hosting activity and then dismisses.
 */
package com.lordavia.measuretools.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.util.PrefUtils;
import com.lordavia.measuretools.view.Measure_heightview;

/**
 * Picks the person's height in cm on a ruler; OK saves it as "height_man", tells the activity and
 * closes.
 */
public class HeightInputDialog extends DialogFragment {

    private int height;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.camera_height_title);
        View view = inflater.inflate(R.layout.dialog_pick_value, container, false);
        final TextView valueText = view.findViewById(R.id.tv_pick_value);
        // With nothing stored yet, the dialog starts at 170.
        height = PrefUtils.getInt("height_man", 170);
        valueText.setText(String.valueOf(height));
        Measure_heightview ruler = view.findViewById(R.id.ruler_pick);
        ruler.setRange(height, 100, 250, 10);
        ruler.setValueChangeListener(new Measure_heightview.ValueChangeListener() {
            @Override
            public void onValueChanged(float value) {
                // Rounding turns the ruler's float into a whole number, so 171.4 shows and saves
                // as 171.
                height = Math.round(value);
                valueText.setText(String.valueOf(height));
            }
        });
        view.findViewById(R.id.btn_pick_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity cast that follows needs the host to implement OnHeightSetListener,
                // or a ClassCastException is thrown before dismiss runs.
                PrefUtils.putInt("height_man", height);
                ((OnHeightSetListener) getActivity()).onHeightSet(height);
                dismiss();
            }
        });
        return view;
    }

    @Override
    public int getTheme() {
        return R.style.TitledDialogStyle;
    }

    public interface OnHeightSetListener {
        void onHeightSet(int height);
    }
}
