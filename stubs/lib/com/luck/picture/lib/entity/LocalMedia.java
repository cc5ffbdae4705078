// Stand-in for the PictureSelector 2 API used by this app: one picked picture, as a file path.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** Absolute path of a readable local file holding the picture. */
    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "LocalMedia{" + path + "}";
    }
}
