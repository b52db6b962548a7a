package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its fields and
 * methods, and the SDK 35 jar lacks it: without it WallpaperManager cannot load in tests.
 */
public final class WallpaperDescription
{
}
