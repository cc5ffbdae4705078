/*
 * Shows the system notice list in a pull-to-refresh RecyclerView and opens SystemDetailsActivity
 * for a tapped notice. The activity owns resultData and hands that same list to SystemAdapter.
 * Appends, clears and adapter notifications therefore all go through it. The first load and each
 * pull call the presenter's noticeList and end in noticeListSuccess or noticeListFail. The
 * isRefresh flag tells setData whether to end a refresh or a load-more. A loading dialog opens
 * with the first request, and the result callbacks dismiss it.
 */
package com.liu.huilebuy.model.fragment.personal.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.liu.huilebuy.R
import com.liu.huilebuy.model.fragment.home.contract.HomeContract
import com.liu.huilebuy.model.fragment.home.contract.HomeModel
import com.liu.huilebuy.model.fragment.home.contract.HomePresenter
import com.liu.huilebuy.model.fragment.personal.adapter.SystemAdapter
import com.liu.huilebuy.model.response.BannerListResponse
import com.liu.huilebuy.model.response.NoticeListResponse
import com.liu.huilebuy.network.schedules.SchedulerProvider
import com.liu.huilebuy.utils.StatusBarUtil
import com.liu.huilebuy.view.LoadingDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout

import kotlinx.android.synthetic.main.activity_cation.*

class CationActivity : AppCompatActivity(), HomeContract.View {
    private var dialogs: LoadingDialog? = null
    var systemAdapter: SystemAdapter? = null
    var page: Int = 1
    // True for the first load and after a pull, false after a load-more; setData and the
    // empty-state check read it.
    var isRefresh: Boolean = true
    // The adapter holds this same instance, so changes here show after a notifyDataSetChanged.
    var resultData = ArrayList<NoticeListResponse>()
    private val presenter by lazy { HomePresenter(HomeModel(), this, SchedulerProvider.getInstatnce()!!) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cation)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {
        findViewById<ImageButton>(R.id.ivBack).setOnClickListener { finish() }
        tvTitle.text = "系统消息"

        presenter.noticeList()
        // The first request starts before the dialog exists, and both result callbacks dismiss it
        // with !!.
        initDialog()
        recycCulture.isFocusable = false
        systemAdapter = SystemAdapter(resultData)
        recycCulture.layoutManager = LinearLayoutManager(this)
        recycCulture.setNestedScrollingEnabled(false)
        recycCulture.adapter = systemAdapter
        // The position indexes resultData directly, so the extras come from the row shown at that
        // position.
        systemAdapter!!.setOnItemClickListener(object : SystemAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                startActivity(
                        Intent(this@CationActivity, SystemDetailsActivity::class.java).putExtra("title",resultData.get(position).title)
                            .putExtra("content",resultData.get(position).content)
                            .putExtra("create_time",resultData.get(position).create_time)
                )
            }
        })

        //下拉、上拉
        smartRefreshs.setOnRefreshListener { refreshLayout: RefreshLayout? ->
            isRefresh = true
            // The list is cleared before fetching, so the new result replaces the old one instead
            // of being appended. The adapter is told at once, so no row outlives its data.
            page = 1
            if (resultData != null) {
                resultData.clear()
            }
            systemAdapter!!.notifyDataSetChanged()
            presenter.noticeList()
        }
        // No request is made here; the footer ends at once in its no-more-data state.
        smartRefreshs.setOnLoadmoreListener { refreshLayout: RefreshLayout? ->
            page = page + 1
            isRefresh = false
            smartRefreshs.finishLoadmoreWithNoMoreData()
        }
    }

    // Appends rather than replaces, because a pull already cleared the list. For example, a pull
    // that returns 5 notices leaves 5 rows. On a load-more, 20 results end the footer normally,
    // while 12 end it with no more data.
    fun setData(noticeListResponse: List<NoticeListResponse>) {
        resultData.addAll(noticeListResponse)
        if (isRefresh) {
            smartRefreshs.finishRefresh()
        } else {
            if (noticeListResponse.size < 20) {
                smartRefreshs.finishLoadmoreWithNoMoreData()
            } else {
                smartRefreshs.finishLoadmore()
            }
        }
        recycCulture.adapter!!.notifyDataSetChanged()
    }

    // The list is updated before the empty-state check. An empty result shows the empty view only
    // on a refresh, so an empty load-more leaves earlier rows visible. Any non-empty result hides
    // it.
    override fun noticeListSuccess(noticeListResponse: List<NoticeListResponse>) {
        dialogs!!.dismiss()
        setData(noticeListResponse)
        if (noticeListResponse.size > 0) {
            notData.visibility = View.GONE
        } else {
            if (isRefresh) {
                notData.visibility = View.VISIBLE
            }
        }
    }

    override fun noticeListFail(errorMsg: String) {
        // On failure the dialog is closed and a pull ends. The list and the empty-state view stay
        // as they were.
        dialogs!!.dismiss()
        smartRefreshs.finishRefresh()
    }

    private fun initDialog() {
        dialogs = LoadingDialog.Builder(this)
        .setMessage("加载中...")
        .setCancelable(true)
        .setCancelOutside(false)
        .create()
        dialogs!!.show()
    }

    // Unsubscribing ties any pending request's lifetime to this activity.
    override fun onDestroy() {
        super.onDestroy()
        presenter.unSubscribe()
    }

    // These callbacks serve other home-contract requests that this screen never makes, so they are
    // empty.
    override fun userSignSuccess() {
    }

    override fun userSignFail(errorMsg: String) {
    }

    override fun bannerListSuccess(bannerListResponse: List<BannerListResponse>) {
    }

    override fun bannerListFail(errorMsg: String) {
    }

}
