package com.mibevik.tonanapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app: the launcher activity that the manifest names, under Robolectric, and prints
 * what its screen shows. Run with: mvn -q test -Dtest=StartApp
 * The tests start the app through startLauncher() too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    static final String ASSET_FOLDER = "Gallery196697/gallery_942969_750372_196697/";

    @Test
    public void start() throws Exception
    {
        Activity activity = startLauncher();
        RecyclerView grid = activity.findViewById(R.id.recycler);

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Toolbar title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        String[] files = activity.getResources().getStringArray(R.array.Gallery196697_photo_index_files);
        for (int i = 0; i < grid.getChildCount(); i++)
        {
            ImageView thumbnail = thumbnail(activity, i);
            System.out.println("Cell " + (i + 1) + ": " + files[i] + ", " + thumbnail.getWidth() + "x" + thumbnail.getHeight()
                    + " px, thumbnail " + (thumbnail.getDrawable() != null ? "set" : "not set"));
        }
    }

    /** Starts the launcher activity and waits up to 5 s for the thumbnails, which load off the main thread. */
    static Activity startLauncher() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);

        for (int i = 0; i < 500; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            boolean allSet = grid.getChildCount() > 0;
            for (int cell = 0; cell < grid.getChildCount(); cell++)
                allSet &= thumbnail(activity, cell).getDrawable() != null;
            if (allSet)
                break;
            Thread.sleep(10);
        }

        return activity;
    }

    static ImageView thumbnail(Activity activity, int position)
    {
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position).findViewById(R.id.thumbnail);
    }

    /** The colour at the centre of a photo, as decoded in full from the assets. */
    static int photoColour(Context context, int position) throws Exception
    {
        String file = context.getResources().getStringArray(R.array.Gallery196697_photo_files)[position];
        Bitmap photo = BitmapFactory.decodeStream(context.getAssets().open(ASSET_FOLDER + file));
        return photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
    }

    static int centreColour(ImageView view)
    {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Long-presses a cell and returns the context menu that opens. */
    static ShadowAlertDialog longPress(Activity activity, int position)
    {
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }
}
