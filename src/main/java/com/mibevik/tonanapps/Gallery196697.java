/*
 * Shows bundled asset photos as a thumbnail grid from which the user can open, share or set one as
 * wallpaper. PhotoAdapter loads thumbnails named in one string array through ImageCache, while
 * getPhotoPath reads full-size names from another, so both arrays must list the same photos in the
 * same order. A tap opens a content activity found by name; a long press builds a context menu
 * whose group id picks the action and whose item id carries the position. For wallpaper,
 * pendingPosition survives a permission request, the asset is copied to public storage and offered
 * through a chooser, and wallpaperPending lets WallpaperReceiver confirm success.
 */
package com.mibevik.tonanapps;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity is its own OnPhotoSelectedListener, so taps on adapter items come back to
 * onPhotoSelected.
 */
public class Gallery196697 extends AndromoActivity implements OnPhotoSelectedListener
{
    /**
     * Binds one square thumbnail per entry of the photo index array; thumbSize is the edge in
     * pixels, taken from the column width computed in onCreate.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        /**
         * As a static nested class it reads the outer class's static share and wallpaper flags
         * directly; both are set when the class is loaded.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private OnPhotoSelectedListener clickListener;

            public PhotoViewHolder(View itemView, int thumbSize, OnPhotoSelectedListener clickListener)
            {
                super(itemView);

                this.clickListener = clickListener;

                itemView.setOnClickListener(this);

                // If share or wallpaper is enabled for this activity, allow longClick to show the context menu.
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);

                // Without a thumbnail view the holder still handles clicks, but onBindViewHolder
                // skips it.
                thumbnail = itemView.findViewById(R.id.thumbnail);

                // A thumbSize by thumbSize box makes each cell fill exactly one grid column.
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
            }

            @Override
            public final void onClick(View v)
            {
                if (clickListener != null)
                {
                    // The position is read at click time, so it follows later adapter changes; it
                    // can be NO_POSITION (-1) and is passed on unchecked.
                    int position = getAdapterPosition();
                    clickListener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // Each item's id is this position and its group id (1 wallpaper, 3 share) is what
                // onContextItemSelected switches on, so both sides must change together.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);

                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }

        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        private OnPhotoSelectedListener listener;
        private int thumbSize;
        /**
         * Thumbnail names come from this array, not from the photo_files array that getPhotoPath
         * uses for full-size images.
         */
        int filesArrayId = R.array.Gallery196697_photo_index_files;
        String[] photoFiles;
        Resources resources;

