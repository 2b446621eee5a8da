/*
 * The home grid of icons. Each cell is an ImageView that shows one icon from the array. A tap
 * calls the listener with the cell's position and its image view. The listener must be set before
 * the first tap.
 */
package com.calratra.photorecover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calratra.photorecover.R;

/**
 * The home grid: one icon a cell; a tap reports the cell's position.
 */
public class MainRecycleViewAdapter extends RecyclerView.Adapter<MainRecycleViewAdapter.Holder> {

    public interface OnMainItemClickListener {
        void onItemClick(int position, ImageView image);
    }

    /**
     * Stored by reference; the item count is its length.
     */
    private final int[] mIcons;
    private OnMainItemClickListener mListener;

    public MainRecycleViewAdapter(int[] icons) {
        mIcons = icons;
    }

    public void setOnMainItemClickListener(OnMainItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of item_main must be an ImageView, because Holder casts itemView to that type.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.image.setImageResource(mIcons[position]);
        // The listener is set again on each bind and captures the position it was bound with.
        holder.image.setOnClickListener(v -> mListener.onItemClick(position, holder.image));
    }

    @Override
    public int getItemCount() {
        return mIcons.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            // The whole item is the image; a layout with any other root throws ClassCastException.
            image = (ImageView) itemView;
        }
    }
}
