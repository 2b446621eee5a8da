package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for DialogV2's SelectDialog, which no registry serves: a plain two-button alert.
 */
public class SelectDialog {

    private AlertDialog mDialog;

    /**
     * The dialog never reads DialogSettings.style, unlike DialogV2, which draws the chosen style.
     */
    public static SelectDialog show(Context context, String title, String message,
                                    String okText, DialogInterface.OnClickListener onOk,
                                    String cancelText, DialogInterface.OnClickListener onCancel) {
        SelectDialog selectDialog = new SelectDialog();
        selectDialog.mDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okText, onOk).setNegativeButton(cancelText, onCancel).show();
        return selectDialog;
    }

    public SelectDialog setCanCancel(boolean canCancel) {
        mDialog.setCancelable(canCancel);
        return this;
    }
}
