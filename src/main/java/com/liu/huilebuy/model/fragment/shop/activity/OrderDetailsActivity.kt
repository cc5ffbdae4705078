/*
 * Shows an order detail screen with a back button, a title, an add-photo image and a submit text.
 * Tapping the image shows a MyDialogFragment. Its callback starts PictureSelector, either for one
 * compressed gallery image or for a camera shot, and then dismisses the dialog. Both flows come
 * back through onActivityResult. The dialog fragment and the fragment manager are created together
 * on the first tap and reused after that. The callback is set again on every tap, replacing the
 * previous one.
 */
package com.liu.huilebuy.model.fragment.shop.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import com.liu.huilebuy.R
import com.liu.huilebuy.utils.StatusBarUtil
import com.liu.huilebuy.view.LoadingDialog
import com.liu.huilebuy.view.MyDialogFragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

class OrderDetailsActivity : AppCompatActivity() {

    private var dialogs: LoadingDialog? = null
    /**
     * Set only in showPhotoDialog, together with mDialogFragment, so either both are null or both
     * are set.
     */
    private var mFragmentManager: FragmentManager? = null
    private var mDialogFragment: MyDialogFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {
        findViewById<ImageButton>(R.id.ivBack).setOnClickListener{
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text="订单详情"
        findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
            showPhotoDialog()
        }
        findViewById<TextView>(R.id.tvSubmis).setOnClickListener {
            
        }
    }

    private fun showPhotoDialog() {
        // Because both fields are assigned in the same branch, this runs once per activity
        // instance, and later taps reuse the same dialog fragment.
        if (null==mDialogFragment&&null==mFragmentManager){
            mDialogFragment= MyDialogFragment()
            mFragmentManager = this.supportFragmentManager
        }
        //防止第二次进入时多次添加
        if (!mDialogFragment!!.isAdded){
            // After dismiss the fragment is no longer added, so the same instance can be shown
            // again on the next tap.
            mDialogFragment!!.show(mFragmentManager!!, "DialogFragments")
        }
        //选择相册或拍照的回调
        mDialogFragment!!.setDialogCallback(object: MyDialogFragment.DialogCallback{
            override fun openPhoto() {
                // Gallery and camera both use CHOOSE_REQUEST, so onActivityResult handles them
                // in one branch.
                PictureSelector.create(this@OrderDetailsActivity)
                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .isCamera(false)//是否支持照相
                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                    .compress(true)// 是否压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
                // Dismissing after launching the picker means the chooser is already closed when
                // the user returns from the gallery.
                mDialogFragment!!.dismiss()
            }

            override fun openCamera() {
                // Opens the camera directly for a still image under the same request code as the
                // gallery.
                PictureSelector.create(this@OrderDetailsActivity).openCamera(PictureMimeType.ofImage()).forResult(PictureConfig.CHOOSE_REQUEST)
                mDialogFragment!!.dismiss()
            }

        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or camera returns a result other than RESULT_OK, so nothing is read
        // in that case.
        if (resultCode== RESULT_OK){
            when(requestCode){
                PictureConfig.CHOOSE_REQUEST -> {
                    // Reads the chosen media out of the result intent as a list, for gallery and
                    // camera alike.
                    PictureSelector.obtainMultipleResult(data)
                }
            }
        }
    }

    private fun initDialog() {
        // The loading dialog can be closed with back but not by tapping outside it.
        dialogs = LoadingDialog.Builder(this)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
