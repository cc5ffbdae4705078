/*
 * Lets the user view and save an Alipay payee account made of a name, an account number and a QR
 * code image path. On start it asks the presenter for the saved pay info and shows a loading
 * dialog; the presenter answers through the PersonalContract.View callbacks, which fill the fields
 * and keep the saved path in aliqrcode. Tapping the image opens a gallery or camera chooser, and
 * the picked file is decoded, sent as base64, and its returned path replaces aliqrcode and the
 * preview. Saving sends name, number and aliqrcode to editPay and closes the screen once the save
 * succeeds.
 */
package com.liu.huilebuy.model.fragment.personal.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.liu.huilebuy.R
import com.liu.huilebuy.model.fragment.personal.contract.PersonalContract
import com.liu.huilebuy.model.fragment.personal.contract.PersonalModel
import com.liu.huilebuy.model.fragment.personal.contract.PersonalPresenter
import com.liu.huilebuy.model.response.AlipayResponse
import com.liu.huilebuy.model.response.BillListResponse
import com.liu.huilebuy.model.response.PayInfoResponse
import com.liu.huilebuy.model.response.PayStateResponse
import com.liu.huilebuy.model.response.RecommendResponse
import com.liu.huilebuy.model.response.UploadResponse
import com.liu.huilebuy.model.response.UserInfoResponse
import com.liu.huilebuy.network.request.Request
import com.liu.huilebuy.network.schedules.SchedulerProvider
import com.liu.huilebuy.utils.ImageBase64
import com.liu.huilebuy.utils.StatusBarUtil
import com.liu.huilebuy.utils.ToastUtil
import com.liu.huilebuy.view.LoadingDialog
import com.liu.huilebuy.view.MyDialogFragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import java.util.HashMap

//支付宝收款账号管理
class AlipayActivity : AppCompatActivity(), PersonalContract.View  {

    /**
     * Built on first use, so the payInfo call in initView creates it with this activity as its
     * view; getInstatnce() must return non-null or this line throws.
     */
    private val presenter : PersonalPresenter by lazy {
        PersonalPresenter(PersonalModel(), this, SchedulerProvider.getInstatnce()!!)
    }

