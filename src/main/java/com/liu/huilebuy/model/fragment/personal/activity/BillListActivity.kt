/*
 * Shows the user's bill details as a paged list with two tabs: type "1" (tvRetail) and type "2"
 * (tvWhole). Every load goes through presenter.billList with the current type, page and a page
 * size of "20", and the result comes back in billListSuccess or billListFail. Rows are appended to
 * resultData, the same list the adapter draws from. A tab switch or a pull-to-refresh clears that
 * list and resets page to 1 before asking again. isRefresh decides how the refresh layout is
 * finished and whether the empty view may show.
 */
package com.liu.huilebuy.model.fragment.personal.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.liu.huilebuy.R
import com.liu.huilebuy.model.fragment.personal.adapter.BillListAdapter
import com.liu.huilebuy.model.fragment.personal.contract.PersonalContract
import com.liu.huilebuy.model.fragment.personal.contract.PersonalModel
import com.liu.huilebuy.model.fragment.personal.contract.PersonalPresenter
import com.liu.huilebuy.model.response.AlipayResponse
import com.liu.huilebuy.model.response.BillDataListResponse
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
import kotlinx.android.synthetic.main.activity_bill_list.*

/**
 * 账单明细
 */
class BillListActivity : AppCompatActivity(), PersonalContract.View {

    /**
     * 初始化P层相关对象
     */
    private val presenter: PersonalPresenter by lazy {
        // Built lazily on first use in initView, with this activity as the view that receives the
        // results.
        PersonalPresenter(
            PersonalModel(),
            this,
            SchedulerProvider.getInstatnce()!!
        )
    }

    // Wraps resultData itself, so appending to that list and calling notifyDataSetChanged is
    // enough to update the rows.
    var billListAdapter: BillListAdapter? = null

    private var dialogs: LoadingDialog? = null

    // Starts at 1 and is sent as a string; load-more adds 1 to it before each request.
    var page: Int = 1

    // Only "1" and "2" are ever assigned, one for each tab.
    var type: String? = "1"

    var resultData: ArrayList<BillDataListResponse> = ArrayList()

