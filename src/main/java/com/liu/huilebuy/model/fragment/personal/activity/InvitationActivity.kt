/*
 * Shows a QR code for an invite link built from the "member" extra and lets the user save it to
 * the gallery. initView renders the code into a bitmap held on the activity, and tapping the image
 * opens a confirm dialog whose save button writes that bitmap. On Android 6.0 and later it first
 * requests storage permission if not yet granted. The answer comes back through
 * onRequestPermissionsResult, which saves the same bitmap or offers a link to the app's system
 * settings.
 */
package com.liu.huilebuy.model.fragment.personal.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.liu.huilebuy.R
import com.liu.huilebuy.network.request.Request
import com.liu.huilebuy.utils.StatusBarUtil
import com.liu.huilebuy.utils.UtilityClass
import com.liu.huilebuy.utils.ZXingUtils

class InvitationActivity : AppCompatActivity() {
    var member: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitation)
        StatusBarUtil.setTranslucentStatus(this)
        member = intent.getStringExtra("member")
        initView()
    }

    private fun initView() {
        findViewById<ImageButton>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = "邀请好友"

        // A 150 by 150 pixel code for HOST_IMAGE plus "/h5/#/?uuid=" plus the member id; a missing
        // extra puts the text "null" there through string concatenation.
        bitmap = ZXingUtils.createQRImage(
            Request.HOST_IMAGE + "/h5/#/?uuid=" + member,
            150, 150
        )

        // Glide shows the same icon as placeholder while loading and as fallback on error.
        Glide.with(this)
            .load(bitmap)
            .apply(RequestOptions().placeholder(R.mipmap.icon_eorr).error(R.mipmap.icon_eorr))
            .into(findViewById<ImageView>(R.id.ivCode))
        findViewById<ImageView>(R.id.ivCode)
            .setOnClickListener { showNormalDialog() }
    }

    /**
     * The null initializer runs at construction, before onCreate, so it does not clear the code
     * rendered in initView; both save paths read this field.
     */
    var bitmap: Bitmap? = null
    /**
     * Links the request in showNormalDialog to its answer in onRequestPermissionsResult.
     */
    private val REQUESTCODE = 1003

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUESTCODE) {
            // Only the first entry is checked because one permission is requested; an empty array
            // counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilityClass.saveImageToGallery(this, bitmap)
            } else {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("提示")
                builder.setMessage("当前应用没有存储权限,不能保存您的二维码，请前往设置")
                builder.setNegativeButton("知道了", null)
                builder.setPositiveButton("设置") { dialog, which -> // 跳转手机设置界面
                    startAppSettings()
                }
                builder.setCancelable(false)
                builder.show()
            }
        }
    }

    // 跳转手机设置
    private fun startAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI opens this app's own details page.
        intent.setData(Uri.parse("package:$packageName"))
        startActivity(intent)
    }

    private fun showNormalDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        var view: View = View.inflate(this, R.layout.login_dialog_view, null)
        var tvCount: TextView = view.findViewById(R.id.tvCount)
        tvCount.setText("保存二维码到相册")
        var tvSubmit: TextView = view.findViewById(R.id.tvConfirm)
        var tvCancel: TextView = view.findViewById(R.id.tvCancels)
        var dialog: AlertDialog = builder.create()

        tvSubmit.setOnClickListener {


            //判断手机版本号
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(
                        getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) { //检查权限
                    UtilityClass.saveImageToGallery(this, bitmap)
                } else {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUESTCODE
                    )
                }
            } else {
                UtilityClass.saveImageToGallery(this, bitmap)
            }
            // Closes the dialog whether the image was saved or a permission request was started.
            dialog.dismiss()

        }

        tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setView(view)
        val window: Window = dialog.getWindow()!!
        // 居中显示
        window.setGravity(Gravity.CENTER)
        dialog.show()

    }
}
