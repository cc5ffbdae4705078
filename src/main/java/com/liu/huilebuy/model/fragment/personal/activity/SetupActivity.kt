/*
 * Runs the settings screen for the signed-in user: it shows the avatar, nickname, app version and
 * cache size, and opens other screens when their rows are tapped. Profile data goes through
 * PersonalPresenter: userInfo() fills the header in userInfoSuccess. A picked image is
 * base64-encoded in onActivityResult and sent with fileUpload. fileUploadSuccess keeps the
 * returned path and then calls editUser with that path and the nickname on screen. Each userInfo
 * and fileUpload request is followed by initDialog(), and those callbacks dismiss the shared
 * dialogs field. Clearing the cache runs on a worker thread and then re-reads the size label on
 * the UI thread.
 */
package com.liu.huilebuy.model.fragment.personal.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.liu.huilebuy.R
import com.liu.huilebuy.model.fragment.personal.contract.PersonalContract
import com.liu.huilebuy.model.fragment.personal.contract.PersonalModel
import com.liu.huilebuy.model.fragment.personal.contract.PersonalPresenter
import com.liu.huilebuy.model.login.LoginActivity
import com.liu.huilebuy.model.response.AlipayResponse
import com.liu.huilebuy.model.response.BillListResponse
import com.liu.huilebuy.model.response.PayInfoResponse
import com.liu.huilebuy.model.response.PayStateResponse
import com.liu.huilebuy.model.response.RecommendResponse
import com.liu.huilebuy.model.response.UploadResponse
import com.liu.huilebuy.model.response.UserInfoResponse
import com.liu.huilebuy.network.request.Request
import com.liu.huilebuy.network.schedules.SchedulerProvider
import com.liu.huilebuy.utils.ApkVersionUtils
import com.liu.huilebuy.utils.DataCleanUtil
import com.liu.huilebuy.utils.ImageBase64
import com.liu.huilebuy.utils.SharePreferencesContants
import com.liu.huilebuy.utils.SharedPreferencesUtils
import com.liu.huilebuy.utils.StatusBarUtil
import com.liu.huilebuy.utils.ToastUtil
import com.liu.huilebuy.view.LoadingDialog
import com.liu.huilebuy.view.MyDialogFragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

