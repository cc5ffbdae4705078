/*
 * Sets up the market screen. The layout is inflated in onCreateView and only configured in
 * onActivityCreated, where the host activity already exists. Configuring it means hiding the back
 * arrow, setting the title and right-hand text, and adding two tabs. Every lookup goes through
 * requireView(), so initView must run after onCreateView has returned a view, or it throws.
 * Tapping the right-hand text opens TradOrderActivity on top of the host activity.
 */
package com.liu.huilebuy.model.fragment.shop

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.liu.huilebuy.R
import com.liu.huilebuy.model.fragment.shop.activity.TradOrderActivity
import com.liu.huilebuy.model.fragment.shop.adapter.ShopAdapter
import com.liu.huilebuy.view.LoadingDialog

class ShopFragment : Fragment() {

    /**
     * Stays null until initDialog builds and shows the loading dialog.
     */
    private var dialogs: LoadingDialog? = null
    var shopAdapter: ShopAdapter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here would add it twice.
        return inflater.inflate(R.layout.fragment_shop, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so requireView() returns the inflated fragment_shop layout.
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initView() {
        // ivBack, tvTitle and tvRight are looked up inside this fragment's own view, not the
        // activity's.
        requireView().findViewById<ImageButton>(R.id.ivBack).visibility=View.GONE
        requireView().findViewById<TextView>(R.id.tvTitle).text="市场"
        requireView().findViewById<TextView>(R.id.tvRight).visibility=View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvRight).text="交易订单"

        requireView().findViewById<TextView>(R.id.tvRight).setOnClickListener {
            // activity is the fragment's host and serves as the Intent's context.
            startActivity(Intent(activity, TradOrderActivity::class.java))
        }
        // Tabs are appended in order, so the first added is index 0 and the second is index 1.
        requireView().findViewById<TabLayout>(R.id.mytab).addTab(requireView().findViewById<TabLayout>(R.id.mytab).newTab().setText("我要求购"))
        requireView().findViewById<TabLayout>(R.id.mytab).addTab(requireView().findViewById<TabLayout>(R.id.mytab).newTab().setText("卖场"))
        requireView().findViewById<TabLayout>(R.id.mytab).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })

    }

    private fun initDialog() {
        // The builder takes the nullable host activity. The dialog can be cancelled with back but
        // not by touching outside it.
        dialogs = LoadingDialog.Builder(activity)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()
        dialogs!!.show()
    }
}
