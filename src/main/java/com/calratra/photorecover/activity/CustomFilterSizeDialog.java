/*
 * A dialog that asks for a file-size range in KB. createInstance shows it at once and returns it,
 * so the caller must set a listener on the returned instance before the user taps OK. On OK each
 * field is read through kb, and the range goes to the listener unless both fields are empty.
 */
package com.calratra.photorecover.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calratra.photorecover.R;
import com.calratra.photorecover.utils.ToastUtils;

/**
 * Asks for a size range in KB; either bound may be left empty, not both.
 */
public class CustomFilterSizeDialog extends DialogFragment {

    public interface SelectListener {
        /** min and max in KB, -1 for an empty field. */
        void onSelect(int min, int max);
    }

    private SelectListener mListener;

    /**
     * It is shown under the tag "custom_size" before it is returned.
     */
    public static CustomFilterSizeDialog createInstance(FragmentManager manager) {
        CustomFilterSizeDialog dialog = new CustomFilterSizeDialog();
        dialog.show(manager, "custom_size");
        return dialog;
    }

    public void setSelectListener(SelectListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom_size, container, false);
        EditText min = view.findViewById(R.id.custom_et_min);
        EditText max = view.findViewById(R.id.custom_et_max);
        // Neither branch dismisses the dialog.
        view.findViewById(R.id.custom_tv_ok).setOnClickListener(v -> {
            int lo = kb(min);
            int hi = kb(max);
            // Only both empty is refused. For example, min empty and max "500" gives onSelect(-1,
            // 500).
            if (lo == -1 && hi == -1) {
                ToastUtils.showToast("请输入文件大小");
            } else {
                mListener.onSelect(lo, hi);
            }
        });
        return view;
    }

    /**
     * Trims the text first, so a field holding only spaces counts as empty and returns -1.
     */
    private static int kb(EditText field) {
        String text = field.getText().toString().trim();
        return text.isEmpty() ? -1 : Integer.parseInt(text);
    }
}
