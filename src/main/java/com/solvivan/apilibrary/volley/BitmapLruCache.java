/*
 * Caches decoded bitmaps in memory for Volley's ImageLoader, keyed by the request URL. The cache
 * is bounded by bytes rather than entry count: sizeOf reports each bitmap's byte size, and once
 * the total passes the limit the least recently used bitmaps are evicted.
 */
package com.solvivan.apilibrary.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Lru cache (least recently used) for bitmaps.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /**
     * Constructor.
     */
    public BitmapLruCache(Context context) {
        this(getCacheSzie(context));     // default lru cache size is 6 screens
    }

    /**
     * Constructor.
     */
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Determines the cache size.
     */
    static int getCacheSzie(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        // For a 1080x1920 display this is 1080 * 1920 * 4 = 8,294,400 bytes, so the returned limit
        // is 49,766,400 bytes.
        final int screenBytes = screenWidth * screenHeight * 4; // 4 bytes per pixel
        return screenBytes * 6; // 6 * screen size
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Must report the same unit as maxSize (bytes); otherwise LruCache counts each entry as 1
        // and the byte limit would act as an entry count.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
