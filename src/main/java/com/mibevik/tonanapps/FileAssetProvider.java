/*
 * Serves files packed in the app's assets through a content provider that maps each content URI's
 * path to an asset name. onCreate caches the AssetManager, and every open and query method reads
 * it. openAssetFile and openTypedAssetFile open the named asset as a descriptor and turn a missing
 * path or an I/O failure into FileNotFoundException. query returns a one-row description with
 * name, optional size and type. Insert, update, delete and openFile change or open nothing, and
 * every file is described as image/jpeg whatever it holds.
 */
package com.mibevik.tonanapps;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assets;

    /**
     * Formats the unable_to_open_file string with the URI, taking resources from the application
     * instance rather than from the provider's own context.
     */
    private static String buildErrorMessage(Uri uri) {
        Context appContext = AndromoApplication.getInstance();
        return appContext.getString(R.string.unable_to_open_file, uri);
    }

    /**
     * The URI path without its leading slash, or null when the URI has no path.
     */
    private static String assetPath(Uri uri) {
        // For a path of /dir/a.jpg this returns dir/a.jpg, the relative form AssetManager takes;
        // an empty path also gives null.
        return TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1); // Chomp leading /
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No delete support.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The same type is reported for every URI, whatever the asset actually holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // No insert support.
        return null;
    }

    @Override
    public boolean onCreate() {
        // Every open and query method reads this field, so they rely on onCreate having run first.
        assets = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        final String path = assetPath(uri);

        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // The mode argument is not consulted; assets are read-only whatever mode is asked for.
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Not implemented; use openAssetFile.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts) throws FileNotFoundException {
        final String path = assetPath(uri);

        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // The second argument is not consulted here either, so this returns the same
            // descriptor openAssetFile would.
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String path = assetPath(uri);

        // Length stays 0 when there is no path or the asset cannot be opened, and that 0 drops the
        // size column below.
        long length = 0;
        if (path != null) {
            try {
                AssetFileDescriptor asset = assets.openFd(path);
                if (asset != null) {
                    length = asset.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed at
                        // once; a failed close does not change the size already read.
                        asset.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            } catch (IOException e) {
                // Ignore
            }
        }

        // With a known length of, say, 1200 the cursor gets four columns: name, 1200, image/jpeg
        // and the name again in DATA; with 0 it gets three, without SIZE.
        String[] cols = length == 0 ?
                new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} :
                new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

        MatrixCursor ret = new MatrixCursor(cols);

        Object[] row = length == 0 ?
                new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
                new Object[] {uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()};

        ret.addRow(row);

        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // No update support.
        return 0;
    }
}
