// Stand-in for the PictureSelector 2 API used by this app: selection-mode and request-code
// constants.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** selectionMode: one picture. */
    public static final int SINGLE = 1;
    /** The usual request code for forResult. */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
