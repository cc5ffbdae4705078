/*
 * Handles the trade-password change in the same way as the login-password screen: a save click
 * packs the three password fields into a map, passes it to the presenter's resetPay request and
 * shows a loading dialog. Results come back through PersonalContract.View callbacks, which close
 * the dialog and show a toast. On success this screen only finishes and does not route to login.
 * onDestroy unsubscribes the presenter.
 */
package com.liu.huilebuy.model.fragment.personal.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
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

/**
 * Screen for changing the trading password. Of the shared personal-contract callbacks, only
 * resetPaySuccess and resetPayFail do anything here.
 */
class ModifyPayActivity : AppCompatActivity(),PersonalContract.View{
    /**
     * Assigned only in initDialog; resetPaySuccess and resetPayFail use !! on it, so they depend
     * on a save click having created it.
     */
    private var dialogs:LoadingDialog?=null
    /**
     * Created lazily by the first save click or by onDestroy; the !! on getInstatnce() throws if
     * it returns null.
     */
    private val presenter:PersonalPresenter by lazy {
        PersonalPresenter(PersonalModel(),this,
            SchedulerProvider.getInstatnce()!!
        )
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_pay)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView(){
        this.findViewById<ImageButton>(R.id.ivBack).setOnClickListener { finish() }
        this.findViewById<TextView>(R.id.tvTitle).text="修改交易密码"
        // Each click issues a new request and builds a new dialog, even while an earlier one is
        // still showing.
        this.findViewById<TextView>(R.id.tvPreserva).setOnClickListener {
            val map = HashMap<String,String>()
            // Field text is taken without validation, so empty or mismatched passwords are sent
            // unchanged.
            map.put("old_password",this.findViewById<EditText>(R.id.etOld).text.toString())
            map.put("password",this.findViewById<EditText>(R.id.etNew).text.toString())
            map.put("password_re",this.findViewById<EditText>(R.id.etConfirm).text.toString())
            // Same keys as the login-password screen, sent to the trade-password request. The
            // loading dialog is shown right after the request is issued.
            presenter.resetPay(map)
            initDialog()
        }
    }

    override fun setPaySuccess() {

    }

    override fun payStateFail(errorMsg: String) {

    }

    override fun recommendSuccess(recommendResponse: RecommendResponse) {

    }

    /**
     * The presenter's error text is shown unchanged, and the form stays open with its entered
     * values for another try.
     */
    override fun resetPayFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun billListFail(errorMsg: String) {

    }

    override fun editUserFail(errorMsg: String) {

    }

    override fun toPayFail(errorMsg: String) {

    }

    override fun resetFail(errorMsg: String) {

    }

    override fun editPaySuccess() {

    }

    /**
     * Unlike the login-password screen, success only closes this screen and returns to whatever
     * activity is below it on the back stack.
     */
    override fun resetPaySuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("修改成功!")
        finish()
    }

    override fun nameAuthFail(errorMsg: String) {

    }

    override fun userInfoFail(errorMsg: String) {

    }

    override fun payInfoSuccess(payInfoResponse: PayInfoResponse) {

    }

    override fun billListSuccess(billListResponse: BillListResponse) {

    }

    override fun editUserSuccess() {

    }

    override fun editPayFail(errorMsg: String) {

    }

    override fun payStateSuccess(payStateResponse: PayStateResponse) {

    }

    override fun setPayFail(errorMsg: String) {

    }

    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {

    }

    override fun toPaySuccess(alipayResponse: AlipayResponse) {

    }

    override fun fileUploadSuccess(uploadResponse: UploadResponse) {

    }

    override fun resetSuccess() {

    }

    override fun payInfoFail(errorMsg: String) {

    }

    override fun recommendFail(errorMsg: String) {

    }

    override fun nameAuthSuccess() {

    }

    override fun fileUploadFail(errorMsg: String) {

    }
    /**
     * Replaces any earlier dialog reference with a new dialog and shows it immediately.
     */
    private fun initDialog(){
        dialogs=LoadingDialog.Builder(this)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()
        dialogs!!.show()
    }
    /**
     * If no save click happened, accessing presenter here first creates it and then unsubscribes
     * it.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.unSubscribe()
    }
}
