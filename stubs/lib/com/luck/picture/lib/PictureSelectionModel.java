// Stand-in for the PictureSelector 2 API used by this app: the options of one pick (from the
// gallery or the camera), ended by forResult, which hands the pick on to the system.
package com.luck.picture.lib;

import com.luck.picture.lib.config.PictureConfig;

public class PictureSelectionModel {
    private final PictureSelector selector;
    final int mimeType;
    /** True when this model came from openCamera: take a photo instead of browsing. */
    final boolean fromCamera;
    boolean offerCamera;
    int selectionMode = PictureConfig.SINGLE;
    boolean compress;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean fromCamera) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.fromCamera = fromCamera;
    }

    /** For a gallery pick: also offer taking a new photo (as a chooser entry). */
    public PictureSelectionModel isCamera(boolean enable) {
        this.offerCamera = enable;
        return this;
    }

    /** PictureConfig.SINGLE for one picture; any other value lets the picker return several. */
    public PictureSelectionModel selectionMode(int mode) {
        this.selectionMode = mode;
        return this;
    }

    /** Re-encode the result as a JPEG of at most 1280 px on its longest side. */
    public PictureSelectionModel compress(boolean enable) {
        this.compress = enable;
        return this;
    }

    /**
     * Starts the system picker or camera; the caller's onActivityResult then receives
     * {@code requestCode} and reads the pick with PictureSelector.obtainMultipleResult(data).
     */
    public void forResult(int requestCode) {
        selector.launch(this, requestCode);
    }
}
