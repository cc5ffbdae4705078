/*
 * Shows the signed-in user's profile screen. Each time the screen becomes visible, it asks the
 * presenter for user info and opens a loading dialog; userInfoSuccess or userInfoFail then closes
 * that dialog, and on success the views are filled. The first load runs from onActivityCreated,
 * which also starts fetching an OCR access token with a key pair. Later reloads come from
 * onHiddenChanged when the fragment is shown again, or from onResume once a tap on the setup or
 * real-name row has set isResume. The hasGotToken flag, set only by the OCR success callbacks,
 * decides whether the real-name screen may open, and every View callback other than the user info
 * pair has an empty body.
 */
package com.liu.huilebuy.model.fragment.personal

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.liu.huilebuy.R
import com.liu.huilebuy.model.fragment.personal.activity.BillListActivity
import com.liu.huilebuy.model.fragment.personal.activity.InvitationActivity
import com.liu.huilebuy.model.fragment.personal.activity.RealActivity
import com.liu.huilebuy.model.fragment.personal.activity.SetupActivity
import com.liu.huilebuy.model.fragment.personal.activity.TeamActivity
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
import com.liu.huilebuy.network.loge
import com.liu.huilebuy.network.request.Request
import com.liu.huilebuy.network.schedules.SchedulerProvider
import com.liu.huilebuy.utils.ToastUtil
import com.liu.huilebuy.view.DialogUtils
import com.liu.huilebuy.view.LoadingDialog
import kotlinx.android.synthetic.main.fragment_personal.*

import java.math.BigDecimal

