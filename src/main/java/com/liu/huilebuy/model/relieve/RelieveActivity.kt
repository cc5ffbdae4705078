/*
 * Screen that sends a phone number and an SMS code to relieveBind: one button requests the code
 * and starts a countdown on itself, and the other sends phone and code. Each request opens a
 * loading dialog through initDialog. The presenter's View callbacks close that dialog and show a
 * toast, and after a successful relieveBind they also finish the screen. onDestroy disposes the
 * presenter's subscriptions.
 */
package com.liu.huilebuy.model.relieve

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.liu.huilebuy.R
import com.liu.huilebuy.network.schedules.SchedulerProvider
import com.liu.huilebuy.utils.StatusBarUtil
import com.liu.huilebuy.utils.ToastUtil
import com.liu.huilebuy.view.LoadingDialog
import kotlinx.android.synthetic.main.activity_relieve.*

class RelieveActivity : AppCompatActivity(),RelieveContract.View{

    // Created on first use, so SchedulerProvider.getInstatnce() must be non-null by the first tap or
    // the !! throws.
    private val presenter by lazy {
        RelievePersenter(RelieveModel(),this, SchedulerProvider.getInstatnce()!!
        )
    }

    // Seconds left on the countdown. The runnable decrements it and sets it back to 59 once it
    // reaches zero, so the next request starts from the same value.
    private var mCurrentNum = 59
    private val TIME = 1000L

    private var dialogs:LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relieve)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {

        ivBack.setOnClickListener { finish() }

        tvCode.setOnClickListener {

            if (etMober.text.toString().isEmpty()){
                ToastUtil.showShortToast("请输入手机号")
            }else{
                // The countdown starts one TIME after the tap, whether or not the SMS request
                // succeeds; the button is off from the tap.
                tvCode.postDelayed(mCodeRunnable, TIME)
                tvCode.isEnabled = false
                val fields = hashMapOf<String, String>()
                fields["phone"] = etMober.text.toString()
                presenter.sendSms(fields)
                initDialog()
            }
        }

        tvLogin.setOnClickListener {

            if (etMober.text.toString().isEmpty()){
                ToastUtil.showShortToast("请输入手机号")
            }else if (etVerifica.text.toString().isEmpty()){
                ToastUtil.showShortToast("请输入验证码")
            }else{
                val fields = hashMapOf<String, String>()
                fields["phone"] = etMober.text.toString()
                fields["code"] = etVerifica.text.toString()
                presenter.relieveBind(fields)
                initDialog()
            }

        }

    }

    // Counts down once per TIME until the code can be requested again
    private val mCodeRunnable = object : Runnable {
        override fun run() {
            tvCode.text = mCurrentNum.toString() + "s"
            Log.d("获取验证码", mCurrentNum.toString() + "s")
            // Trace: the first run, one TIME after the tap, shows 59s and leaves 58. The sixtieth
            // run finds 0, so the 0s text is replaced at once and the button is enabled again
            // about 60 seconds after the tap.
            if (mCurrentNum == 0) {
                tvCode.removeCallbacks(this)
                tvCode.isEnabled = true
                tvCode.text = "重新发送"
                mCurrentNum = 59
            } else {
                mCurrentNum--
                tvCode.postDelayed(this, TIME)
                tvCode.isEnabled = false
            }
        }
    }

    override fun relieveBindSuccess() {
        // dialogs is set by initDialog right after each request is sent, so these callbacks expect
        // that call to have run first.
        dialogs!!.dismiss()
        ToastUtil.showShortToast("解绑成功!")
        finish()
    }

    override fun relieveBindFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun sendSmsSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("验证码已发送!")
    }

    override fun sendSmsFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    private fun initDialog(){

        // Each call builds a new dialog and replaces the reference, so the callbacks only dismiss
        // the latest one.
        dialogs = LoadingDialog.Builder(this)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()
        dialogs!!.show()

    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unSubscribe()
    }

}
