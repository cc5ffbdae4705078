/*
 * Lets the user type a new nickname and submit it together with the image path passed in by the
 * caller. Tapping the right-hand title button builds the request map, hands it to the presenter,
 * then shows a loading dialog. The presenter answers through editUserSuccess or editUserFail, and
 * each of them closes that dialog. Every other contract callback is left empty because this screen
 * only issues the edit request, and the presenter is unsubscribed in onDestroy.
 */
package com.liu.huilebuy.model.fragment.personal.activity

import android.os.Bundle
import android.view.View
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
import java.util.HashMap

class EditNickActivity : AppCompatActivity(), PersonalContract.View {
    /**
     * The empty-string default is overwritten in onCreate by the "path" extra, which is null when
     * the caller supplied none.
     */
    var path: String? = ""
    private var dialogs: LoadingDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_nick)
        StatusBarUtil.setTranslucentStatus(this)
        path = intent.getStringExtra("path")
        initView()
    }

    /**
     * Created on first access with this activity as its view; onDestroy touches it too, so a
     * presenter is built even if save was never tapped.
     */
    private val presenter by lazy {
        PersonalPresenter(
            PersonalModel(), this,
            SchedulerProvider.getInstatnce()!!
        )
    }

    private fun initView() {
        findViewById<ImageButton>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = "修改昵称"

        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvRight).text = "保存"

        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            val map = HashMap<String, String>()
            // The image path is resent unchanged next to the nickname; the !! requires the screen
            // to be opened with a "path" extra.
            map["headimg"] = path!!
            // The text is sent as typed, so an empty field submits an empty nickname.
            map["nick_name"] = findViewById<EditText>(R.id.etNick).text.toString()
            presenter.editUser(map)
            // Both result callbacks dismiss the dialog stored here, so dialogs must be assigned
            // before either one runs.
            initDialog()
        }
    }

    override fun billListSuccess(billListResponse: BillListResponse) {

    }

    override fun billListFail(errorMsg: String) {

    }

    override fun recommendSuccess(recommendResponse: RecommendResponse) {

    }

    override fun recommendFail(errorMsg: String) {

    }

    override fun payStateSuccess(payStateResponse: PayStateResponse) {

    }

    override fun payStateFail(errorMsg: String) {

    }

    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {

    }

    override fun userInfoFail(errorMsg: String) {

    }

    override fun editUserSuccess() {
        dialogs!!.dismiss()
        finish()
    }

    /**
     * The screen stays open so the user can retry, and the error message is shown as a short
     * toast.
     */
    override fun editUserFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun nameAuthSuccess() {

    }

    override fun nameAuthFail(errorMsg: String) {

    }

    override fun fileUploadSuccess(uploadResponse: UploadResponse) {

    }

    override fun fileUploadFail(errorMsg: String) {

    }

    override fun resetSuccess() {

    }

    override fun resetFail(errorMsg: String) {

    }

    override fun resetPaySuccess() {

    }

    override fun resetPayFail(errorMsg: String) {

    }

    override fun editPaySuccess() {

    }

    override fun editPayFail(errorMsg: String) {

    }

    override fun toPaySuccess(alipayResponse: AlipayResponse) {

    }

    override fun toPayFail(errorMsg: String) {

    }

    override fun payInfoSuccess(payInfoResponse: PayInfoResponse) {

    }

    override fun payInfoFail(errorMsg: String) {

    }

    override fun setPaySuccess() {

    }

    override fun setPayFail(errorMsg: String) {

    }

    /**
     * Back press can cancel it, outside touches cannot; each save tap stores a new dialog in place
     * of the earlier reference.
     */
    private fun initDialog() {
        dialogs = LoadingDialog.Builder(this)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false).create()
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unSubscribe()
    }

}
