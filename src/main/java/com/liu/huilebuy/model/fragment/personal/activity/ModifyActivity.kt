/*
 * Serves as a menu for changing passwords: the back button closes it, and one row opens
 * ModifyLoginActivity and the other ModifyPayActivity, neither with extras. The screen keeps no
 * state and waits for no result.
 */
package com.liu.huilebuy.model.fragment.personal.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.liu.huilebuy.R
import com.liu.huilebuy.utils.StatusBarUtil

class ModifyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {
        findViewById<ImageButton>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = "修改密码"

        findViewById<RelativeLayout>(R.id.reModifyLogin)
            .setOnClickListener {
                startActivity(Intent(this, ModifyLoginActivity::class.java))
            }
        findViewById<RelativeLayout>(R.id.reModifyPay)
            .setOnClickListener {
                startActivity(Intent(this, ModifyPayActivity::class.java))
            }
    }
}
