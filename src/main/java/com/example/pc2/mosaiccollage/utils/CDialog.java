package com.example.pc2.mosaiccollage.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The modal loading dialog shown while the mosaic is built or the picture is saved.
 */
public class CDialog {
    private static ProgressDialog dialog;

    public static void showLoading(Context context) {
        hideLoading();
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
