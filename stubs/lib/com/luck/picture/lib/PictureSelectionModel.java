// Stand-in for the PictureSelector 2 API used by this app: the options of one pick (from the
// gallery or the camera), ended by forResult, which hands the pick on to the system.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.config.PictureConfig;

import java.io.File;

public class PictureSelectionModel {
    private final Activity activity;
    private final boolean camera;
    private int selectionMode = PictureConfig.SINGLE;
    private boolean compress;

    PictureSelectionModel(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    /** Offering the camera inside the gallery pick; the app only ever turns it off. */
    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    /** PictureConfig.SINGLE for one picture; any other value lets the picker return several. */
    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    /** Re-encode the result as a JPEG of at most 1280 px on its longest side. */
    public PictureSelectionModel compress(boolean enable) {
        compress = enable;
        return this;
    }

    /**
     * Starts the system picker or camera; the caller's onActivityResult then receives
     * {@code requestCode} and reads the pick with PictureSelector.obtainMultipleResult(data).
     */
    public void forResult(int requestCode) {
        PictureSelector.pendingCompress = compress;
        PictureSelector.pendingCameraFile = null;
        Intent intent;
        if (camera) {
            Context ctx = activity.getApplicationContext();
            File file = new File(ctx.getCacheDir(), "IMG_" + System.nanoTime() + ".jpg");
            Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            PictureSelector.pendingCameraFile = file;
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode != PictureConfig.SINGLE);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
