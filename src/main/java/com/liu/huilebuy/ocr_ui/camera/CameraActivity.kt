package com.liu.huilebuy.ocr_ui.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore

import androidx.core.content.FileProvider

import java.io.File

/**
 * Takes a photo of an ID card through the system camera into the file named by the
 * "outputFilePath" extra, then returns RESULT_OK with the "contentType" it was given
 * (IDCardFront or IDCardBack); any other outcome returns RESULT_CANCELED.
 */
class CameraActivity : Activity() {

    private val REQUEST_CODE_CAPTURE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val output = File(intent.getStringExtra("outputFilePath")!!)
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", output)
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(capture, REQUEST_CODE_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val output = File(intent.getStringExtra("outputFilePath")!!)
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK && output.length() > 0) {
            setResult(RESULT_OK, Intent().putExtra("contentType", intent.getStringExtra("contentType")))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }
}
