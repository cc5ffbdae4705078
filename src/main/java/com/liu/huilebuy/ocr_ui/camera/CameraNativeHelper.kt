package com.liu.huilebuy.ocr_ui.camera

/**
 * CameraActivity hands the photo to the system camera app, so this process holds no native camera
 * resources: release() has nothing to free.
 */
object CameraNativeHelper {

    fun release() {
    }
}
