/*
 * Shows the address management screen: onCreate sets the layout and a translucent status bar, then
 * initView wires the back button to finish the activity and sets the title text. No state is kept
 * between calls.
 */
package com.liu.huilebuy.model.fragment.personal.activity

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.liu.huilebuy.R
import com.liu.huilebuy.utils.StatusBarUtil

class AddressActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address)

        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {
        findViewById<ImageButton>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvTitle).text = "地址管理"

        findViewById<TextView>(R.id.tvAdd).setOnClickListener {
        }
    }
}
