/*
 * Checks the "set as wallpaper" item of a cell's long-press menu. With the storage permission
 * granted, picking it copies the photo into a folder under the public Pictures folder and asks the
 * media scanner to scan the copy. It then starts a chooser around ACTION_ATTACH_DATA. A second
 * pick writes a numbered name instead of overwriting. Without the permission, a rationale comes
 * first, and only a granted result on request code 2 makes the copy. When no set-as app is
 * available, WallpaperManager sets the photo, and only the first wallpaper change after that is
 * toasted.
 */
package com.mibevik.tonanapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** The copies in the one folder that the app makes under the public Pictures folder. */
    private static File[] copies()
    {
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Gives an empty result while Pictures holds no folder, so tests can count copies before
        // any exist; only the first folder is searched.
        return folders == null || folders.length == 0 ? new File[0] : folders[0].listFiles();
    }

    private static void setAsWallpaper(Activity activity, int position)
    {
        ShadowAlertDialog menu = StartApp.longPress(activity, position);
        menu.clickOnItem(0);
        // Idles the main looper so that work posted by the menu click runs before the caller
        // checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressSetAsWallpaperCopiesPhotoAndStartsSetAsChooser() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        Activity activity = StartApp.startLauncher();

        ShadowAlertDialog menu = StartApp.longPress(activity, 2);
        assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getTitle());
        // Item 0 must be the wallpaper entry and item 1 the share entry, which is the order the
        // other tests click by.
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), menu.getAdapter().getItem(0).toString());
        assertEquals(activity.getString(R.string.photo_context_menu_share), menu.getAdapter().getItem(1).toString());
        menu.clickOnItem(0);

        File[] copies = copies();
        assertEquals(1, copies.length);
        assertEquals("wallpaper.jpg", copies[0].getName());
        try (InputStream photo = activity.getAssets().open(StartApp.ASSET_FOLDER + "photo3.jpg"))
        {
            assertArrayEquals(photo.readAllBytes(), Files.readAllBytes(copies[0].toPath()));
        }
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copies[0].getAbsolutePath(), scan.getData().getPath());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertNotNull(setAs.getData());

        // A second pick of the same photo must keep the first copy and write wallpaper1.jpg beside
        // it.
        setAsWallpaper(activity, 2);
        assertTrue(new File(copies[0].getParentFile(), "wallpaper1.jpg").isFile());
    }

    @Test
    public void permissionIsAskedWithRationaleAndOnlyAGrantSetsTheWallpaper() throws Exception
    {
        Activity activity = StartApp.startLauncher();
        // Reporting that a rationale is due makes the app show its own dialog before it requests
        // the permission.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);

        setAsWallpaper(activity, 0);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 2 is the code that the later results must carry for the app to act on them.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {PERMISSION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Drains the started-activity queue, so the later null check sees only what the results
        // start.
        shadowOf(activity).getNextStartedActivity(); // the platform's permission dialog

        // A denial and an empty result, as after a cancelled request, must both leave no copy and
        // start nothing.
        activity.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertEquals(0, copies().length);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, copies().length);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutSetAsAppsWallpaperManagerSetsThePhotoAndOnlyThatChangeIsToasted() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        // With activity checking on, no set-as app is available, so the photo must be set through
        // WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = StartApp.startLauncher();

        setAsWallpaper(activity, 1);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        // The system wallpaper must hold the photo; its corner pixel is compared with the photo's
        // centre colour.
        assertEquals(StartApp.photoColour(activity, 1), shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // After the reset, a second change broadcast must raise no toast, so the app reports only
        // one change.
        ShadowToast.reset();
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }
}
