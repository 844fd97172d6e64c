/*
 * URL-keyed bitmap memory cache for Volley's ImageLoader. Because sizeOf reports each bitmap's
 * byte count, the limit is in bytes, and least recently used entries are evicted once the total
 * passes it.
 */
package com.solvivan.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(Context context) {

        this(getCacheSzie(context));

    }

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }


    static int getCacheSzie(Context context) {

        final DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();

        final int screenWidth = displayMetrics.widthPixels;

        final int screenHeigth = displayMetrics.heightPixels;
        final int screenBytes = screenWidth * screenHeigth * 4;

        // Six full screens of 4-byte pixels; a 1080x1920 display gives 1080*1920*4 = 8,294,400
        // bytes per screen and a 49,766,400-byte budget.
        return screenBytes * 6;

    }


    @Override
    protected int sizeOf(String key, Bitmap value) {

        // Row bytes times height is the bitmap's pixel buffer size, the same unit as the budget.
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
