/*
 * Loads image files from disk into downscaled bitmaps for ImageViews, using a memory cache capped
 * at an eighth of the heap. displayImage calls loadBitmap. On a cache hit that returns the bitmap
 * at once; on a miss it returns null and decodes the file on a two-thread pool. The decoded bitmap
 * is cached and handed back through ImageLoadCallback on the handler's thread. Each view's tag
 * must equal its path, so a view reused for another path ignores a late result.
 */
package com.jaldezo.yungou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.jaldezo.yungou.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageFetcher {

    /**
     * At most two files decode at the same time; further requests wait in the pool's queue.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(2);

    LruCache<String, Bitmap> memoryCache;
    /**
     * Created with no Looper argument, so it binds to the thread that builds the fetcher. That
     * thread needs a Looper, such as the main thread, and every callback runs there.
     */
    Handler handler = new Handler();


    int imageWidth;
    int imageHeight;

    public ImageFetcher(int imageWidth, int imageHeight) {

        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;

        // The budget and sizeOf are both in bytes; for example, a 256 MB heap limit gives a 32 MB
        // cache.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;

        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts a bitmap's pixel bytes as row bytes times rows; a 400x300 ARGB_8888
                // bitmap weighs 1600 * 300 = 480000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    private Bitmap loadBitmap(final int sampleSize, final String path, final ImageLoadCallback callback) {

        Bitmap bitmap = null;
        // A hit returns synchronously and never invokes the callback. A miss returns null, and the
        // callback fires later, if at all.
        if (memoryCache.get(path) != null) {
            bitmap = memoryCache.get(path);
        } else {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Read the bounds first to scale the sample size down to the target size
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, opts);
                        int bitmapWidth = opts.outWidth;
                        int bitmapHeight = opts.outHeight;

                        // Unreadable or non-image files leave zero bounds; returning here skips
                        // the callback, so the placeholder stays.
                        if (bitmapWidth == 0 || bitmapHeight == 0) return;

                        opts.inSampleSize = sampleSize;
                        // Only the longer side is compared, each against its own target. For
                        // example, 4000x3000 with imageWidth 400 and sampleSize 1 gives 4000 / 400
                        // = 10, and the decoder may round that down to a power of two. A zero
                        // target throws ArithmeticException, which the catch below absorbs.
                        if (bitmapWidth > bitmapHeight) {
                            if (bitmapWidth > imageWidth) {
                                int widthSample = bitmapWidth / imageWidth;
                                opts.inSampleSize = opts.inSampleSize * widthSample;
                            }
                        } else {
                            if (bitmapHeight > imageHeight) {
                                int heightSample = bitmapHeight / imageHeight;
                                opts.inSampleSize = opts.inSampleSize * heightSample;
                            }
                        }

                        opts.inJustDecodeBounds = false;
                        final Bitmap bmp = BitmapFactory.decodeFile(path, opts);
                        // LruCache rejects a null bitmap with NullPointerException, so a failed
                        // decode ends in the catch and posts no callback.
                        memoryCache.put(path, bmp);

                        // Posting moves the callback onto the handler's thread, where views may be
                        // touched.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onBitmapLoaded(bmp);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return bitmap;
    }

    public void displayImage(final int sampleSize, final String path, final ImageView imageView) {

        Bitmap bitmap = loadBitmap(sampleSize, path, new ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // Drops the result unless the view still carries this path as its tag.
                if (imageView.getTag().equals(path)) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else
                        imageView.setImageResource(R.drawable.empty_photo);
                }
            }
        });

        if (bitmap != null) {
            if (imageView.getTag().equals(path)) {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            // On a miss the placeholder shows until the background decode, if it succeeds,
            // replaces it.
            imageView.setImageResource(R.drawable.empty_photo);
        }
    }
}
