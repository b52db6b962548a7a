/*
 * Checks the path from the index to a photo and back. Tapping the second cell must start
 * Gallery196697_Content with index_position 1. That screen must show the same photo at its centre
 * as a full decode does, carry the gallery title and an Up arrow. Up must then start the
 * Gallery196697 index and finish the content screen.
 */
package com.mibevik.tonanapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentTest
{
    @Test
    public void tapOpensThatPhotoAndUpReturnsToIndex() throws Exception
    {
        Activity index = StartApp.startLauncher();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1).performClick();

        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery196697_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));

        // The started intent is handed to the built activity, so it reads the same extra the index
        // sent.
        Gallery196697_Content content = Robolectric.buildActivity(Gallery196697_Content.class, started).setup().get();
        assertEquals(StartApp.photoColour(content, 1), StartApp.centreColour(content.findViewById(R.id.photo)));
        assertEquals(content.getString(R.string.Gallery196697_activity_title), ((Toolbar) content.findViewById(R.id.toolbar)).getTitle());
        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // android.R.id.home is the item id that the Up arrow sends to onOptionsItemSelected.
        shadowOf(content).clickMenuItem(android.R.id.home);
        assertEquals(Gallery196697.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertTrue(content.isFinishing());
    }
}
