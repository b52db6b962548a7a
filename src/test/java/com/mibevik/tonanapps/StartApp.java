package com.mibevik.tonanapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app: the launcher activity that the manifest names, under Robolectric, and prints
 * what its screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);

        // Thumbnails load off the main thread; wait up to 5 s for all of them.
        for (int i = 0; i < 500 && !allSet(grid); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Toolbar title: " + activity.getTitle());
        String[] files = activity.getResources().getStringArray(R.array.Gallery196697_photo_index_files);
        for (int i = 0; i < grid.getChildCount(); i++)
        {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            System.out.println("Cell " + (i + 1) + ": " + files[i] + ", " + thumbnail.getWidth() + "x" + thumbnail.getHeight()
                    + " px, thumbnail " + (thumbnail.getDrawable() != null ? "set" : "not set"));
        }
    }

    static boolean allSet(RecyclerView grid)
    {
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null)
                return false;
        return grid.getChildCount() > 0;
    }
}
