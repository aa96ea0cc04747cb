/*
 * A themed confirm dialog built from a fixed layout with a title, an optional five-star image and
 * two buttons. Callers set the title and buttons, and each becomes visible once it is configured.
 * Both buttons go through one click handler, which closes the dialog and then runs the matching
 * listener.
 */
package com.lordavia.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.measurementtools.R;

/**
 * 确认对话框
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener{
    private TextView titleView;
    private Button positiveButton, negativeButton;
    private View.OnClickListener positiveListener, negativeListener;
    private ImageView fiveStarView;
    /**
     * Uses the default_dialog style.
     */
    public ConfirmDialog(Context context) {
        this(context, R.style.default_dialog);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_default_layout);
        titleView = findViewById(R.id.tvTitle);
        positiveButton = findViewById(R.id.butOK);
        negativeButton = findViewById(R.id.butCancel);
        fiveStarView = findViewById(R.id.dlgIvFiveStar);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示五星图标
     */
    public void showFiveStar() {
        fiveStarView.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(int strId, View.OnClickListener listener) {
        positiveButton.setText(strId);
        positiveButton.setVisibility(View.VISIBLE);
        // The listener is stored rather than set on the button, because the dialog itself owns the
        // button's click listener.
        positiveListener = listener;
    }

    public void setNegativeButton(int strId, View.OnClickListener listener) {
        negativeButton.setText(strId);
        negativeButton.setVisibility(View.VISIBLE);
        negativeListener = listener;
    }


    @Override
    public void onClick(View v) {
        // Dismissal comes first, so any listener code runs with the dialog already closed. A null
        // listener just closes the dialog.
        if (v.getId() == R.id.butOK) {
            dismiss();
            if (positiveListener != null)
                positiveListener.onClick(v);
        } else if (v.getId() == R.id.butCancel) {
            dismiss();
            if (negativeListener != null)
                negativeListener.onClick(v);
        }
    }
}
