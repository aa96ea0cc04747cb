/*
 * A non-cancellable dialog that explains a permission request and sends the user to this app's
 * system settings page. Its texts are HTML from string resources, and the description can be
 * replaced later. OK opens settings and calls onConfirm; Cancel dismisses the dialog and calls
 * onCancel. Back presses and outside touches are ignored, so the user must choose a button.
 */
package com.lordavia.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordavia.measurementtools.R;

public class PermissionTipDialog extends Dialog implements View.OnClickListener {
    /**
     * Optional; both button handlers check it for null.
     */
    private OnPermissionListener listener;
    private Button okButton;
    private Button cancelButton;
    private TextView descView;

    public interface OnPermissionListener {
        void onConfirm();
        void onCancel();
    }

    public void setListener(OnPermissionListener listener) {
        this.listener = listener;
    }

    public PermissionTipDialog(Context context) {
        this(context, R.style.default_dialog);
    }


    public PermissionTipDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_permission_tip);
        TextView tipView = findViewById(R.id.tip_request_permission);
        tipView.setText(Html.fromHtml(getContext().getString(R.string.tip_request_permission)));
        descView = findViewById(R.id.desc_read_phone_state);
        descView.setText(Html.fromHtml(getContext().getString(R.string.desc_read_phone_state)));
        // Only the tip view gets LinkMovementMethod, which is what lets its HTML links respond to
        // taps.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        okButton = findViewById(R.id.butOK);
        cancelButton = findViewById(R.id.butCancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces the resource text set in the constructor. Plain or already styled text is shown as
     * given.
     */
    public void setDescription(CharSequence description) {
        descView.setText(description);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.butOK) {
            // 进入设置手动修改权限
            openAppSettings();
            if (listener != null)
                listener.onConfirm();
        } else if (v.getId() == R.id.butCancel) {
            dismiss();
            if (listener != null)
                listener.onCancel();
        }
    }

    /**
     * 直接打开应用的设置界面（APP信息界面）
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        // Starts the settings screen in its own task, as a start from a non-Activity context
        // requires.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) { // 2.3及以上系统
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // A package: URI naming this app selects that app's details page.
            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {// 2.2及以下系统
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getContext().getPackageName());
        }
        getContext().startActivity(intent);
    }
}