        public PhotoAdapter(Context context, int thumbSize, OnPhotoSelectedListener listener)
        {
            this.inflater = LayoutInflater.from(context);

            this.imageCache = ImageCache.getInstance(context);

            resources = context.getResources();

            // Read once here, so getItemCount and binding work from a fixed list for the adapter's
            // lifetime.
            photoFiles = resources.getStringArray(filesArrayId);

            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            if (photoViewHolder != null && photoViewHolder.thumbnail != null)
            {
                // For a file a.jpg the key is Gallery196697/gallery_942969_750372_196697/a.jpg,
                // the same asset-relative form that getPhotoPath builds.
                final String imageFile =  "Gallery196697/gallery_942969_750372_196697/" + photoFiles[position];
                final ThumbnailLoadTask loadTask = new ThumbnailLoadTask(photoViewHolder.thumbnail, imageFile);

                // associates the ImageView with the image it should show
                photoViewHolder.thumbnail.setTag(imageFile);

                // attempt to retrieve an image already cached
                BitmapDrawable drawable = imageCache.getDrawable(imageFile, loadTask);

                // On a miss the tag stays set and loadTask has been passed to the cache; on a hit
                // the image shows at once.
                if (drawable != null)
                {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null); // removing tag as no longer needed
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, listener);
        }
    }

    /**
     * Non-static so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // ACTION_WALLPAPER_CHANGED also fires for changes made elsewhere; the flag limits the
            // toast to changes this activity started, and clearing it keeps it to one toast per
            // request.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Request code of the latest permission request, read later by the rationale dialog's listener
     * after the menu handler has returned.
     */
    int permissionRequestCode;

    // Column width and number of columns in photo index, calculated during onCreate()
    private int columnWidth = 0;
    private int columnCount = 0;

    /**
     * 1 selects the grid layout and the spacing decoration in onCreate; 0 or any other value gives
     * a list.
     */
    private int layoutType = 1;

    /**
     * Position chosen in the context menu, kept so onRequestPermissionsResult can finish the
     * wallpaper action after the permission prompt.
     */
    private int pendingPosition;

    private static boolean shareEnabled = true;
    /**
     * When false, no wallpaper menu item is offered and setAsWallpaper returns at once.
     */
    private static boolean wallpaperEnabled = !DeviceInfo.isWallpaperDisabled();

    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    /**
     * Set only on the paths that hand the image straight to WallpaperManager, and cleared on
     * failure or by WallpaperReceiver.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * -1 means not yet read; onCreate fills it once from ActivityState.
     */
    int lastKnownState = -1;

    private int selectedIndex = -1;

    private Uri prepareWallpaperFile(int position, boolean wallpaper)
    {
        // Copy the image to a shared location, so that its URI can be passed to other apps.
        String fileFrom = getPhotoPath(position);

        if (fileFrom == "")
            return null;

        Uri asset = Uri.parse(fileFrom);
        if (asset == null)
            return null;

        // For the asset path Gallery196697/gallery_942969_750372_196697/a.jpg the last segment is
        // a.jpg.
        String path = asset.getLastPathSegment();

        // a.jpg gives .jpg; a name without a dot gives an empty extension.
        String ext = path == null || path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));

        String fileBase = path;

        final String DEFAULT_EXTENSION = ".jpg";

        if (wallpaper)
        {
            if (path == null || "".equals(path))
                ext = DEFAULT_EXTENSION;

            // For wallpapers the base name is always wallpaper, so successive copies become
            // wallpaper.jpg, wallpaper1.jpg and so on.
            fileBase = "wallpaper";
        }
        else
        {
            if (path == null || "".equals(path))
            {
                fileBase = "image";
                ext = DEFAULT_EXTENSION;
            }
        }

        File dirFile = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            // The copy goes into a fixed subfolder name under the public Pictures directory.
            dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "\u041f\u043e\u0436\u0435\u043b\u0430\u043d\u0438\u044f \u041b\u044e\u0431\u0438\u043c\u043e\u043c\u0443 \u041c\u0443\u0436\u0447\u0438\u043d\u0435");
        }
        else
        {
            // Pre-API level 8, must join directories ourselves.
            dirFile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "\u041f\u043e\u0436\u0435\u043b\u0430\u043d\u0438\u044f \u041b\u044e\u0431\u0438\u043c\u043e\u043c\u0443 \u041c\u0443\u0436\u0447\u0438\u043d\u0435");
        }

        // If the folder cannot be created, opening the output file below throws an IOException and
        // the method returns null.
        if (!dirFile.exists())
        {
            dirFile.mkdirs();
        }

        String imgDir = dirFile.getAbsolutePath();

        String fileTo = null;

        if (imgDir != null)
            fileTo = uniqueFileUri(imgDir, fileBase, ext);

        Uri fileUri = null, imageUri = null;
        File to = null;

        if (fileTo != null)
        {
            fileUri = Uri.parse(fileTo);

            if (fileUri != null)
            {
                imageUri = fileUri;

                to = new File(fileUri.getPath());
            }
        }

        if (to != null)
        {
            try
            {
                copyStream(getResources().getAssets().openFd(fileFrom), to);
                // The scan request is a broadcast handled asynchronously, so setAsWallpaper may
                // not find a MediaStore row yet and then inserts one itself.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // A missing or partial copy is never handed on.
                to.delete();
                imageUri = null;
            }
        }

        return imageUri;
    }

    private static String uniqueFileUri(String path, String base, String ext)
    {
        File file = new File(path, base + ext);
        int copy = 0;

        while (file.exists())
            file = new File(path, base + (++copy) + ext);

        return "file://" + path + File.separator + file.getName();
    }

    /**
     * Streams the asset into the file in 8192-byte chunks; any IOException is printed and rethrown
     * so prepareWallpaperFile deletes the partial copy and returns null.
     */
    private static void copyStream(AssetFileDescriptor asset, File to) throws IOException
    {
        int bytes = -1;
        byte[] buffer = new byte[8192];

        InputStream in = null;
        OutputStream out = null;

        try
        {
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(to));

            while ((bytes = in.read(buffer)) != -1)
                out.write(buffer, 0, bytes);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Closing the buffered output flushes its last bytes, so a failure while closing is
            // also rethrown as a failed copy.
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the full-size asset path for a position, or an empty string when that array entry is
     * blank; position must be within the photo_files array or the lookup throws.
     */
    private String getPhotoPath( int position )
    {
        String path = "";

        final String ASSET_PATH_PREFIX = "Gallery196697/gallery_942969_750372_196697/";

        String[] resArray = getResources().getStringArray(R.array.Gallery196697_photo_files);

        if (!"".equals(resArray[position]))
            path = ASSET_PATH_PREFIX + resArray[position];

        return path;
    }

    /**
     * Sets the wallpaper to the image at position.
     *
     * @param position The index in the photo index.
     */
    private void setAsWallpaper(int position)
    {
        // If wallpapers are disabled, ignore.
        if ( !wallpaperEnabled )
            return;

        // Cater for old devices (pre-2.3).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.hasChooserSupport())
        {
            // Below API 9 with no chooser support the asset stream goes straight to
            // WallpaperManager, without offering any app chooser.
            String path = getPhotoPath(position);
            if (path == "")
                return;

            try
            {
                // Set before setStream so the WALLPAPER_CHANGED broadcast it causes finds the flag
                // and shows the success toast; the catch clears it again.
                wallpaperPending = true;
                InputStream in = getResources().getAssets().open(path);
                try
                {
                    WallpaperManager.getInstance(this).setStream(in);
                }
                finally
                {
                    // Closed in finally so the asset stream is released even when setStream
                    // throws.
                    in.close();
                }
                getActivityTitleForAnalytics();
            }
            catch (IOException e)
            {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            if (wallpaperEnabled)
            {
                String imagePath = getPhotoPath(position);
                if (imagePath == "")
                    return;

                // Prepare the file in a readable, public location.
                Uri tmp = prepareWallpaperFile(position, wallpaperEnabled);
                if (tmp == null)
                {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File tmpFile = new File(tmp.getPath());
                String tmpPath = tmpFile.getAbsolutePath();

                Uri wallpaperUri = null;

                // Looks for a MediaStore image row whose DATA column equals the copied file's
                // absolute path, such as one the media scanner has already indexed.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{tmpPath}, null);

                if (cursor != null && cursor.moveToFirst())
                {
                    int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int id = cursor.getInt(idIndex);
                    // With an _ID of 42 this is the external images content URI with /42 appended.
                    wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
                else
                {
                    // No row yet: a new one pointing at the file is inserted, provided the copy
                    // exists.
                    if (tmpFile.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, tmpPath);
                        wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }

                if (cursor != null)
                    cursor.close();

                if (wallpaperUri != null)
                {
                    // ATTACH_DATA with an image type lets the user pick any app that accepts an
                    // image, a wallpaper setter among them; the grant flags give that app access
                    // to the content URI.
                    Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setWallpaperIntent.setDataAndType(wallpaperUri, "image/*");
                    setWallpaperIntent.putExtra("mimeType", "image/*");
                    setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent intent = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try
                    {
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // Use an alternative wallpaper mechanism if one is available.
                        if (WallpaperHelper.hasAlternativeSetter())
                        {
                            WallpaperHelper.startAlternativeSetter(this);
                        }
                        else
                        {
                            // Fall back to WallpaperManager method - the user will see no menu of apps to which
                            // wallpapers can be sent, but should at least get the job done.
                            try
                            {
                                if (imagePath == "")
                                    return;

                                try
                                {
                                    // Same direct WallpaperManager path and flag handling as the
                                    // pre-API 9 branch, used only when no chooser target exists.
                                    wallpaperPending = true;
                                    InputStream in = getResources().getAssets().open(imagePath);
                                    try
                                    {
                                        WallpaperManager.getInstance(this).setStream(in);
                                    }
                                    finally
                                    {
                                        in.close();
                                    }
                                    getActivityTitleForAnalytics();
                                }
                                catch (IOException e1)
                                {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                            catch (NullPointerException ee)
                            {
                                // Ignored.
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The content activity is looked up by name at run time, so nothing happens when it does not
     * exist; the position travels as the index_position extra, and CLEAR_TOP closes activities
     * above an instance already in the task.
     */
    @Override
    public final void onPhotoSelected(int position)
    {
        // Photo selected - launch the photo content activity.
        try
        {
            Class clazz = Class.forName(Gallery196697.class.getPackage().getName() + "." + "Gallery196697_Content");

            Intent intent = new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException e)
        {
            // No content activity to launch.
        }
    }

    /**
     * Supplies the title and a fixed type label that the base activity uses for analytics.
     */
    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery196697_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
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
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Whether the parent activity can be reached is left to the shared static checker, with
        // material as its argument.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    /**
     * This and the other plain pass-through overrides below add nothing to the base activity's
     * behaviour.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Default doesn't recognise the photo index context menu, so we need to explicitly handle it.
        int position = item.getItemId();

        // A holder without a position gives an item id of -1, so such items are left to the base
        // class.
        if (position == RecyclerView.NO_POSITION)
            return super.onContextItemSelected(item);

        switch (item.getGroupId())
        {
            case 1: // Wallpaper
            {
                if (wallpaperEnabled)
                {
                    int permissionCheck;
                    // Code 2 must match the case in onRequestPermissionsResult that resumes this
                    // action.
                    int requestCode = 2;
                    permissionRequestCode = requestCode;
                    // Saved before any prompt so the position survives the asynchronous permission
                    // round trip.
                    pendingPosition = position;

                    permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    // With permission already granted the wallpaper is set at once and no prompt
                    // appears.
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED)
                    {
                        setAsWallpaper(pendingPosition);
                        break;
                    }

                    // When Android says a rationale should be shown, a dialog comes first; only
                    // its OK button goes on to request the permission, and Cancel leaves the
                    // action undone.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        String messageText = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                        {
                            public final void onClick(DialogInterface dialog, int which)
                            {
                                switch (which)
                                {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery196697.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(messageText).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                    }
                    else
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                }
                break;
            }
            // No menu item is created with group 2, so this case only consumes the event.
            case 2:
            {
                break;
            }
            case 3: // Share
            {
                Intent targetIntent = null;
                if (shareEnabled)
                {
                    // Photo sharing.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");

                    String selectedPhoto = getPhotoPath(position);

                    // A blank array entry builds no chooser, so nothing is started.
                    if (selectedPhoto != "")
                    {
                        // The shared URL references the FileAssetProvider with a content:// URI, not the asset URL.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + FileAssetProvider.class.getPackage().getName() + ".provider." + FileAssetProvider.class.getSimpleName() + "/" + selectedPhoto));

                        targetIntent = Intent.createChooser( shareIntent, getString( R.string.share_using ) );
                    }
                }

                if (targetIntent != null)
                    startActivity(targetIntent);
                break;
            }
            default:
                return super.onContextItemSelected(item);
        }
        // Every group handled above reports the event as consumed.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Register to find out when the wallpaper has been set.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver is live for the whole life
        // of the activity.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (lastKnownState == -1)
            lastKnownState = ActivityState.get(this);

        setToolbarTitle(R.string.Gallery196697_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null)
        {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            int targetColumnWidth = 0;
            final int DEFAULT_COLUMN_COUNT = 3;
            // Get device dimensions and calculate column width.
            // Ensure that column width is based on the smallest display dimension
            // As we have a fixed number of columns, rather than fixed column width.
            targetColumnWidth = Math.min(display.getWidth() / DEFAULT_COLUMN_COUNT, display.getHeight() / DEFAULT_COLUMN_COUNT);

            // On a 1080 by 1920 portrait screen the target is min(360, 640) = 360, giving 3
            // columns of 360; on 1920 by 1080 it is again 360, 1920 / 360 = 5 rounds up to 6, and
            // columnWidth becomes 320.
            columnCount = display.getWidth() / targetColumnWidth;

            // Check that there is no partial thumbnail.
            if (columnCount < ((double) (display.getWidth()) / targetColumnWidth))
                ++columnCount; // Prevent chopping

            // Recalculate column width to give a nice fit.
            columnWidth = display.getWidth() / columnCount;

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // Choose the layout manager.
            switch (layoutType)
            {
                case 0: // List
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: // Grid
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default: // Unrecognized layout types default to List
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Thumbnails are sized to columnWidth so each fills one grid column; list mode uses
            // that same size.
            adapter = new PhotoAdapter(this, columnWidth, this);

            // Support padding between grid items. Padding is only supported for the grid layout.
            if (layoutType == 1)
            {
                final float padding = 4.0f;
                GridSpacingDecoration decorator = new GridSpacingDecoration(this, padding);
                recyclerView.addItemDecoration(decorator);
            }

            recyclerView.setAdapter(adapter);
        }

        // The ad container is filled here and again whenever onDelayedAdLoad runs.
        ContentAdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        ContentAdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unregister the wallpaper receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] requestedPermissionResults)
    {
        switch (requestCode)
        {
            // Resumes the wallpaper action started from the context menu, using the position kept
            // in pendingPosition; a denial simply drops it.
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (requestedPermissionResults.length <= 0 || requestedPermissionResults[0] != PackageManager.PERMISSION_GRANTED)
                    break;

                setAsWallpaper(pendingPosition);
                break;
            }
            default:
            {
                // Codes this activity did not issue go to the base class.
                super.onRequestPermissionsResult(requestCode, requestedPermissions, requestedPermissionResults);
                return;
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Supplies the layout; the findViewById lookups in onCreate for recycler and contentAdLayout
     * find nothing unless it holds those ids.
     */
    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }
}
