/*
 * Login screen that checks the username and password fields, sends them through the presenter and
 * shows a loading dialog until the presenter calls back loginSuccess or loginFail. Success opens
 * MainActivity and finishes this screen; failure only dismisses the dialog and toasts the message.
 * It also links to RelieveActivity and RegisterActivity, handles a two-press back exit and
 * disposes the presenter's subscriptions in onDestroy.
 */
package com.liu.huilebuy.model.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.liu.gtzodiac.model.login.LoginModel
import com.liu.huilebuy.R
import com.liu.huilebuy.model.activity.MainActivity
import com.liu.huilebuy.model.register.RegisterActivity
import com.liu.huilebuy.model.relieve.RelieveActivity
import com.liu.huilebuy.network.schedules.SchedulerProvider
import com.liu.huilebuy.utils.AcitivityManager
import com.liu.huilebuy.utils.StatusBarUtil
import com.liu.huilebuy.utils.ToastUtil
import com.liu.huilebuy.view.LoadingDialog

import kotlin.system.exitProcess

class LoginActivity : AppCompatActivity(), LoginContarct.View {

    /**
     * Built on first use, which is the first valid login tap, or onDestroy if no login was tried.
     */
    private val presenter: LoginPresenter by lazy {//登录
        LoginPresenter(LoginModel(), this, SchedulerProvider.getInstatnce()!!)
    }

    private var isExit: Boolean = false//是否退出
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvRelieve).setOnClickListener {
            startActivity(Intent(this, RelieveActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.llRegister).setOnClickListener {//注册
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        findViewById<TextView>(R.id.tvLogin).setOnClickListener {//登录
            // The username is checked before the password, so with both empty only the username
            // toast appears. Only empty strings are rejected; whitespace passes.
            if (findViewById<EditText>(R.id.etMober).text.toString().isEmpty()) {
                ToastUtil.showShortToast("请输入用户名")
            } else if (findViewById<EditText>(R.id.etPwd).text.toString().isEmpty()) {
                ToastUtil.showShortToast("请输入登录密码")
            } else {
                // The map keys "name" and "password" are what reach LoginModel.login through the
                // presenter.
                val map = HashMap<String, String>()
                map["name"] = findViewById<EditText>(R.id.etMober).text.toString()
                map["password"] = findViewById<EditText>(R.id.etPwd).text.toString()
                presenter.login(map)
                initDialog()
            }
        }
    }

    private var dialogs: LoadingDialog? = null
    private fun initDialog() {//弹窗
        dialogs = LoadingDialog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false)
                .create()
        dialogs!!.show()
    }

    override fun loginSuccess() {//登陆成功
        dialogs!!.dismiss()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun loginFail(errorMsg: String) {//登陆失败
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    /**
     * The first back press sets isExit and posts a reset after 2000 ms, and a second press inside
     * that window clears the tracked activities and ends the process. For example, presses at 0 s
     * and 1.5 s exit, while presses at 0 s and 2.5 s only toast twice.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {//退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val handler = Handler()
            if (isExit) {
                AcitivityManager.instance.clearActivity()
                exitProcess(0)
            } else {
                isExit = true
                ToastUtil.showShortToast("再按一次退出")
                handler.postDelayed({ isExit = false }, 2000)
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unSubscribe()
    }
}
