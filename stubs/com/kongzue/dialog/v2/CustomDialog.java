package com.kongzue.dialog.v2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Stand-in for DialogV2's CustomDialog, which no registry serves: a plain dialog showing one layout.
 */
public class CustomDialog {

    public interface BindView {
        void onBind(CustomDialog dialog, View rootView);
    }

    private Dialog mDialog;

    public static CustomDialog show(Context context, int layoutId, BindView bindView) {
        CustomDialog customDialog = new CustomDialog();
        View rootView = LayoutInflater.from(context).inflate(layoutId, null);
        customDialog.mDialog = new Dialog(context);
        customDialog.mDialog.setContentView(rootView);
        bindView.onBind(customDialog, rootView);
        customDialog.mDialog.show();
        return customDialog;
    }

    public CustomDialog setCanCancel(boolean canCancel) {
        mDialog.setCancelable(canCancel);
        return this;
    }

    public void doDismiss() {
        mDialog.dismiss();
    }
}