    // True for the first load, a tab switch or a pull-to-refresh, and false for load-more.
    var isRefresh: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_list)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {
        // Loads page 1 of the current tab, and initDialog then shows the loading dialog that both
        // callbacks dismiss.
        presenter.billList(type!!, page.toString(), "20")
        initDialog()
        ivBack.setOnClickListener { finish() }
        tvTitle.text = "账单明细"
        // The clear comes before the request so that rows from the other tab are not kept when the
        // new page is appended; the two tabs also swap their background and text colours.
        tvRetail.setOnClickListener {
            type = "1"
            page = 1
            isRefresh = true
            tvRetail.setBackgroundResource(R.drawable.wholesale_bule_bg)
            tvRetail.setTextColor(resources.getColor(R.color.color_FFFFFF))
            tvWhole.setBackgroundResource(R.drawable.wholesale_white_bg)
            tvWhole.setTextColor(resources.getColor(R.color.color_FF9600))
            if (resultData != null){
                resultData.clear()
            }
            presenter.billList(type!!, page.toString(), "20")
            initDialog()
        }
        tvWhole.setOnClickListener {
            type = "2"
            page = 1
            isRefresh = true
            tvWhole.setBackgroundResource(R.drawable.retail_bule_bg)
            tvWhole.setTextColor(resources.getColor(R.color.color_FFFFFF))
            tvRetail.setBackgroundResource(R.drawable.retail_white_bg)
            tvRetail.setTextColor(resources.getColor(R.color.color_FF9600))
            if (resultData != null){
                resultData.clear()
            }
            presenter.billList(type!!, page.toString(), "20")
            initDialog()
        }
        recycBill.isFocusable = false
        billListAdapter = BillListAdapter(resultData)
        recycBill.layoutManager = LinearLayoutManager(this)
        recycBill.isNestedScrollingEnabled = false
        recycBill.adapter = billListAdapter
        // A pull-to-refresh reloads page 1 of the current tab without opening a new dialog.
        smartRefresh.setOnRefreshListener() {
            isRefresh = true
            page = 1
            if (resultData != null){
                resultData.clear()
            }
            presenter.billList(type!!, page.toString(), "20")
        }
        // isRefresh is false here, so the rows that come back are added after the existing ones.
        smartRefresh.setOnLoadmoreListener {
            page++
            isRefresh = false
            presenter.billList(type!!, page.toString(), "20")
        }
    }

    /**
     * 加载数据
     */
    fun setData(billDataListResponse: List<BillDataListResponse>) {

        // This always appends; for the fresh-list cases, resultData was already cleared before the
        // request.
        resultData.addAll(billDataListResponse)

        if (isRefresh) {
            smartRefresh.finishRefresh()
        } else {
            // A page with fewer than 20 rows ends paging; for example, if page 3 returns 7 rows,
            // load-more is closed with no more data. A full page of 20 leaves load-more open.
            if (billDataListResponse.size < 20) {
                smartRefresh.finishLoadmoreWithNoMoreData()
            } else {
                smartRefresh.finishLoadmore()
            }
        }
        // Redraws the whole list, not only the new range.
        recycBill.adapter!!.notifyDataSetChanged()
    }

    /**
     * 请求账单列表成功
     */
    override fun billListSuccess(billListResponse: BillListResponse) {
        dialogs!!.dismiss()

        // Each row is stamped with the tab type that is current when the response is handled.
        for (i in 0 until billListResponse.data.size){
            billListResponse.data[i].type = type!!
        }
        setData(billListResponse.data)
        // Any rows hide the empty view, and an empty first page or refresh shows it. An empty
        // load-more page leaves the view as it was.
        if (billListResponse.data.size > 0){
            notData.visibility = View.GONE
        }else{
            if (isRefresh){
                notData.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 请求账单列表失败
     */
    override fun billListFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
        // A failed page still ends the pull, and the next load-more asks for the same page again.
        if (isRefresh) {
            smartRefresh.finishRefresh()
        } else {
            page--
            smartRefresh.finishLoadmore()
        }
    }

    // This screen only calls presenter.billList, so these contract callbacks have empty bodies.
    override fun fileUploadFail(errorMsg: String) {

    }

    override fun fileUploadSuccess(uploadResponse: UploadResponse) {
    }

    override fun recommendSuccess(recommendResponse: RecommendResponse) {

    }

    override fun recommendFail(errorMsg: String) {

    }

    override fun toPaySuccess(alipayResponse: AlipayResponse) {

    }

    override fun toPayFail(errorMsg: String) {

    }

    override fun setPayFail(errorMsg: String) {

    }

    override fun setPaySuccess() {

    }

    override fun editPaySuccess() {

    }

    override fun editPayFail(errorMsg: String) {

    }

    override fun resetPaySuccess() {

    }

    override fun resetPayFail(errorMsg: String) {

    }

    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {

    }

    override fun userInfoFail(errorMsg: String) {

    }

    override fun nameAuthSuccess() {

    }

    override fun nameAuthFail(errorMsg: String) {

    }

    override fun payStateSuccess(payStateResponse: PayStateResponse) {

    }

    override fun payStateFail(errorMsg: String) {

    }

    override fun payInfoSuccess(payInfoResponse: PayInfoResponse) {

    }

    override fun payInfoFail(errorMsg: String) {

    }

    override fun resetSuccess() {

    }

    override fun resetFail(errorMsg: String) {

    }

    override fun editUserSuccess() {

    }

    override fun editUserFail(errorMsg: String) {

    }

    /**
     * 初始化loading
     */
    private fun initDialog() {
        // Each call builds a new dialog and replaces the field. The dialog can be cancelled with
        // back but not by touching outside it.
        dialogs = LoadingDialog.Builder(this)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's subscriptions when the screen is destroyed.
        presenter.unSubscribe()
    }
}
