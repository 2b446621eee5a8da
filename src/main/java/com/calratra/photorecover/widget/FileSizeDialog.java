/*
 * Shows a single-choice list of scan size filters with the item at mSelect pre-checked, closes the
 * dialog on a tap and passes the tapped ITEMS index to the listener.
 */
package com.calratra.photorecover.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The choice of file sizes to scan for: 0 全部, 1 小于20K, 2 大于20K, 3 大于500K, 4 大于1M, 5 自定义.
 */
public class FileSizeDialog {

    public interface OnDialogItemSelectListener {
        void onSelected(int type);
    }

    private static final String[] ITEMS = {"全部", "小于20K", "大于20K", "大于500K", "大于1M", "自定义"};
    private final Context mContext;
    private OnDialogItemSelectListener mListener;
    /**
     * The index pre-checked when show() builds the dialog; it is 0 until setSelectRadio is called.
     */
    private int mSelect;

    public FileSizeDialog(Context context) {
        mContext = context;
    }

    public void setOnDialogItemSelectListener(OnDialogItemSelectListener listener) {
        mListener = listener;
    }

    public void setSelectRadio(int type) {
        mSelect = type;
    }

    public void show() {
        new AlertDialog.Builder(mContext)
                .setTitle("文件大小")
                .setSingleChoiceItems(ITEMS, mSelect, (dialog, which) -> {
                    dialog.dismiss();
                    // The listener must be set before the user taps.
                    mListener.onSelected(which);
                })
                .show();
    }
}
