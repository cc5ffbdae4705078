/*
 * Lets the user change the login password: a save click gathers the old, new and confirmation
 * fields into a map, sends it through the presenter's reset request and shows a loading dialog.
 * The presenter answers through the shared PersonalContract.View callbacks, and only resetSuccess
 * and resetFail act here, each dismissing the dialog and showing a toast. Success then opens
 * LoginActivity and closes this screen. The presenter is unsubscribed in onDestroy.
 */
package com.liu.huilebuy.model.fragment.personal.activity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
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
import com.liu.huilebuy.network.schedules.SchedulerProvider
import com.liu.huilebuy.utils.StatusBarUtil
import com.liu.huilebuy.utils.ToastUtil
import com.liu.huilebuy.view.LoadingDialog

class ModifyLoginActivity : AppCompatActivity(),PersonalContract.View{
    /**
     * Set only by initDialog, and each save click replaces it with a new dialog; the reset
     * callbacks dereference it with !!, so they rely on a save click having run first.
     */
    private var dialogs:LoadingDialog?=null
    /**
     * Built on first use, which is either the first save click or onDestroy; the !! throws if
     * SchedulerProvider.getInstatnce() returns null.
     */
    private val presenter:PersonalPresenter by lazy {
        PersonalPresenter(PersonalModel(),this,
            SchedulerProvider.getInstatnce()!!
        )
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_login)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView(){
        this.findViewById<ImageButton>(R.id.ivBack).setOnClickListener { finish() }
        this.findViewById<TextView>(R.id.tvTitle).text="修改登录密码"
        this.findViewById<TextView>(R.id.tvPreserva).setOnClickListener {
            // Values are the raw text of each field with no local check, so empty or mismatched
            // entries go into the request unchanged.
            val map = HashMap<String,String>()
            map.put("old_password",this.findViewById<EditText>(R.id.etOld).text.toString())
            map.put("password",this.findViewById<EditText>(R.id.etNew).text.toString())
            map.put("password_re",this.findViewById<EditText>(R.id.etConfirm).text.toString())
            // The request is issued before initDialog builds the dialog that the callbacks later
            // dismiss.
            presenter.reset(map)
            initDialog()
        }
    }
    override fun setPaySuccess() {

    }

    override fun payStateFail(errorMsg: String) {

    }

    override fun recommendSuccess(recommendResponse: RecommendResponse) {

    }

    override fun resetPayFail(errorMsg: String) {

    }

    override fun billListFail(errorMsg: String) {

    }

    override fun editUserFail(errorMsg: String) {

    }

    override fun toPayFail(errorMsg: String) {

    }

    /**
     * Dismisses the loading dialog and shows the presenter's error message as-is; the screen stays
     * open with its entered values so the user can try again.
     */
    override fun resetFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun editPaySuccess() {

    }

    override fun resetPaySuccess() {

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

    /**
     * Finishing after starting LoginActivity takes this screen off the back stack, so pressing
     * back from the login screen does not return to the password form.
     */
    override fun resetSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("修改成功!")
        val intent=Intent(this,LoginActivity::class.java)
        startActivity(intent)
        finish()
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
     * Builds a fresh dialog on every call and shows it at once; the field keeps only the latest
     * one.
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
     * Calling unSubscribe here ties the presenter's cleanup to the end of this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.unSubscribe()
    }
}
