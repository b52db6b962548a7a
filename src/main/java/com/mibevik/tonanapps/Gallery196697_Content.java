/*
 * Opens one photo at full size under a toolbar titled with the gallery's title. The index passes
 * the tapped position as the "index_position" extra. onCreate looks that position up in
 * R.array.Gallery196697_photo_files, opens the file from the gallery's asset folder and sets the
 * decoded drawable into R.id.photo. The base class's onCreate must run first, because it sets the
 * layout and toolbar that the title and the photo view need. Up goes to the first class named in
 * R.array.activity_000_classes that exists and is not this one.
 */
package com.mibevik.tonanapps;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Photo content screen. It shows, large, the photo at the position that the index passes as
 * "index_position", from R.array.Gallery196697_photo_files.
 */
public class Gallery196697_Content extends AndromoActivity
{
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery196697_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Content";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery196697_activity_title);

        // A missing extra gives 0, the first photo; the position must lie within the array's
        // bounds.
        int position = getIntent().getIntExtra("index_position", 0);
        // The same asset folder as the index's thumbnails.
        String path = "Gallery196697/gallery_942969_750372_196697/" + getResources().getStringArray(R.array.Gallery196697_photo_files)[position];

        try
        {
            InputStream in = getAssets().open(path);
            ((ImageView) findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(in, path));
            in.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_content_main);
    }
}
