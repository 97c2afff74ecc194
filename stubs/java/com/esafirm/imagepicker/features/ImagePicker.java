// Stand-in for the image picker library's ImagePicker (com.esafirm.imagepicker.features), which no registry
// serves. Instead of the library's own gallery screen it starts the device's picker (ACTION_GET_CONTENT image/*)
// or camera (ACTION_IMAGE_CAPTURE) for a result, and turns the result into Images with file paths: file:// Uris
// are used as they are, content:// streams and a camera thumbnail are copied into the cache. Only the builder
// chain, shouldHandle and getImages that the app calls.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    static final int RC_PICK_IMAGE = 553;
    static final int RC_CAPTURE_IMAGE = 554;
    private static final String TAG = "ImagePicker";

    /** Kept from the last start, to copy content:// results into its cache directory. */
    private static Context appContext;
    /** The file the camera was asked to write into, until its result has been read. */
    private static File pendingCapture;

    private final Fragment fragment;
    private String folderTitle;
    private String imageTitle;
    private boolean includeVideo;
    private boolean multi;
    private int limit = Integer.MAX_VALUE;
    private boolean showCamera = true;
    private int theme;
    private String imageDirectory;
    private boolean log = true;

    private ImagePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static ImagePicker create(Fragment fragment) {
        return new ImagePicker(fragment);
    }

    public static CameraOnly cameraOnly() {
        return new CameraOnly();
    }

    /** Title of the folder step; the device's picker has its own screens. */
    public ImagePicker toolbarFolderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
        return this;
    }

    /** Title of the image step; the device's picker has its own screens. */
    public ImagePicker toolbarImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
        return this;
    }

    public ImagePicker includeVideo(boolean includeVideo) {
        this.includeVideo = includeVideo;
        return this;
    }

    public ImagePicker multi() {
        this.multi = true;
        return this;
    }

    public ImagePicker limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** Whether a camera entry is offered; the device's picker decides that itself. */
    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /** Theme of the picker screen; the device's picker uses its own. */
    public ImagePicker theme(int theme) {
        this.theme = theme;
        return this;
    }

    /** Directory of captured images; the camera is started through cameraOnly() instead. */
    public ImagePicker imageDirectory(String imageDirectory) {
        this.imageDirectory = imageDirectory;
        return this;
    }

    public ImagePicker enableLog(boolean log) {
        this.log = log;
        return this;
    }

    /** Opens the device's picker; the fragment gets the result in onActivityResult. */
    public void start() {
        appContext = fragment.requireContext().getApplicationContext();
        pendingCapture = null;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (includeVideo) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType("image/*");
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multi && limit > 1);
        if (log) {
            Log.d(TAG, "start picker, multi " + multi + ", limit " + limit);
        }
        fragment.startActivityForResult(intent, RC_PICK_IMAGE);
    }

    /** True for a successful result of a picker or camera started here. */
    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return (requestCode == RC_PICK_IMAGE || requestCode == RC_CAPTURE_IMAGE)
                && resultCode == Activity.RESULT_OK;
    }

    /**
     * The chosen images as files: the result's data Uri or clip data Uris, else the camera's thumbnail extra,
     * else the file the camera wrote into. Empty when there is nothing.
     */
    public static List<Image> getImages(Intent data) {
        List<Image> images = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    addUri(images, clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                addUri(images, data.getData());
            }
        }
        File capture = pendingCapture;
        if (images.isEmpty() && capture != null && capture.length() > 0) {
            images.add(new Image(capture.getAbsolutePath()));
        } else if (images.isEmpty() && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap && appContext != null) {
            File file = cacheFile();
            try (OutputStream out = new FileOutputStream(file)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 95, out);
                images.add(new Image(file.getAbsolutePath()));
            } catch (IOException e) {
                Log.e(TAG, "Could not save the camera image", e);
            }
        }
        pendingCapture = null;
        return images;
    }

    private static void addUri(List<Image> images, Uri uri) {
        if (uri == null) {
            return;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            images.add(new Image(uri.getPath()));
        } else if (appContext != null) {
            File file = cacheFile();
            try (InputStream in = appContext.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                images.add(new Image(file.getAbsolutePath()));
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Could not copy " + uri, e);
            }
        }
    }

    private static File cacheFile() {
        File dir = new File(appContext.getCacheDir(), "imagepicker");
        dir.mkdirs();
        return new File(dir, "image_" + System.nanoTime() + ".jpg");
    }

    /** Starts the device's camera alone. */
    public static class CameraOnly {

        /**
         * The camera writes a full-size picture into a file shared through the app's FileProvider
         * ("<package>.provider"); without such a provider it returns only a thumbnail, which getImages saves.
         */
        public void start(Fragment fragment) {
            Context context = fragment.requireContext();
            appContext = context.getApplicationContext();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            pendingCapture = null;
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir != null) {
                File file = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
                try {
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    pendingCapture = file;
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "No FileProvider for " + file + ", the camera returns a thumbnail", e);
                }
            }
            fragment.startActivityForResult(intent, RC_CAPTURE_IMAGE);
        }
    }
}
