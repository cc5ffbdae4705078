/*
 * Lists trade orders under four status tabs in a RecyclerView that sits inside a
 * SmartRefreshLayout. The adapter is built on resultData itself, so refresh and load-more change
 * that list in place and then notify the adapter, instead of swapping in a new list. page,
 * isRefresh and type are shared state. A refresh sets page back to 1, sets isRefresh to true and
 * empties the list. A load-more increments page, sets isRefresh to false, and uses type to decide
 * how loading ends.
 */
package com.liu.huilebuy.model.fragment.shop.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.liu.huilebuy.R
import com.liu.huilebuy.model.fragment.shop.adapter.TradOrderAdapter
import com.liu.huilebuy.utils.StatusBarUtil
import com.liu.huilebuy.view.LoadingDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class TradOrderActivity : AppCompatActivity() {

    private var dialogs: LoadingDialog? = null
    /**
     * Created in initView over resultData. It is null before onCreate calls initView, so the
     * listeners depend on initView having run.
     */
    var tradOrderAdapter:TradOrderAdapter?=null
    /**
     * Chooses the load-more branch. With 0, load-more ends immediately with no more data.
     */
    var type=0
    /**
     * Held by reference by the adapter. Clearing or adding here changes what the list shows once
     * the adapter is notified.
     */
    var resultData= ArrayList<String>()
    /**
     * One-based page counter. For example, a refresh followed by two load-mores leaves page at 3.
     */
    var page=1
    /**
     * True after a refresh and false after a load-more, so it records which kind of load came
     * last.
     */
    var isRefresh=true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trad_order)
        StatusBarUtil.setTranslucentStatus(this)

        initView()
    }

    private fun initView() {
        findViewById<ImageButton>(R.id.ivBack).visibility=View.GONE
        findViewById<TextView>(R.id.tvTitle).text="交易订单"

        // Tabs take indexes 0 to 3 in the order they are added here.
        findViewById<TabLayout>(R.id.mytab).addTab(findViewById<TabLayout>(R.id.mytab).newTab().setText("待付款"))
        findViewById<TabLayout>(R.id.mytab).addTab(findViewById<TabLayout>(R.id.mytab).newTab().setText("待确认"))
        findViewById<TabLayout>(R.id.mytab).addTab(findViewById<TabLayout>(R.id.mytab).newTab().setText("已完成"))
        findViewById<TabLayout>(R.id.mytab).addTab(findViewById<TabLayout>(R.id.mytab).newTab().setText("申诉/取消"))

        findViewById<TabLayout>(R.id.mytab).addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
        // The list does not take focus itself.
        findViewById<RecyclerView>(R.id.recycTrad).setFocusable(false)
        // The adapter is given resultData itself, not a copy made here.
        tradOrderAdapter= TradOrderAdapter(resultData)
        findViewById<RecyclerView>(R.id.recycTrad).setLayoutManager(LinearLayoutManager(this))
        // With nested scrolling off, the RecyclerView does not send nested scroll events to its
        // parents.
        findViewById<RecyclerView>(R.id.recycTrad).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.recycTrad).adapter=tradOrderAdapter

        tradOrderAdapter!!.setOnItemClickListener(object : TradOrderAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {

            }
        })

        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Refresh resets paging state and empties the data before any reload. No request
                // fills this list, so the pull ends at once.
                isRefresh=true
                page=1
                resultData.clear()
                // Notifying after the clear keeps the adapter from binding rows that no longer
                // exist.
                tradOrderAdapter!!.notifyDataSetChanged()
                // Ends the pull-to-refresh animation.
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()

            }

        })

        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadmoreListener(object :
            OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                // page is incremented before the type check, so the first load-more after a
                // refresh moves page from 1 to 2.
                page++
                isRefresh=false

                // Any type other than 0 has no branch here, so nothing ends the load-more in that
                // case.
                when(type){
                    0-> findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmoreWithNoMoreData() //将不会再次触发加载更多事件
                }

            }

        })

    }

    private fun initDialog() {
        // The loading dialog can be closed with back but not by touching outside it.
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
