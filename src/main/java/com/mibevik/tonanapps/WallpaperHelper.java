package com.mibevik.tonanapps;

import android.app.Activity;
import android.content.Intent;

/**
 * Finds the apps that can set a wallpaper.
 */
public final class WallpaperHelper
{
    /**
     * True when an app takes ACTION_ATTACH_DATA ("set as") for an image.
     */
    public static boolean hasChooserSupport()
    {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");

        return isHandled(intent);
    }

    /**
     * True when an app takes ACTION_SET_WALLPAPER.
     */
    public static boolean hasAlternativeSetter()
    {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void startAlternativeSetter(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent)
    {
        return !AndromoApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
