/*
 * The grid of scanned photos, backed by a list shared with its owner. Click handlers are attached
 * once per holder and read the holder's current position at tap time. A tap on the cell flips the
 * item's selection, redraws it and reports select. A tap on the enlarge view reports extension.
 * Binding loads the thumbnail through the shared ImageFetcher and sets the check mark.
 */
package com.calratra.photorecover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calratra.photorecover.R;
import com.calratra.photorecover.imagestore.ScannResult;
import com.calratra.photorecover.imagestore.imagefetcher.ImageFetcher;
import com.calratra.photorecover.ui.CheckImageView;

import java.util.List;

/**
 * Grid of found photos: a tap selects or unselects one, its enlarge button asks for the full view.
 */
public class PhotoRecoveryAdapter extends RecyclerView.Adapter<PhotoRecoveryAdapter.Holder> {

    public interface OnItemClickListener {
        void extension(int position, ScannResult data);

        void select(int position, ScannResult data);
    }

    /**
     * The caller's own list, not a copy: its changes show up here once the caller notifies the
     * adapter.
     */
    private final List<ScannResult> mData;
    private final ImageFetcher mImageFetcher;
    private OnItemClickListener mListener;

    public PhotoRecoveryAdapter(List<ScannResult> data, ImageFetcher imageFetcher) {
        mData = data;
        mImageFetcher = imageFetcher;
    }

    public void setClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Returns the same shared list, so callers can read or change selection flags in place.
     */
    public List<ScannResult> getData() {
        return mData;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_recovery, parent, false));
        // The listener is set once per holder, so the position is looked up at tap time rather
        // than captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            ScannResult item = mData.get(position);
            item.setSelect(!item.isSelect());
            // Rebinds this cell, so the check mark shows the new state.
            notifyItemChanged(position);
            // Called after the flag is flipped, so the listener sees the new value and may change
            // it again.
            mListener.select(position, item);
        });
        holder.enlarge.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            mListener.extension(position, mData.get(position));
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ScannResult item = mData.get(position);
        // Runs on every bind, so a recycled cell gets the image of its new item.
        mImageFetcher.loadImage(item.getPath(), holder.photo);
        holder.check.changeStatus(item.isSelect());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final CheckImageView check;
        final View enlarge;

        Holder(View view) {
            super(view);
            photo = view.findViewById(R.id.item_iv_photo);
            check = view.findViewById(R.id.item_iv_check);
            enlarge = view.findViewById(R.id.item_iv_enlarge);
        }
    }
}
