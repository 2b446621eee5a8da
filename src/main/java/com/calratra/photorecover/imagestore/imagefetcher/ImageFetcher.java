package com.calratra.photorecover.imagestore.imagefetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads down-sampled images off the main thread into ImageViews, through a memory cache and a
 * disk cache in the app's cache dir. One worker thread does the loads and the disk work in order.
 */
public class ImageFetcher {

    private final int mSize;
    private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private DiskLruCache mDisk;
    private volatile boolean mClosed;
    private boolean mPause;

    /** @param size the width and height in pixels a loaded image keeps at least (where it has them) */
    public ImageFetcher(Context context, int size) {
        mSize = size;
        File dir = new File(context.getCacheDir(), "images" + size);
        mWorker.execute(() -> {
            try {
                mDisk = DiskLruCache.open(dir, 1, 1, 32 << 20);
            } catch (IOException ignored) {
                // without a disk cache every image is decoded from its file
            }
        });
    }

    public void loadImage(String path, ImageView view) {
        view.setTag(path);
        Bitmap cached = mMemory.get(path);
        view.setImageBitmap(cached);
        if (cached == null) {
            mWorker.execute(() -> {
                Bitmap bitmap = load(path);
                if (bitmap != null) {
                    mMemory.put(path, bitmap);
                    mMain.post(() -> {
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        }
    }

    private Bitmap load(String path) {
        synchronized (this) {
            while (mPause && !mClosed) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
        if (mClosed) {
            return null;
        }
        String key = UUID.nameUUIDFromBytes(path.getBytes(StandardCharsets.UTF_8)).toString();
        try {
            DiskLruCache.Snapshot snapshot = mDisk == null ? null : mDisk.get(key);
            if (snapshot != null) {
                try {
                    return BitmapFactory.decodeStream(snapshot.getInputStream(0));
                } finally {
                    snapshot.close();
                }
            }
            Bitmap bitmap = decode(path);
            DiskLruCache.Editor editor = bitmap == null || mDisk == null ? null : mDisk.edit(key);
            if (editor != null) {
                try (OutputStream out = editor.newOutputStream(0)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                editor.commit();
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            // a damaged file can make a decoder throw: it gets no thumbnail
            return null;
        }
    }

    /** Decodes the file with the largest power-of-two step that keeps both sides at mSize or more. */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= mSize
                && options.outHeight / (options.inSampleSize * 2) >= mSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** While true, loads wait (e.g. while the grid scrolls). */
    public synchronized void setPauseWork(boolean pause) {
        mPause = pause;
        notifyAll();
    }

    public void flushCache() {
        mWorker.execute(() -> {
            try {
                if (mDisk != null) {
                    mDisk.flush();
                }
            } catch (IOException ignored) {
                // the journal is written again on the next change
            }
        });
    }

    /** Drops the loads not yet done and closes the disk cache; the fetcher is unusable after. */
    public void closeCache() {
        mClosed = true;
        setPauseWork(false);
        mWorker.execute(() -> {
            try {
                if (mDisk != null) {
                    mDisk.close();
                }
            } catch (IOException ignored) {
                // nothing is left to save
            }
        });
        mWorker.shutdown();
    }
}
