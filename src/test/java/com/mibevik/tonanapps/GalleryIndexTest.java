/*
 * Checks the launcher screen. It must be Gallery196697, titled with the gallery title and shown
 * without an Up arrow. Its grid must hold one cell for each entry of
 * R.array.Gallery196697_photo_index_files.
 */
package com.mibevik.tonanapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest
{
    @Test
    public void launcherShowsTitledGridOfLoadedSquareThumbnails() throws Exception
    {
        AppCompatActivity activity = (AppCompatActivity) StartApp.startLauncher();
        RecyclerView grid = activity.findViewById(R.id.recycler);

        assertTrue(activity instanceof Gallery196697);
        assertEquals(activity.getString(R.string.Gallery196697_activity_title), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertFalse((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        assertEquals(activity.getResources().getStringArray(R.array.Gallery196697_photo_index_files).length, grid.getChildCount());
        // Each thumbnail must be laid out square and non-empty. Its centre pixel must match the
        // full photo's, which shows the right file was loaded despite the scaling.
        for (int i = 0; i < grid.getChildCount(); i++)
        {
            ImageView thumbnail = StartApp.thumbnail(activity, i);
            assertTrue(thumbnail.getWidth() > 0);
            assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
            assertEquals(StartApp.photoColour(activity, i), StartApp.centreColour(thumbnail));
        }
        // A gap between the first two cells shows the cells are spaced apart.
        assertTrue(grid.getChildAt(1).getLeft() > grid.getChildAt(0).getRight());
    }
}
