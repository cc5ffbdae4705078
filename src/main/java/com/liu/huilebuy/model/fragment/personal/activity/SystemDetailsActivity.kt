/*
 * Shows one system announcement: a screen with a fixed title, body text and date taken from the
 * "content" and "create_time" intent extras, and a back button that closes it.
 */
package com.liu.huilebuy.model.fragment.personal.activity

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.liu.huilebuy.R
import com.liu.huilebuy.utils.StatusBarUtil

class SystemDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_details)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {
        findViewById<ImageButton>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "系统公告"
        // getStringExtra returns null when an extra is missing, and a null text leaves the
        // TextView empty.
        findViewById<TextView>(R.id.tvContent).text = intent.getStringExtra("content")
        findViewById<TextView>(R.id.tvDate).text = intent.getStringExtra("create_time")
    }
}