class PersonalFragment : Fragment(),PersonalContract.View {
    /**
     * Built on first access, which in the usual order is initView; the !! makes a null scheduler
     * provider throw at that moment.
     */
    private val presenter: PersonalPresenter by lazy {
        PersonalPresenter(
            PersonalModel(),
            this,
            SchedulerProvider.getInstatnce()!!
        )
    }
    /**
     * Holds the loading dialog from the most recent initDialog; the userInfo callbacks dismiss it
     * with !!, so they rely on initDialog having run before a response arrives.
     */
    private var dialogs: LoadingDialog? = null
    private var alertDialog: AlertDialog.Builder? = null
    /**
     * Set to true only by an OCR token callback and never reset here; checkTokenStatus reads it.
     */
    private var hasGotToken = false
    /**
     * These fields are copied from the first user info entry on each successful load and passed on
     * as intent extras, so they keep their initial empty or null values until a load succeeds.
     */
    var is_auth: String? = ""
    var name: String? = null
    var id_card: String? = null
    var card_img: String? = null
    var member: String? = null
    /**
     * Stays false until the setup or real-name row is tapped, so the first onResume, which follows
     * the load in onActivityCreated, does not request user info a second time.
     */
    var isResume : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_personal, container, false)
    }

    /**
     * Called when a FragmentTransaction shows or hides this fragment; only the shown case reloads
     * and reopens the loading dialog.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            presenter.userInfo()
            initDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isResume) {
            presenter.userInfo()
            initDialog()
        }
    }

    /**
     * initView wires listeners through synthetic view references, which need the view inflated in
     * onCreateView to exist already.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initAccessTokenWithAkSk()
        initView()
    }

    private fun initView(){
        presenter.userInfo()
        initDialog()
        ivSetup.setOnClickListener {
            isResume = true
            startActivity(Intent(activity,SetupActivity::class.java))
        }
        tvReal.setOnClickListener {
            isResume = true
            // isResume is set before the token check, so even a refused tap makes later resumes
            // reload.
            if (!checkTokenStatus()) return@setOnClickListener
            startActivity(Intent(activity,RealActivity::class.java)
                .putExtra("name", name)
                .putExtra("id_card", id_card)
                .putExtra("card_img", card_img)
                .putExtra("is_auth", is_auth)
            )
        }
        tvTeam.setOnClickListener {
            startActivity(Intent(activity,TeamActivity::class.java))
        }
        tvInvitation.setOnClickListener {
            // member may still be null here if no user info load has succeeded yet.
            startActivity(Intent(activity,InvitationActivity::class.java)
                .putExtra("member", member))
        }
        //账单明细
        tvBillDetails.setOnClickListener {
            startActivity(Intent(activity,BillListActivity::class.java))
        }
        //全部订单
        tvAllOrder.setOnClickListener {
            // This row and the ones below only show a toast and open no screen.
            ToastUtil.showShortToast("即将开放,敬请期待!")
        }
        tvPayment.setOnClickListener {
            ToastUtil.showShortToast("即将开放,敬请期待!")
        }
        tvDeliver.setOnClickListener {
            ToastUtil.showShortToast("即将开放,敬请期待!")
        }
        tvReceiving.setOnClickListener {
            ToastUtil.showShortToast("即将开放,敬请期待!")
        }
        llCancel.setOnClickListener {
            ToastUtil.showShortToast("即将开放,敬请期待!")
        }
        llComplete.setOnClickListener {
            ToastUtil.showShortToast("即将开放,敬请期待!")
        }
        reMentor.setOnClickListener {
            ToastUtil.showShortToast("即将开放,敬请期待!")
        }
        reFunds.setOnClickListener {
            ToastUtil.showShortToast("即将开放,敬请期待!")
        }
        reCation.setOnClickListener {
            ToastUtil.showShortToast("即将开放,敬请期待!")
        }
        reCustomer.setOnClickListener {
            ToastUtil.showShortToast("即将开放,敬请期待!")
        }
        reAbout.setOnClickListener {
            ToastUtil.showShortToast("即将开放,敬请期待!")
        }
    }

    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {
        dialogs!!.dismiss()
        // Every field comes from index 0 of userInfo, so the list must hold at least one entry.
        member = userInfoResponse.userInfo.get(0).member
        is_auth = userInfoResponse.userInfo.get(0).is_auth
        name = userInfoResponse.userInfo.get(0).name
        id_card = userInfoResponse.userInfo.get(0).id_card
        card_img = userInfoResponse.userInfo.get(0).card_img
        // An is_auth value of "2" opens the real-name dialog on every successful load, including
        // reloads.
        if (is_auth == "2"){
            DialogUtils.showIsRealDialog(activity!!,is_auth!!)
        }

        // Circle-crops the avatar loaded from the image host, showing icon_source while it loads
        // and if loading fails.
        Glide.with(activity!!)
            .load(Request.HOST_IMAGE + userInfoResponse.userInfo.get(0).head_img)
            .apply(RequestOptions().circleCrop()
                .error(R.mipmap.icon_source)
                .placeholder(R.mipmap.icon_source))
            .into(ivPhoto)
        tvNick.text = userInfoResponse.userInfo.get(0).nick_name
        // Masks the member number by keeping the first three characters and everything from index
        // 7, so 13812345678 shows as 138****5678; the value needs at least 7 characters.
        tvPhone.text = StringBuilder(
            userInfoResponse.userInfo.get(0).member.substring(0,
            3
        )).append("****").append(userInfoResponse.userInfo[0].member.substring(7,
            userInfoResponse.userInfo[0].member.length
        )
        ).toString()
        tvRank.text = userInfoResponse.userInfo[0].rank_id
        tvActive.text =
            "经验值：" + BigDecimal(userInfoResponse.experience).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        // The rate is divided by 100 and rounded half up to a whole percent, for example 1250
        // becomes 12.5, then 13, and shows as "13%"; passing it through toString to BigDecimal
        // rounds the printed float value.
        tvSpeed.text = BigDecimal((userInfoResponse.rate.toFloat() / 100).toString())
            .setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%"
        tvLohas.text = BigDecimal(userInfoResponse.bean).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        tvIntegral.text = userInfoResponse.point

    }

    override fun userInfoFail(errorMsg: String) {
        dialogs!!.dismiss()
        loge("OkHttp=====",errorMsg)

    }

    override fun billListSuccess(billListResponse: BillListResponse) {

    }

    override fun billListFail(errorMsg: String) {

    }

    override fun editUserSuccess() {
    }

    override fun editUserFail(errorMsg: String) {
    }

    override fun fileUploadSuccess(uploadResponse: UploadResponse) {
    }

    override fun fileUploadFail(errorMsg: String) {
    }

    override fun recommendSuccess(recommendResponse: RecommendResponse) {
    }

    override fun recommendFail(errorMsg: String) {
    }

    override fun nameAuthSuccess() {

    }

    override fun nameAuthFail(errorMsg: String) {
    }

    override fun setPaySuccess() {
    }

    override fun setPayFail(errorMsg: String) {
    }

    override fun resetSuccess() {
    }

    override fun resetFail(errorMsg: String) {
    }

    override fun toPaySuccess(alipayResponse: AlipayResponse) {
    }

    override fun toPayFail(errorMsg: String) {
    }

    override fun payInfoSuccess(payInfoResponse: PayInfoResponse) {
    }

    override fun payInfoFail(errorMsg: String) {
    }

    override fun payStateSuccess(payStateResponse: PayStateResponse) {
    }

    override fun payStateFail(errorMsg: String) {
    }

    override fun resetPaySuccess() {
    }

    override fun resetPayFail(errorMsg: String) {
    }

    override fun editPaySuccess() {
    }

    override fun editPayFail(errorMsg: String) {
    }

    /**
     * Shows a toast when no token is held yet and returns the flag either way, so callers only
     * need to check the result.
     */
    private fun checkTokenStatus(): Boolean {
        if (!hasGotToken) {
            ToastUtil.showShortToast("token还未成功获取")
        }
        return hasGotToken
    }

    //用ak，sk获取token
    private fun initAccessTokenWithAkSk() {
        //初始化
        OCR.getInstance().initAccessTokenWithAkSk(object : OnResultListener<AccessToken> {
            // Only success sets the flag; onError leaves it false, so the real-name row keeps
            // showing the toast.
            override fun onResult(result: AccessToken) {
                val token = result.accessToken

                hasGotToken = true
            }

            override fun onError(error: OCRError) {
                error.printStackTrace()
                // alertText takes a non-null message, which the !! enforces on the error message.
                alertText("AK，SK方式获取token失败", error.message!!)
            }
        }, activity, "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY")
    }

    /**
     * Takes the same callback shape as initAccessTokenWithAkSk but passes only the context; it
     * runs only from onRequestPermissionsResult.
     */
    private fun initAccessToken() {
        OCR.getInstance().initAccessToken(object : OnResultListener<AccessToken> {
            override fun onResult(accessToken: AccessToken) {
                val token = accessToken.accessToken
                hasGotToken = true
            }

            override fun onError(error: OCRError) {
                error.printStackTrace()
                alertText("licence方式获取token失败", error.message!!)
            }
        }, activity)
    }

    private fun alertText(title: String, message: String) {
        // activity!! requires the fragment to still be attached, and runOnUiThread lets callers on
        // any thread show the dialog.
        val activity = activity!!
        activity.runOnUiThread {
            // the builder is created on first use
            if (alertDialog == null) {
                alertDialog = AlertDialog.Builder(activity)
            }
            // Each call overwrites the stored builder's title and message, and show() builds a new
            // dialog from it, so earlier alerts are not reused.
            alertDialog!!.setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show()
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 通过onRequestPermissionsResult函数会判断用户是否已经授权
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, whatever the requestCode; an empty result array, as
        // from a cancelled request, falls through to the toast.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initAccessToken()
        } else {
            ToastUtil.showShortToast("需要android.permission.READ_PHONE_STATE")
        }
    }

    private fun initDialog() {
        // The dialog can be cancelled with the back key but not by touching outside it. Each call
        // closes the stored dialog and replaces it with a new one.
        dialogs?.dismiss()
        dialogs = LoadingDialog.Builder(activity)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()
        dialogs!!.show()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the presenter's subscriptions before the OCR singleton is released, so this
        // fragment leaves no pending user info work behind.
        presenter.unSubscribe()
        // 释放内存资源
        OCR.getInstance().release()
    }
}
