// Stand-in for the PictureSelector 2 API used by this app: picking a picture is handed on to the
// system (ACTION_GET_CONTENT for the gallery, ACTION_IMAGE_CAPTURE into a FileProvider file in
// the cache dir for the camera), and obtainMultipleResult turns the activity result into local
// file paths, copying content:// picks into the cache dir and optionally re-encoding them as
// smaller JPEGs.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private static final String CACHE_SUBDIR = "picture_selector";
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    // State of the last pick started, read back by the static obtainMultipleResult.
    private static Context appContext;
    private static File pendingCameraFile;
    private static Uri pendingCameraUri;
    private static boolean pendingCompress;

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
        return new PictureSelectionModel(this, mimeType, false);
    }

    /** Take a new photo. */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    // ---- starting a pick -----------------------------------------------------------------------

    void launch(PictureSelectionModel model, int requestCode) {
        synchronized (PictureSelector.class) {
            pendingCompress = model.compress;
            pendingCameraFile = null;
            pendingCameraUri = null;
        }
        Intent intent;
        if (model.fromCamera) {
            intent = cameraIntent();
            if (intent == null) {
                toast("无法启动相机");
                return;
            }
        } else {
            intent = galleryIntent(model);
            if (model.offerCamera) {
                Intent camera = cameraIntent();
                if (camera != null) {
                    Intent chooser = Intent.createChooser(intent, null);
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {camera});
                    intent = chooser;
                }
            }
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            toast(model.fromCamera ? "没有可用的相机应用" : "没有可用的相册应用");
        }
    }

    private static Intent galleryIntent(PictureSelectionModel model) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(model.mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (model.selectionMode != PictureConfig.SINGLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }

    /** A capture intent writing into a new cache file, remembered as the pending camera file. */
    private Intent cameraIntent() {
        Context ctx = activity.getApplicationContext();
        File dir = cacheDir(ctx);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            // No FileProvider with that authority covering the cache dir.
            return null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.setClipData(ClipData.newRawUri("output", uri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        synchronized (PictureSelector.class) {
            pendingCameraFile = file;
            pendingCameraUri = uri;
        }
        return intent;
    }

    private void toast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    private static File cacheDir(Context ctx) {
        if (ctx == null) {
            return null;
        }
        File dir = new File(ctx.getCacheDir(), CACHE_SUBDIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    // ---- reading the result --------------------------------------------------------------------

    /**
     * The pictures of a pick's activity result, each as a local file path: a file:// Uri as is,
     * a content:// Uri copied into the cache dir, or (when the result carries no Uri) the photo
     * the camera wrote. Empty when nothing was picked.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        Context ctx;
        File cameraFile;
        Uri cameraUri;
        boolean compress;
        synchronized (PictureSelector.class) {
            ctx = appContext;
            cameraFile = pendingCameraFile;
            cameraUri = pendingCameraUri;
            compress = pendingCompress;
        }

        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            if (data.getData() != null) {
                uris.add(data.getData());
            } else if (data.getClipData() != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; i < clip.getItemCount(); i++) {
                    Uri uri = clip.getItemAt(i).getUri();
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
            }
        }

        List<String> paths = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            String path;
            if (uri.equals(cameraUri)) {
                path = usable(cameraFile) ? cameraFile.getAbsolutePath() : null;
            } else {
                path = toLocalPath(ctx, uri, i);
            }
            if (path != null) {
                paths.add(path);
            }
        }
        if (paths.isEmpty() && usable(cameraFile)) {
            paths.add(cameraFile.getAbsolutePath());
        }

        List<LocalMedia> result = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (compress && ctx != null) {
                path = compressImage(ctx, path, i);
            }
            result.add(new LocalMedia(path));
        }
        return result;
    }

    private static boolean usable(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    private static String toLocalPath(Context ctx, Uri uri, int index) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            String path = uri.getPath();
            return path != null && path.startsWith("/") ? path : null;
        }
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return copyToCache(ctx, uri, index);
        }
        return null;
    }

    private static String copyToCache(Context ctx, Uri uri, int index) {
        File dir = cacheDir(ctx);
        if (dir == null) {
            return null;
        }
        ContentResolver resolver = ctx.getContentResolver();
        String extension = null;
        String type = resolver.getType(uri);
        if (type != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        }
        if (extension == null || extension.isEmpty()) {
            extension = "jpg";
        }
        File out = new File(dir, "PICK_" + System.currentTimeMillis() + "_" + index + "." + extension);
        InputStream in = null;
        OutputStream os = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            os.close();
            os = null;
            return out.length() > 0 ? out.getAbsolutePath() : null;
        } catch (IOException | SecurityException e) {
            out.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(os);
        }
    }

    /**
     * Re-encodes {@code path} as a JPEG (quality 80, longest side at most 1280 px, EXIF rotation
     * applied, transparency on white) into a new cache file; the original path if that fails.
     */
    private static String compressImage(Context ctx, String path, int index) {
        Bitmap decoded = null;
        Bitmap output = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return path;
            }
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            while (longest / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            decoded = BitmapFactory.decodeFile(path, options);
            if (decoded == null) {
                return path;
            }
            int width = decoded.getWidth();
            int height = decoded.getHeight();
            float scale = Math.min(1f, MAX_SIDE / (float) Math.max(width, height));
            Matrix matrix = new Matrix();
            if (scale < 1f) {
                matrix.postScale(scale, scale);
            }
            int rotation = exifRotation(path);
            if (rotation != 0) {
                matrix.postRotate(rotation);
            }
            output = matrix.isIdentity()
                    ? decoded
                    : Bitmap.createBitmap(decoded, 0, 0, width, height, matrix, true);
            if (output.hasAlpha()) {
                Bitmap opaque = Bitmap.createBitmap(
                        output.getWidth(), output.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(opaque);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(output, 0f, 0f, null);
                if (output != decoded) {
                    output.recycle();
                }
                output = opaque;
            }

            File dir = cacheDir(ctx);
            if (dir == null) {
                return path;
            }
            File out = new File(dir, "CMP_" + System.currentTimeMillis() + "_" + index + ".jpg");
            OutputStream os = new FileOutputStream(out);
            boolean written;
            try {
                written = output.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
            } finally {
                os.close();
            }
            if (!written || out.length() == 0) {
                out.delete();
                return path;
            }
            return out.getAbsolutePath();
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            return path;
        } finally {
            if (output != null && output != decoded) {
                output.recycle();
            }
            if (decoded != null) {
                decoded.recycle();
            }
        }
    }

    private static int exifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }
}
