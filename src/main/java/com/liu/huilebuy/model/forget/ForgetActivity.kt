/*
 * Forgotten-password screen whose view setup only wires the back arrow to finish; it also holds a
 * countdown for the code button and a loading-dialog builder. The countdown runnable shows
 * mCurrentNum on tvCode and reposts itself every TIME milliseconds while the button stays
 * disabled. When the count reaches zero, the runnable re-enables the button and resets the count.
 */
package com.liu.huilebuy.model.forget

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.liu.huilebuy.R
import com.liu.huilebuy.utils.StatusBarUtil
import com.liu.huilebuy.view.LoadingDialog

import kotlinx.android.synthetic.main.activity_forget.*

class ForgetActivity : AppCompatActivity() {
    private var dialogs: LoadingDialog? = null
    private var mCurrentNum = 59// 定义发送短信时间的变量
    private val TIME = 1000L // 倒数计时 1s即1000ms
    // 验证码倒计时
    private val mCodeRunnable: Runnable = object : Runnable {
        // Starting from 59, it shows 59s down to 0s over 60 runs spanning about 59 seconds, then
        // shows 重新发送 and sets the count back to 59 for the next start.
        override fun run() {
            tvCode.text = "${mCurrentNum}s"
            Log.d("获取验证码", "${mCurrentNum}s")
            if (mCurrentNum == 0) {
                tvCode.removeCallbacks(this)
                tvCode.isEnabled = true
                tvCode.text = "重新发送"
                mCurrentNum = 59
            } else {
                //开始倒计时
                mCurrentNum--
                tvCode.postDelayed(this, TIME)
                tvCode.isEnabled = false
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {
        ivBack.setOnClickListener { this@ForgetActivity.finish() }
    }

    private fun initDialog() {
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