class SetupActivity : AppCompatActivity(), PersonalContract.View {
    /**
     * Built on first access, which is initView() during onCreate(); the !! throws there if
     * SchedulerProvider.getInstatnce() is still null.
     */
    private val presenter by lazy { PersonalPresenter(PersonalModel(), this, SchedulerProvider.getInstatnce()!!) }
    /**
     * Created together with mDialogFragment on the first avatar tap and reused on every later tap.
     */
    private var mFragmentManager: FragmentManager? = null
    /**
     * The picker dialog is kept across taps so its added state can be checked before it is shown
     * again.
     */
    private var mDialogFragment: MyDialogFragment? = null
    /**
     * The one loading dialog the screen has; the user-info and upload callbacks dismiss it with
     * !!.
     */
    private var dialogs: LoadingDialog? = null
    /**
     * Server path of the last uploaded avatar; it stays empty until fileUploadSuccess sets it, and
     * it is passed to EditNickActivity as the "path" extra.
     */
    var path: String? = ""
    /**
     * Becomes true when the nickname screen is opened and is never set back, so every later
     * onResume reloads the profile.
     */
    var isResume: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup)
        StatusBarUtil.setTranslucentStatus(this)
        // Called after setContentView, so the tvCache label already exists when the size is
        // written.
        getTotalCacheSizes()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after the first onCreate; isResume is still false then, so the
        // profile is not loaded a second time.
        if (isResume) {
            presenter.userInfo()
            initDialog()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // The first profile load; userInfoSuccess or userInfoFail closes the dialog created on the
        // next line.
        presenter.userInfo()
        initDialog()
        findViewById<ImageButton>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "设置"
        // For example, a version name of 1.2.0 is shown as "v1.2.0".
        findViewById<TextView>(R.id.tvEdition).text = "v" + ApkVersionUtils.getVerName(this)
        findViewById<RelativeLayout>(R.id.reHead).setOnClickListener {
            showPhotoDialog()
        }
        findViewById<RelativeLayout>(R.id.reNickname).setOnClickListener {
            isResume = true
            startActivity(Intent(this, EditNickActivity::class.java).putExtra("path",path))
        }
        findViewById<RelativeLayout>(R.id.reAdministra).setOnClickListener {
            startActivity(Intent(this, AlipayActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.rePay).setOnClickListener {
            startActivity(Intent(this, BindingPayActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.reModify).setOnClickListener {
            startActivity(Intent(this, ModifyActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.reCache).setOnClickListener {
            showClearCacheDialog()
        }
        findViewById<RelativeLayout>(R.id.reEdition).setOnClickListener {

        }
        findViewById<RelativeLayout>(R.id.reUpdate).setOnClickListener {

        }
        findViewById<TextView>(R.id.tvOutLogin).setOnClickListener {
            // To log out, the token and phone are overwritten with empty strings, the login screen
            // is opened and this screen is finished.
            SharedPreferencesUtils.saveValue(
                SharePreferencesContants.TOKEN,
                ""
            )
            SharedPreferencesUtils.saveValue(
                SharePreferencesContants.PHONE,
                ""
            )
            startActivity(Intent(this@SetupActivity, LoginActivity::class.java))
            finish()
        }
    }

    private fun showPhotoDialog() {
        // Both fields are null only before the first tap, and they are always set together.
        if (mDialogFragment == null && mFragmentManager == null) {
            mDialogFragment = MyDialogFragment()
            mFragmentManager = supportFragmentManager
        }
        // Checks isAdded so that show() is not called on a fragment that is already added.
        if (!mDialogFragment!!.isAdded) {
            mDialogFragment!!.show(mFragmentManager!!, "DialogFragments")
        }
        // The callback is set again on every tap, after show().
        mDialogFragment!!.setDialogCallback(object : MyDialogFragment.DialogCallback {
            override fun openPhoto() {
                // Picks one image from the gallery, without the camera tile, and compresses it.
                // The camera path uses the same CHOOSE_REQUEST code, so onActivityResult handles
                // both in the same way.
                PictureSelector.create(this@SetupActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .isCamera(false)
                    .selectionMode(PictureConfig.SINGLE)
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
                mDialogFragment!!.dismiss()
            }

            override fun openCamera() {
                PictureSelector.create(this@SetupActivity)
                    .openCamera(PictureMimeType.ofImage())
                    .forResult(PictureConfig.CHOOSE_REQUEST);
                mDialogFragment!!.dismiss()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val obtainMultipleResult = PictureSelector.obtainMultipleResult(data)
            // Single selection mode is used, so only the first entry is read; its file is decoded
            // to a bitmap and then encoded as base64.
            val base = ImageBase64.bitmaptoString(BitmapFactory.decodeFile(obtainMultipleResult[0].path))
            val headMap = mutableMapOf(
                "base64" to base
            )
            // The image is sent under the key "base64". The dialog from the next line stays open
            // until fileUploadSuccess or fileUploadFail runs.
            presenter.fileUpload(headMap)
            initDialog()
        }
    }

    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {
        dialogs!!.dismiss()
        // The image URL is HOST_IMAGE with the first user's head_img appended. icon_source is
        // shown while it loads and when it fails, and the image is cropped to a circle.
        Glide.with(this)
            .load(Request.HOST_IMAGE + userInfoResponse.userInfo[0].head_img)
            .apply(
                RequestOptions()
                    .circleCrop()
                    .error(R.mipmap.icon_source)
                    .placeholder(R.mipmap.icon_source)
            )
            .into(findViewById<ImageView>(R.id.ivHead))
        // The nickname label is read back later, when the new avatar is saved.
        findViewById<TextView>(R.id.tvNickName).text = userInfoResponse.userInfo[0].nick_name
    }

    override fun userInfoFail(errorMsg: String) {
        dialogs!!.dismiss()
    }

    override fun editUserSuccess() {
    }

    override fun editUserFail(errorMsg: String) {
        ToastUtil.showShortToast(errorMsg)
    }

    override fun fileUploadSuccess(uploadResponse: UploadResponse) {
        dialogs!!.dismiss()
        // Kept so the nickname screen can send the current avatar path along with a new name.
        path = uploadResponse.path
        Glide.with(this)
            .load(Request.HOST_IMAGE + path)
            .apply(
                RequestOptions()
                    .circleCrop()
                    .error(R.mipmap.icon_source)
                    .placeholder(R.mipmap.icon_source)
            )
            .into(findViewById<ImageView>(R.id.ivHead))
        // The avatar is saved together with the nickname already shown, so the nickname stays the
        // same.
        val map = mutableMapOf(
            "headimg" to path!!,
            "nick_name" to findViewById<TextView>(R.id.tvNickName).text.toString()
        )
        presenter.editUser(map)
    }

    override fun fileUploadFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun recommendSuccess(recommendResponse: RecommendResponse) {
    }

    override fun recommendFail(errorMsg: String) {
    }

    override fun setPaySuccess() {
    }

    override fun setPayFail(errorMsg: String) {
    }

    override fun payInfoSuccess(payInfoResponse: PayInfoResponse) {
    }

    override fun payInfoFail(errorMsg: String) {
    }

    override fun nameAuthSuccess() {
    }

    override fun nameAuthFail(errorMsg: String) {
    }

    override fun payStateSuccess(payStateResponse: PayStateResponse) {
    }

    override fun payStateFail(errorMsg: String) {
    }

    override fun resetPaySuccess() {
    }

    override fun resetPayFail(errorMsg: String) {
    }

    override fun billListSuccess(billListResponse: BillListResponse) {
    }

    override fun billListFail(errorMsg: String) {
    }

    override fun toPaySuccess(alipayResponse: AlipayResponse) {
    }

    override fun toPayFail(errorMsg: String) {
    }

    override fun editPaySuccess() {
    }

    override fun editPayFail(errorMsg: String) {
    }

    override fun resetSuccess() {
    }

    override fun resetFail(errorMsg: String) {
    }

    @SuppressLint("SetTextI18n")
    fun showClearCacheDialog() {
        val builder = AlertDialog.Builder(this)
        val view: View = View.inflate(this, R.layout.clear_cache_view, null)
        val dialog = builder.create()
        val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)
        val tvCancels = view.findViewById<TextView>(R.id.tvCancels)
        tvConfirm.setOnClickListener {
            val tvCache = findViewById<TextView>(R.id.tvCache)
            // A label reading "0K" counts as an empty cache, and clearing is skipped.
            if (tvCache.text.toString() == "0K") {
                ToastUtil.showShortToast("没有缓存可以清除")
                dialog.dismiss()
                return@setOnClickListener
            }
            // The files are deleted off the UI thread. The toast and the size refresh go back
            // through runOnUiThread, and the dialog closes without waiting.
            Thread {
                DataCleanUtil.clearAllCache(this)
                runOnUiThread {
                    ToastUtil.showShortToast("清除缓存成功")
                    getTotalCacheSizes()
                }
            }.start()
            dialog.dismiss()
        }
        tvCancels.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setView(view)
        // A transparent window background lets the custom layout draw its own shape.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        // Size and gravity are set after show(). The width is a fixed 800 pixels and the height
        // wraps the content.
        val params = dialog.window!!.attributes
        params.width = 800 //宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT //高度
        dialog.window!!.attributes = params
        dialog.window!!.setGravity(Gravity.CENTER)
    }

    fun getTotalCacheSizes() {
        // If reading the size fails, the error is printed and the label is left as it was.
        try {
            val view = findViewById<TextView>(R.id.tvCache)
            view.text = DataCleanUtil.getTotalCacheSize(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // onActivityResult and onResume may each call this; the dialog it replaces is closed first.
    private fun initDialog() {
        dialogs?.dismiss()
        dialogs = LoadingDialog.Builder(this)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is unsubscribed once, when this activity instance is destroyed.
        presenter.unSubscribe()
    }
}
