package com.mibevik.tonanapps;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's one memory cache of decoded images, keyed by asset path. It holds up to an eighth of
 * the app's memory class, and drops the least recently used images beyond that.
 */
public final class ImageCache
{
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache(int maxBytes)
    {
        drawables = new LruCache<String, BitmapDrawable>(maxBytes)
        {
            @Override
            protected int sizeOf(String file, BitmapDrawable drawable)
            {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context)
    {
        if (instance == null)
        {
            int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            instance = new ImageCache(memoryClass * 1024 * 1024 / 8);
        }

        return instance;
    }

    /**
     * The cached image of file. On a miss, loadTask is started off the main thread and null is
     * returned.
     */
    public BitmapDrawable getDrawable(String file, ThumbnailLoadTask loadTask)
    {
        BitmapDrawable drawable = drawables.get(file);

        if (drawable == null)
            AsyncTask.THREAD_POOL_EXECUTOR.execute(loadTask);

        return drawable;
    }

    void put(String file, BitmapDrawable drawable)
    {
        drawables.put(file, drawable);
    }
}
