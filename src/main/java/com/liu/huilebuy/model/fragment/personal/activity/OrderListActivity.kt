/*
 * Shows an order list screen with a back button, a title, three fixed tabs, a vertical list and a
 * pull-to-refresh layout. The list shows the activity's own string list, which the adapter holds.
 * Selecting a tab or pulling to refresh empties that list. Refresh also sets the page back to 1
 * and turns the refresh flag on, while load-more adds one to the page and turns the flag off.
 */
package com.liu.huilebuy.model.fragment.personal.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.liu.huilebuy.R
import com.liu.huilebuy.model.fragment.personal.adapter.OrderListAdapter
import com.liu.huilebuy.utils.StatusBarUtil
import com.liu.huilebuy.view.LoadingDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_order_list.*

class OrderListActivity : AppCompatActivity() {
    var type: Int = 0;
    private var dialogs: LoadingDialog? = null;

    // The adapter is built with this same list instance, so clearing it here empties what the
    // adapter holds; assigning a new list to the field would break that link.
    var resultData: ArrayList<String> = arrayListOf();
    var orderListAdapter: OrderListAdapter? = null;
    // Refresh sets it to 1 and each load-more adds one, so two load-mores after a refresh give 3.
    var page: Int = 1;
    // True after a pull-to-refresh and false after a load-more, so it records which gesture came
    // last.
    var isRefresh: Boolean = true;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        StatusBarUtil.setTranslucentStatus(this)
        // Must follow setContentView, because the synthetic view ids used in initView look up
        // views in the inflated layout.
        initView();
    }

    private fun initView() {
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish();
            }
        })
        tvTitle.setText("我的订单");

        // Tabs are added in this order, so their positions are 0, 1 and 2.
        mytab.addTab(
            mytab.newTab().setText("可兑换")
        )
        mytab.addTab(
            mytab.newTab().setText("使用中")
        )

        mytab.addTab(
            mytab.newTab().setText("已过期")
        )

        mytab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (resultData != null) {
                    resultData.clear()
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

        recycOrder.setFocusable(false);
        orderListAdapter = OrderListAdapter(resultData);
        recycOrder.layoutManager = LinearLayoutManager(this@OrderListActivity);
        recycOrder.isNestedScrollingEnabled = false;
        recycOrder.adapter = orderListAdapter

        // The non-null assertion holds because the adapter is assigned a few lines above.
        orderListAdapter!!.setOnItemClickListener(object :
            OrderListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
            }
        });



        smartRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true;
                page = 1;
                if (resultData != null) {
                    resultData.clear();
                }

            }

        });


        //加载更多
        smartRefresh.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                page++;
                isRefresh = false;

            }
        })
    }

    // Builds a loading dialog that the back key can close but a tap outside cannot, and shows it
    // at once; each call replaces the stored reference.
    private fun initDialog() {
        dialogs = LoadingDialog.Builder(this@OrderListActivity)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false).create();
        dialogs!!.show();
    }


    override fun onDestroy() {
        super.onDestroy()

    }

}
