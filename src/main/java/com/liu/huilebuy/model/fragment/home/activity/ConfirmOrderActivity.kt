/*
 * Shows the order confirmation screen. onCreate inflates the layout, makes the status bar
 * translucent, then calls initView, which sets the title and makes the header back button close
 * the screen.
 */
package com.liu.huilebuy.model.fragment.home.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.liu.huilebuy.R
import com.liu.huilebuy.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_confirm_order.*

class ConfirmOrderActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_order)

        StatusBarUtil.setTranslucentStatus(this)

        // initView must run after setContentView, because the synthetic view references such as
        // ivBack resolve against the inflated layout.
        initView()
    }

    private fun initView(){
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        tvTitle.text = "确认订单"

        llAddress.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        })

        tvExchange.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        })
    }
}
