// Stand-in for the PictureSelector 2 API used by this app: picking a picture is handed on to the
// system (ACTION_GET_CONTENT for the gallery, ACTION_IMAGE_CAPTURE into a FileProvider file in
// the cache dir for the camera), and obtainMultipleResult turns the activity result into local
// file paths, copying content:// picks into the cache dir and optionally re-encoding them as
// smaller JPEGs.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static final int MAX_SIDE = 1280;

    // State of the last pick started, read back by the static obtainMultipleResult.
    static Context appContext;
    static File pendingCameraFile;
    static boolean pendingCompress;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /** Pick an existing picture. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    /** Take a new photo. */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    /**
     * The pictures of a pick's activity result, each as a local file path: a file:// Uri as is,
     * a content:// Uri copied into the cache dir, or (when the result carries no Uri) the photo
     * the camera wrote. Empty when nothing was picked.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(uri);
            if (path != null) {
                paths.add(path);
            }
        }
        if (uris.isEmpty() && pendingCameraFile != null && pendingCameraFile.length() > 0) {
            paths.add(pendingCameraFile.getPath());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (String path : paths) {
            result.add(new LocalMedia(pendingCompress ? compress(path) : path));
        }
        return result;
    }

    private static File newCacheFile(String prefix) {
        return new File(appContext.getCacheDir(), prefix + System.nanoTime() + ".jpg");
    }

    private static String copyToCache(Uri uri) {
        File out = newCacheFile("PICK_");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
                OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Re-encodes {@code path} as a JPEG (quality 80, longest side at most 1280 px). */
    private static String compress(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        float scale = MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File out = newCacheFile("CMP_");
        try (OutputStream os = new FileOutputStream(out)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os) ? out.getPath() : path;
        } catch (IOException e) {
            return path;
        }
    }
}
