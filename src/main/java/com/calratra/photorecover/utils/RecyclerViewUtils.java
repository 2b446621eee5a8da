/*
 * Gives a RecyclerView a grid layout of spanCount columns; e.g. 4 gives four items per row.
 */
package com.calratra.photorecover.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtils {

    public static void initGrid(Context context, RecyclerView recyclerView, int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
    }
}
