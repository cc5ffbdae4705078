/*
 * Lets the user set a transaction password. A click on the save view packs both password fields
 * into a map, hands it to the presenter's setPay and shows a loading dialog. The presenter then
 * calls back setPaySuccess or setPayFail, which close that dialog. The presenter is built lazily
 * and is unsubscribed in onDestroy. The many other view callbacks of the shared personal contract
 * do nothing on this screen.
 */
package com.liu.huilebuy.model.fragment.personal.activity

import android.os.Bundle
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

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
import com.liu.huilebuy.network.schedules.SchedulerProvider
import com.liu.huilebuy.utils.StatusBarUtil
import com.liu.huilebuy.utils.ToastUtil
import com.liu.huilebuy.view.LoadingDialog

import kotlinx.android.synthetic.main.activity_binding_pay.*

import java.util.HashMap

class BindingPayActivity : AppCompatActivity(), PersonalContract.View {

    /**
     * Stays null until the first save click, and each click replaces it with a new dialog.
     */
    private var dialogs: LoadingDialog? = null
    /**
     * Created on first use, so onDestroy's unSubscribe builds it even if the user never tapped
     * save.
     */
    private val presenter by lazy { PersonalPresenter(PersonalModel(), this, SchedulerProvider.getInstatnce()!!) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_binding_pay)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {
        findViewById<ImageButton>(R.id.ivBack).setOnClickListener { finish() }
        tvTitle.text = "设置交易密码"

        tvPreserva.setOnClickListener {
            // Both fields are sent exactly as typed, under the keys the presenter's setPay
            // receives; this screen neither compares them nor checks them for emptiness.
            var map = HashMap<String, String>()
            map["password"] = etOld.text.toString()
            map["password_re"] = etConfirm.text.toString()
            presenter.setPay(map)
            // The dialog is assigned only here, and both result callbacks dismiss it with !!, so
            // they rely on this click having run first.
            initDialog()
        }
    }

    /**
     * On success the dialog closes, a toast confirms and the screen finishes, returning to the
     * caller.
     */
    override fun setPaySuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("设置成功!")
        finish()
    }

    /**
     * On failure the screen stays open with the fields as they were, so the user can edit them and
     * tap save again.
     */
    override fun setPayFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    private fun initDialog() {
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
     * From here on the callbacks belong to other personal-contract requests that this screen never
     * makes, so they are left empty.
     */
    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {
    }

    override fun userInfoFail(errorMsg: String) {
    }

    override fun payInfoSuccess(payInfoResponse: PayInfoResponse) {
    }

    override fun payInfoFail(errorMsg: String) {
    }

    override fun resetSuccess() {
    }

    override fun resetFail(errorMsg: String) {
    }

    override fun payStateSuccess(payStateResponse: PayStateResponse) {
    }

    override fun payStateFail(errorMsg: String) {
    }

    override fun nameAuthSuccess() {
    }

    override fun nameAuthFail(errorMsg: String) {
    }

    override fun billListSuccess(billListResponse: BillListResponse) {
    }

    override fun billListFail(errorMsg: String) {
    }

    override fun editPaySuccess() {
    }

    override fun editPayFail(errorMsg: String) {
    }

    override fun editUserSuccess() {
    }

    override fun editUserFail(errorMsg: String) {
    }

    override fun toPaySuccess(alipayResponse: AlipayResponse) {
    }

    override fun toPayFail(errorMsg: String) {
    }

    override fun fileUploadSuccess(uploadResponse: UploadResponse) {
    }

    override fun fileUploadFail(errorMsg: String) {
    }

    override fun resetPaySuccess() {
    }

    override fun resetPayFail(errorMsg: String) {
    }

    override fun recommendSuccess(recommendResponse: RecommendResponse) {
    }

    override fun recommendFail(errorMsg: String) {
    }

}
