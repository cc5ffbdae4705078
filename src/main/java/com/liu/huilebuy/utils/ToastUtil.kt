/*
 * Shows short toasts through one shared Toast built from the application context, and for code
 * 4001 shows a login prompt dialog over the top activity. Each show method reuses the cached
 * toast, so later calls change only its text. showLogin posts to the main looper, then
 * showNormalDialog wipes the stored token and phone, opens the dialog and clears isBuilder until
 * the dialog closes.
 */
package com.liu.huilebuy.utils

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.liu.huilebuy.R
import com.liu.huilebuy.application.MyApplication
import com.liu.huilebuy.model.login.LoginActivity

object ToastUtil {
    /**
     * Created on the first show call and then shared by all three show methods.
     */
    private  var toast: Toast? = null

    /**
     * Stays false while a login dialog is open, so repeated 4001 codes show only one dialog;
     * confirm, cancel, the back key or an outside touch sets it back.
     */
    private var isBuilder: Boolean=true

    /**
     * 显示短toast
     */
    fun showShortToast(msg: String) {
        MyApplication.instance?.run {
            if (toast == null) {
                toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
            } else {
                toast?.setText(msg)
            }
            toast?.show()
        }

    }

    /**
     * 中间位置显示短toast
     */
    fun showShortToastCenter(msg: String) {
        MyApplication.instance?.run {
            if (toast == null) {
                toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT).apply {
                    setGravity(Gravity.CENTER, 0, 0)
                }
            } else {
                // The reused toast keeps the gravity it was created with: if showShortToastTop ran
                // first, this call still shows at the top.
                toast?.setText(msg)
            }

            toast?.show()
        }

    }

    /**
     * 顶部位置显示短toast
     */
    fun showShortToastTop(msg: String) {
        MyApplication.instance?.run {
            if (toast == null) {
                toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT).apply {
                    setGravity(Gravity.TOP, 0, 0)
                }
            } else {
                toast?.setText(msg)
            }

            toast?.show()
        }
    }

    /**
     * 判断code==4001时 就提示并引导登录
     */
    fun showLogin(code: Int) {
        MyApplication.instance?.run {

            // Posting lets showLogin be called from any thread while the toast and dialog are
            // built on the main thread.
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    // The toast and dialog are shown on the main thread, one call after another,
                    // so isBuilder is read and set there alone.
                    if (code == 4001) {
                        // A second 4001 while the dialog is open finds isBuilder false and shows
                        // nothing, not even the toast.
                        if (isBuilder) {
                            showShortToast("用户未登录")
                            //当前Activity
                            showNormalDialog(AcitivityManager.instance.getTopActivity())
                        }
                    }
                }

            })
        }

    }

    //引导登录对话框
    fun showNormalDialog(context: Context) {
        //清除token
        SharedPreferencesUtils.saveValue(SharePreferencesContants.TOKEN,"")
        // Token and phone are overwritten before the dialog appears, whichever button is pressed
        // later.
        SharedPreferencesUtils.saveValue(SharePreferencesContants.PHONE,"")
        val builder = AlertDialog.Builder(context)
        val view = View.inflate(context, R.layout.login_dialog_view, null)
        val dialog = builder.create()
        isBuilder=false
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            context.run {

                // The context passed in is the top activity, which starts LoginActivity before the
                // dialog closes.
                startActivity(Intent(context, LoginActivity::class.java))
                dialog.dismiss()//对话框消失
                isBuilder=true
            }
        }
        view.findViewById<TextView>(R.id.tvCancels).setOnClickListener{
            dialog.dismiss()//对话框消失
            isBuilder=true

        }
        // Covers the back key and outside touch, which cancel the dialog; dismiss() from the
        // buttons does not call this listener, so they reset isBuilder themselves.
        dialog.setOnCancelListener { isBuilder=true }
        dialog.setView(view)
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.show()

    }
}
