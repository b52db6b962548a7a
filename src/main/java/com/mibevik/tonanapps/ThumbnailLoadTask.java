package com.mibevik.tonanapps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset scaled down to about the size of its view, puts it in the ImageCache, and then,
 * on the main thread, sets it into the view if the view's tag still names that file.
 */
public class ThumbnailLoadTask implements Runnable
{
    private final ImageView imageView;
    private final String file;
    private final int size;
    private final Resources resources;
    private final ImageCache imageCache;

    public ThumbnailLoadTask(ImageView imageView, String file)
    {
        this.imageView = imageView;
        this.file = file;
        this.size = imageView.getLayoutParams().width;
        this.resources = imageView.getResources();
        this.imageCache = ImageCache.getInstance(imageView.getContext());
    }

    @Override
    public void run()
    {
        try
        {
            // Read the size first, then halve the image while it stays at least as large as the view.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);

            options.inSampleSize = 1;
            while (options.outWidth / (2 * options.inSampleSize) >= size && options.outHeight / (2 * options.inSampleSize) >= size)
                options.inSampleSize *= 2;

            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);

            if (bitmap == null)
                return;

            final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            imageCache.put(file, drawable);

            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (file.equals(imageView.getTag()))
                        imageView.setImageDrawable(drawable);
                }
            });
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException
    {
        InputStream in = resources.getAssets().open(file);

        try
        {
            return BitmapFactory.decodeStream(in, null, options);
        }
        finally
        {
            in.close();
        }
    }
}
