/*
 * Dialog that shows the stored speed-measuring distance, lets a ruler change it and echoes each
 * change in a text view. The field distance carries the latest ruler value to the OK handler,
 * which stores it and passes it to the hosting activity.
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
 * Picks the measuring distance in m on a ruler; OK saves it as "distance_speed" and tells the
 * activity, which closes the dialog.
 */
public class DistanceDialogFragment extends DialogFragment {

    private int distance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.camera_distance_title);
        View view = inflater.inflate(R.layout.dialog_pick_value, container, false);
        final TextView valueText = view.findViewById(R.id.tv_pick_value);
        // With nothing stored yet, the dialog starts at 10.
        distance = PrefUtils.getInt("distance_speed", 10);
        valueText.setText(String.valueOf(distance));
        Measure_heightview ruler = view.findViewById(R.id.ruler_pick);
        ruler.setRange(distance, 0, 100, 10);
        ruler.setValueChangeListener(new Measure_heightview.ValueChangeListener() {
            @Override
            public void onValueChanged(float value) {
                // The ruler reports floats, and rounding keeps whole numbers: 12.6 becomes 13 in
                // both the label and the saved value.
                distance = Math.round(value);
                valueText.setText(String.valueOf(distance));
            }
        });
        view.findViewById(R.id.btn_pick_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity cast that follows needs the host to implement
                // OnDistanceSetListener, or a ClassCastException is thrown; this handler leaves
                // the dialog open.
                PrefUtils.putInt("distance_speed", distance);
                ((OnDistanceSetListener) getActivity()).onDistanceSet(distance);
            }
        });
        return view;
    }

    @Override
    public int getTheme() {
        return R.style.TitledDialogStyle;
    }

    public interface OnDistanceSetListener {
        void onDistanceSet(int distance);
    }
}
