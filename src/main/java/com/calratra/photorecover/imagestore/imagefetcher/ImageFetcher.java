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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads down-sampled images into ImageViews on one worker thread, through a memory cache and a
 * disk cache in the app's cache dir.
 */
public class ImageFetcher {

    private interface Task {
        void run() throws Exception;
    }

    private final int mSize;
    private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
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

    /** @param size the pixels an image keeps at least on each side, where it has them */
    public ImageFetcher(Context context, int size) {
        mSize = size;
        onWorker(() -> mDisk = DiskLruCache.open(new File(context.getCacheDir(), "images" + size), 1, 1, 32 << 20));
    }

    /** Runs the task on the worker; one that fails (a damaged file, no disk cache) is skipped. */
    private void onWorker(Task task) {
        mWorker.execute(() -> {
            try {
                task.run();
            } catch (Exception ignored) {
            }
        });
    }

    public void loadImage(String path, ImageView view) {
        view.setTag(path);
        Bitmap cached = mMemory.get(path);
        view.setImageBitmap(cached);
        if (cached == null) {
            onWorker(() -> {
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

    private Bitmap load(String path) throws Exception {
        synchronized (this) {
            while (mPause) {
                wait();
            }
        }
        if (mClosed) {
            return null;
        }
        String key = UUID.nameUUIDFromBytes(path.getBytes()).toString();
        DiskLruCache.Snapshot snapshot = mDisk.get(key);
        if (snapshot != null) {
            try (InputStream in = snapshot.getInputStream(0)) {
                return BitmapFactory.decodeStream(in);
            }
        }
        // the largest power-of-two step that keeps both sides at mSize or more
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= mSize && options.outHeight / (options.inSampleSize * 2) >= mSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        DiskLruCache.Editor editor = bitmap == null ? null : mDisk.edit(key);
        if (editor != null) {
            try (OutputStream out = editor.newOutputStream(0)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            editor.commit();
        }
        return bitmap;
    }

    /** While true, loads wait (e.g. while the grid scrolls). */
    public synchronized void setPauseWork(boolean pause) {
        mPause = pause;
        notifyAll();
    }

    public void flushCache() {
        onWorker(() -> mDisk.flush());
    }

    /** Drops the loads not yet done and closes the disk cache; the fetcher is done with after. */
    public void closeCache() {
        mClosed = true;
        setPauseWork(false);
        onWorker(() -> mDisk.close());
        mWorker.shutdown();
    }
}