    /**
     * Replaced on every initDialog call, so each callback dismisses the dialog created most
     * recently.
     */
    private var dialogs: LoadingDialog? = null
    /**
     * Both are created together on the first showPhotoDialog call and reused afterwards.
     */
    private var mFragmentManager: FragmentManager? = null
    private var mDialogFragment: MyDialogFragment? = null
    var aliqrcode: String? = ""      //保存支付宝二维码的变量

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alipay)

        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {
        // The request starts before initDialog, and the loading dialog then stays up until
        // payInfoSuccess or payInfoFail dismisses it.
        presenter.payInfo()

        initDialog()

        findViewById<ImageButton>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvTitle).text = "支付宝收款账号"

        findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
            //点击会弹出上传图片的dialog
            showPhotoDialog()
        }

        findViewById<TextView>(R.id.tvPreserva).setOnClickListener {
            //点击保存信息，唤起保存接口
            val map = HashMap<String,String>()
            map["aliname"]=findViewById<EditText>(R.id.tvAliname).text.toString()
            map["alino"]=findViewById<EditText>(R.id.tvAliNumber).text.toString()
            // aliqrcode holds the saved code or the new upload; it is empty only when there is
            // neither. Name and number are sent exactly as typed.
            map["aliqrcode"]=aliqrcode!!
            presenter.editPay(map)
            // A fresh loading dialog covers the save until editPaySuccess or editPayFail closes
            // it.
            initDialog()
        }
    }

    override fun payInfoSuccess(payInfoResponse: PayInfoResponse) {
        // Every callback dismisses with !!, so dialogs must have been set by initDialog before
        // the response arrives.
        dialogs!!.dismiss()
        findViewById<EditText>(R.id.tvAliname).setText(payInfoResponse.aliname)
        findViewById<EditText>(R.id.tvAliNumber).setText(payInfoResponse.alino)
        // Kept, so saving without a new upload sends the saved code again.
        aliqrcode = payInfoResponse.aliqrcode

        // The stored path is appended to Request.HOST_IMAGE to form the image URL; icon_eorr is
        // shown while loading and when the load fails.
        Glide.with(this).load(Request.HOST_IMAGE+aliqrcode).apply(
            RequestOptions().error(R.mipmap.icon_eorr).placeholder(
                R.mipmap.icon_eorr)).into(findViewById<ImageView>(R.id.ivAdd))
    }

    override fun payInfoFail(errorMsg: String) {
        // Only the loading dialog is closed; the fields and aliqrcode keep whatever they held
        // before.
        dialogs!!.dismiss()
    }

    override fun editPaySuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("设置成功!")
        // The screen closes only after the save is confirmed; on failure it stays open with the
        // typed values so the user can retry.
        finish()
    }

    override fun editPayFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun fileUploadSuccess(uploadResponse: UploadResponse) {
        dialogs!!.dismiss()
        // Overwrites the path set by payInfoSuccess, and the preview is redrawn from the new path
        // in the same way.
        aliqrcode = uploadResponse.path
        Glide.with(this).load(Request.HOST_IMAGE+aliqrcode).apply(
            RequestOptions().error(R.mipmap.icon_eorr).placeholder(
                R.mipmap.icon_eorr)).into(findViewById<ImageView>(R.id.ivAdd))
    }

    override fun fileUploadFail(errorMsg: String) {
        dialogs!!.dismiss()
    }

    private fun showPhotoDialog(){
        // The fragment and manager are created only while both are still null; every later call
        // reuses the same fragment.
        if (mDialogFragment == null && mFragmentManager == null) {
            mDialogFragment = MyDialogFragment()
            mFragmentManager = supportFragmentManager
        }
        // show() is skipped when the fragment is already added, so repeated taps do not attach it
        // twice.
        if (!mDialogFragment!!.isAdded) {
            mDialogFragment!!.show(mFragmentManager!!, "DialogFragments")
        }
        // The callback is set again on every call; each choice starts the picker with
        // CHOOSE_REQUEST, which onActivityResult matches, and then closes the chooser.
        mDialogFragment!!.setDialogCallback(object : MyDialogFragment.DialogCallback {
            override fun openPhoto() {
                PictureSelector.create(this@AlipayActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .isCamera(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
                mDialogFragment!!.dismiss()
            }

            override fun openCamera() {
                PictureSelector.create(this@AlipayActivity).openCamera(
                    PictureMimeType.ofImage()
                )
                    .forResult(PictureConfig.CHOOSE_REQUEST)
                mDialogFragment!!.dismiss()
            }
        })
    }

    //打开照相或相册后返回到该方法中
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are handled only when the picker reports RESULT_OK and the request code is
        // CHOOSE_REQUEST; anything else is ignored.
        if (resultCode == Activity.RESULT_OK){ //相册或相机返回成功后
            if (requestCode == PictureConfig.CHOOSE_REQUEST) { //获取到了从相册或相机文件
                val selectList = PictureSelector.obtainMultipleResult(data)

                // Only the first selected item is used.
                val media = selectList[0]
                val realPath = media.path
                // The whole file is decoded into a bitmap, and ImageBase64 turns it into a string
                // that is sent under the key base64.
                val bitmap = BitmapFactory.decodeFile(realPath)
                val str = ImageBase64.bitmaptoString(bitmap)

                //获取到路径后降其上传到服务器
                val map = HashMap<String,String>()
                map["base64"] = str
                presenter.fileUpload(map)
                // The loading dialog stays up until fileUploadSuccess or fileUploadFail dismisses
                // it.
                initDialog()
            }
        }
    }

    /**
     * Each call builds and shows a new LoadingDialog and stores it in dialogs, so a later callback
     * dismisses only that newest one.
     */
    private fun initDialog(){
        dialogs = LoadingDialog.Builder(this)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unSubscribe()
    }

    /**
     * The remaining callbacks answer presenter requests this screen never makes, since it calls
     * only payInfo, editPay and fileUpload, so they are left empty.
     */
    override fun billListFail(errorMsg: String) {
    }

    override fun billListSuccess(billListResponse: BillListResponse) {
    }

    override fun editUserFail(errorMsg: String) {
    }

    override fun editUserSuccess() {
    }

    override fun nameAuthFail(errorMsg: String) {
    }

    override fun nameAuthSuccess() {
    }

    override fun payStateFail(errorMsg: String) {
    }

    override fun payStateSuccess(payStateResponse: PayStateResponse) {
    }

    override fun recommendFail(errorMsg: String) {
    }

    override fun recommendSuccess(recommendResponse: RecommendResponse) {
    }

    override fun resetFail(errorMsg: String) {
    }

    override fun resetPayFail(errorMsg: String) {
    }

    override fun resetPaySuccess() {
    }

    override fun resetSuccess() {
    }

    override fun setPayFail(errorMsg: String) {
    }

    override fun setPaySuccess() {
    }

    override fun toPayFail(errorMsg: String) {
    }

    override fun toPaySuccess(alipayResponse: AlipayResponse) {
    }

    override fun userInfoFail(errorMsg: String) {
    }

    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {
    }
}
