package com.mibevik.tonanapps;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device lets the app do.
 */
public final class DeviceInfo
{
    /**
     * True when the device does not support wallpapers, or does not let apps set them. Devices
     * before API level 24 cannot tell, and allow it.
     */
    public static boolean isWallpaperDisabled()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return false;

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getInstance());

        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
