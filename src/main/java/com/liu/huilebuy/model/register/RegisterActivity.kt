/*
 * Runs the sign-up screen: it checks the phone, code and password fields on screen, passes them as
 * a field map to the presenter, and shows a loading dialog until one of the four View callbacks
 * arrives. Asking for a code also starts a countdown on tvCode that keeps the button disabled
 * until it runs out. The presenter is built on first use with this Activity as its view, and
 * onDestroy disposes its pending requests.
 */
package com.liu.huilebuy.model.register

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.liu.huilebuy.R
import com.liu.huilebuy.network.schedules.SchedulerProvider
import com.liu.huilebuy.utils.StatusBarUtil
import com.liu.huilebuy.utils.ToastUtil
import com.liu.huilebuy.view.LoadingDialog
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : AppCompatActivity(),RegisterContract.View{

    // Built lazily on the first click, so no presenter exists if the user leaves without acting;
    // getInstatnce() must not return null here or this throws.
    private val presenter by lazy {
        RegisterPersenter(RegisterModel(),this, SchedulerProvider.getInstatnce()!!)
    }

    // Countdown shows 59s down to 0s, one tick per TIME, then resets to 59 for the next request.
    private var mCurrentNum = 59
    private val TIME = 1000L

    // Replaced on every initDialog(); each result callback dismisses it with !!, so it has to be
    // set before any result arrives.
    private var dialogs:LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {

        ivBack.setOnClickListener { finish() }
        tvTitle.text = "注册"

        tvCode.setOnClickListener {

            if (etMober.text.toString().isEmpty()){
                ToastUtil.showShortToast("请输入手机号")
            }else{
                // The first tick runs TIME after the click, and ticks then show 59s, 58s and so
                // on. On the 60th tick mCurrentNum is 0, so in that same run the text becomes 重新发送
                // and the button is enabled again, 60 seconds after the click.
                tvCode.postDelayed(mCodeRunnable, TIME)
                tvCode.isEnabled = false
                // Sending a code uses the key phone, while register below sends the number under
                // mobile.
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
            }else if (etPwd.text.toString().isEmpty()){
                ToastUtil.showShortToast("请输入登录密码")
            }else{
                val fields = hashMapOf<String, String>()
                fields["mobile"] = etMober.text.toString()
                fields["pwd"] = etPwd.text.toString()
                fields["code"] = etVerifica.text.toString()
                presenter.register(fields)
                initDialog()
            }

        }

    }

    // Counts down once per TIME until the code can be requested again
    private val mCodeRunnable = object : Runnable {
        override fun run() {
            tvCode.text = mCurrentNum.toString() + "s"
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

    override fun registerSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("注册成功!")
        finish()
    }

    override fun registerFail(errorMsg: String) {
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
