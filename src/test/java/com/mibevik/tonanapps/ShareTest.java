/*
 * Checks sharing through content URIs. Long-pressing the third cell and picking the second menu
 * item must start a chooser titled share_using, wrapping an ACTION_SEND of image/jpeg. Its stream
 * URI must name the asset path under the FileAssetProvider authority. The test then acts as the
 * receiving app: it reads the type, name, size and bytes back through the ContentResolver and
 * compares them with the asset. A missing asset must fail with the unable_to_open_file message
 * built from its URI. The FileProviderWrapper authority must serve files copied under the public
 * Pictures folder.
 */
package com.mibevik.tonanapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
    /**
     * Reads a stream to its end and closes it, even when the read fails.
     */
    private static byte[] read(InputStream in) throws Exception
    {
        try (InputStream stream = in)
        {
            return stream.readAllBytes();
        }
    }

    @Test
    public void longPressShareSendsAssetUriThatTheProviderServes() throws Exception
    {
        Activity activity = StartApp.startLauncher();
        // Position 2 is photo3.jpg, and menu item 1 is the share entry.
        StartApp.longPress(activity, 2).clickOnItem(1);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mibevik.tonanapps.provider.FileAssetProvider/" + StartApp.ASSET_FOLDER + "photo3.jpg", uri.toString());

        // What the receiving app does with the URI.
        ContentResolver resolver = activity.getContentResolver();
        byte[] photo = read(activity.getAssets().open(StartApp.ASSET_FOLDER + "photo3.jpg"));
        assertEquals("image/jpeg", resolver.getType(uri));
        // The provider's row must give the file's display name and its byte length, so a receiver
        // can show the name and size.
        try (Cursor row = resolver.query(uri, null, null, null, null))
        {
            assertTrue(row.moveToFirst());
            assertEquals("photo3.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The plain open and the typed open must both yield the asset's exact bytes.
        assertArrayEquals(photo, read(resolver.openAssetFileDescriptor(uri, "r").createInputStream()));
        assertArrayEquals(photo, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
    }

    @Test
    public void missingAssetIsNotFoundWithItsUri() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://com.mibevik.tonanapps.provider.FileAssetProvider/" + StartApp.ASSET_FOLDER + "none.jpg");
        try
        {
            context.getContentResolver().openAssetFileDescriptor(uri, "r");
            // This line is reached only when the open does not throw, and then the test fails.
            fail();
        }
        catch (FileNotFoundException e)
        {
            assertEquals(context.getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
    }

    @Test
    public void fileProviderWrapperServesCopiesInPublicPictures() throws Exception
    {
        // External storage is marked mounted and rooted at the parent of Pictures, so the copy
        // lies on mounted external storage.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        File copy = new File(pictures, "Gallery/wallpaper.jpg");
        copy.getParentFile().mkdirs();
        Files.write(copy.toPath(), new byte[] {1, 2, 3});

        Context context = RuntimeEnvironment.getApplication();
        Uri uri = FileProvider.getUriForFile(context, "com.mibevik.tonanapps.provider.FileProviderWrapper", copy);
        assertArrayEquals(new byte[] {1, 2, 3}, read(context.getContentResolver().openInputStream(uri)));
    }
}
