/*
 * Shows the user's team: header counts of direct recommends and team members, plus a list of
 * recommended users fetched through PersonalPresenter. initView starts the recommend request,
 * opens a loading dialog and wires a SmartRefreshLayout. recommendSuccess fills the counts and
 * passes recommendInfo to setData, which appends to resultData, the list TeamAdapter renders. The
 * isRefresh flag, set by the refresh and load-more listeners, decides how setData closes the
 * refresh widget and whether the empty-state view appears.
 */
package com.liu.huilebuy.model.fragment.personal.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.liu.huilebuy.R
import com.liu.huilebuy.model.fragment.personal.adapter.TeamAdapter
import com.liu.huilebuy.model.fragment.personal.contract.PersonalContract
import com.liu.huilebuy.model.fragment.personal.contract.PersonalModel
import com.liu.huilebuy.model.fragment.personal.contract.PersonalPresenter
import com.liu.huilebuy.model.response.AlipayResponse
import com.liu.huilebuy.model.response.BillListResponse
import com.liu.huilebuy.model.response.PayInfoResponse
import com.liu.huilebuy.model.response.PayStateResponse
import com.liu.huilebuy.model.response.RecommendDataResponse
import com.liu.huilebuy.model.response.RecommendResponse
import com.liu.huilebuy.model.response.UploadResponse
import com.liu.huilebuy.model.response.UserInfoResponse
import com.liu.huilebuy.network.schedules.SchedulerProvider
import com.liu.huilebuy.utils.StatusBarUtil
import com.liu.huilebuy.utils.ToastUtil
import com.liu.huilebuy.view.LoadingDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class TeamActivity : AppCompatActivity(), PersonalContract.View {
    /**
     * Built on first access, which is the recommend() call in initView; the !! throws if
     * getInstatnce() returns null.
     */
    private val presenter by lazy { PersonalPresenter(PersonalModel(), this, SchedulerProvider.getInstatnce()!!) }
    private var dialogs: LoadingDialog? = null
    var teamAdapter: TeamAdapter?=null
    /**
     * Shared by reference with TeamAdapter, so rows change only by mutating this list in place and
     * then notifying the adapter.
     */
    var resultData = arrayListOf<RecommendDataResponse>()
    /**
     * Starts true so the first response is handled like a pull-to-refresh: finishRefresh is called
     * and an empty result may show the no-data view.
     */
    var isRefresh = true
    /**
     * Reset to 1 on refresh and incremented on load-more; recommend() is called without it.
     */
    var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team )
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {
        // The request starts before initDialog, yet both recommend callbacks dismiss dialogs with
        // !!, so the dialog must exist before the presenter reports back.
        presenter.recommend()
        initDialog();
        findViewById<ImageButton>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "我的团队"
        findViewById<RecyclerView>(R.id.recycTeam).isFocusable=false
        teamAdapter = TeamAdapter(resultData)
        findViewById<RecyclerView>(R.id.recycTeam).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycTeam).isNestedScrollingEnabled = false

        findViewById<RecyclerView>(R.id.recycTeam).adapter=teamAdapter
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
            isRefresh=true
            page=1
             // Clearing before the new request stops setData from appending the reloaded rows
             // after the old ones.
             if (resultData != null) { resultData.clear() }
            presenter.recommend()
        }

        // Load-more advances page and clears isRefresh, then at once marks the list as having no
        // more data; this listener issues no request.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadmoreListener {
            page++
            isRefresh = false
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmoreWithNoMoreData()
        }

    }
    /**
     * Appends the rows, then closes whichever SmartRefreshLayout action is active. Outside a
     * refresh, a batch smaller than 20 means the end was reached: 12 rows calls
     * finishLoadmoreWithNoMoreData, while 20 rows calls finishLoadmore so more can be requested.
     * The adapter is notified last, once resultData holds the new rows.
     */
    fun setData(recommendDataResponse :List<RecommendDataResponse>){
        resultData.addAll(recommendDataResponse)
        if (isRefresh){
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
        }else{
            if (recommendDataResponse.size < 20){
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmoreWithNoMoreData()
            }else{
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmore()
            }
        }
        findViewById<RecyclerView>(R.id.recycTeam).adapter!!.notifyDataSetChanged()
    }
    override fun recommendSuccess(recommendResponse: RecommendResponse) {
        dialogs!!.dismiss()
        findViewById<TextView>(R.id.tvGroupCount).text=recommendResponse.userInfo.group_person_count
        findViewById<TextView>(R.id.tvRecommend).text=recommendResponse.userInfo.recommend_count
        findViewById<TextView>(R.id.tvTeam).text=recommendResponse.userInfo.team_count
        findViewById<TextView>(R.id.tvDirectAlready).text="已实名："+recommendResponse.userInfo.recommend_auth_count
        findViewById<TextView>(R.id.tvDirectNot).text="未实名："+recommendResponse.userInfo.recommend_noAuth_coun
        findViewById<TextView>(R.id.tvDirectEffec).text="有效："+recommendResponse.userInfo.recommend_valid_count
        findViewById<TextView>(R.id.tvTeamAlready).text="已实名："+recommendResponse.userInfo.team_auth_count
        findViewById<TextView>(R.id.tvTeamNot).text="未实名："+recommendResponse.userInfo.team_noAuth_count
        findViewById<TextView>(R.id.tvTeamEffec).text="有效："+recommendResponse.userInfo.team_valid_count


        setData(recommendResponse.recommendInfo)
        // The no-data view is shown only for an empty refresh; an empty load-more result leaves it
        // as it was.
        if (recommendResponse.recommendInfo.size > 0){
            findViewById<LinearLayout>(R.id.notData).visibility = View.GONE
        }else{
            if (isRefresh){
                findViewById<LinearLayout>(R.id.notData).visibility = View.VISIBLE

            }
        }
    }
    override fun recommendFail(errorMsg: String) {
        dialogs!!.dismiss()
        // recommend() is requested only from initView and the refresh listener, so closing the
        // refresh state covers the request that failed.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
        ToastUtil.showShortToast(errorMsg)
    }




    private fun initDialog() {
        // Shown immediately; recommendSuccess and recommendFail dismiss it.
        dialogs = LoadingDialog.Builder(this).setMessage("加载中...").setCancelable(true).setCancelOutside(false).create()
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unSubscribe()
    }
    /**
     * This and the remaining PersonalContract.View callbacks are empty; this screen calls only
     * presenter.recommend().
     */
    override fun editUserSuccess() {
    }

    override fun editUserFail(errorMsg: String) {
    }

    override fun resetSuccess() {
    }

    override fun resetFail(errorMsg: String) {
    }

    override fun billListSuccess(billListResponse: BillListResponse) {
    }

    override fun billListFail(errorMsg: String) {
    }
    override fun payStateSuccess(payStateResponse: PayStateResponse) {

    }

    override fun payStateFail(errorMsg: String) {
    }


    override fun toPaySuccess(alipayResponse: AlipayResponse) {
    }
    override fun setPaySuccess() {
    }

    override fun setPayFail(errorMsg: String) {
    }
    override fun resetPaySuccess() {
    }

    override fun resetPayFail(errorMsg: String) {
    }
    override fun toPayFail(errorMsg: String) {
    }
    override fun editPaySuccess() {
    }

    override fun editPayFail(errorMsg: String) {
    }

    override fun payInfoSuccess(payInfoResponse: PayInfoResponse) {

    }

    override fun payInfoFail(errorMsg: String) {
    }
    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {

    }

    override fun userInfoFail(errorMsg: String) {
    }
    override fun fileUploadSuccess(uploadResponse: UploadResponse) {
    }

    override fun fileUploadFail(errorMsg: String) {
    }

    override fun nameAuthSuccess() {
    }

    override fun nameAuthFail(errorMsg: String) {
    }
}
