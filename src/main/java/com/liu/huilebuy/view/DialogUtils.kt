package com.liu.huilebuy.view

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.liu.huilebuy.R
import com.liu.huilebuy.application.MyApplication
import com.liu.huilebuy.model.fragment.personal.activity.RealActivity
import com.liu.huilebuy.model.login.LoginActivity
import com.liu.huilebuy.utils.AcitivityManager
import com.liu.huilebuy.utils.SharePreferencesContants
import com.liu.huilebuy.utils.SharedPreferencesUtils
import com.liu.huilebuy.utils.ToastUtil

object DialogUtils {

    /**
     * False while the login dialog is open. Its two buttons, the back key or an outside touch set
     * it back to true, so later 4001 codes show neither toast nor dialog until it is closed.
     */
    private var isBuilder = true

    /**
     * 未登录操作提醒
     */
    fun showLogin(code: Int) {
        if (MyApplication.instance != null) {
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    // The toast and dialog are shown on the main thread, one call after another,
                    // so isBuilder is read and set there alone.
                    if (code == 4001) {//用户未登录
                        if (isBuilder) {
                            ToastUtil.showShortToast("用户未登录")
                            showNormalDialog(AcitivityManager.instance.getTopActivity())
                        }
                    }
                }

            })
        }

    }

    /**
     * 登录操作提醒
     */
    fun showNormalDialog(context: Context) {
        //1.设置登陆的时候用户退出
        // Token and phone are cleared before the dialog appears, so the user counts as logged out
        // even after tapping cancel.
        SharedPreferencesUtils.saveValue(SharePreferencesContants.TOKEN, "")
        SharedPreferencesUtils.saveValue(SharePreferencesContants.PHONE, "")

        /*
        弹出消息提醒的弹窗
         */
        val builder = AlertDialog.Builder(context)
        val view = View.inflate(context, R.layout.login_dialog_view, null)
        val dialog = builder.create()
        // Set before show() so that any call from showLogin in the meantime skips the toast and
        // dialog.
        isBuilder = false
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            context.startActivity(Intent(context, LoginActivity::class.java))
            dialog.dismiss()
            isBuilder = true
        }
        view.findViewById<TextView>(R.id.tvCancels).setOnClickListener {
            dialog.dismiss()
            isBuilder = true
        }
        dialog.setOnCancelListener { isBuilder = true }
        dialog.setView(view)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        // Size changes are applied after show(): the width is fixed at 800 pixels and the height
        // wraps the content.
        val window = dialog.window!!
        val params = window.attributes
        params.width = 800
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.setGravity(Gravity.CENTER)
    }

    /**
     * Reuses the login layout with a new message and leaves isBuilder and the stored token
     * untouched.
     */
    fun showIsRealDialog(context: Context, is_auth: String) {
        val builder = AlertDialog.Builder(context)
        val view = View.inflate(context, R.layout.login_dialog_view, null)
        view.findViewById<TextView>(R.id.tvCount).text = "您尚未实名认证，请前往进行实名认证!"
        val dialog = builder.create()

        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            context.startActivity(Intent(context, RealActivity::class.java).putExtra("is_auth", is_auth))
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvCancels).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setView(view)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        val window = dialog.window!!
        val params = window.attributes
        params.width = 800
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.setGravity(Gravity.CENTER)
    }

}
