/*
 * Shows the address edit screen with a title, a right-hand save text that is made visible, and a
 * delete button that opens a confirmation dialog. onCreate must set the content view before
 * initView runs, because initView finds every view by id in that layout. showDeleteDialog inflates
 * its own layout for the dialog and holds no state after it returns.
 */
package com.liu.huilebuy.model.fragment.personal.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.liu.huilebuy.R
import com.liu.huilebuy.utils.StatusBarUtil

class AddressEditActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_edit)

        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {

        findViewById<ImageButton>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvTitle).text = "编辑地址"

        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvRight).text = "保存"
        findViewById<TextView>(R.id.tvRight).setOnClickListener {
        }

        findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            showDeleteDialog()
        }

    }

    //点击了确认删除按钮提示框
    fun showDeleteDialog(){
        val builder = AlertDialog.Builder(this)
        val view = View.inflate(this, R.layout.delete_addrees_view, null)
        // The dialog is created before the buttons are wired so that both listeners can capture it
        // and dismiss it.
        val dialog = builder.create()
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvCancels).setOnClickListener {
            dialog.dismiss()
        }

        dialog.setView(view)
        // Clears the default window background so only the inflated layout is drawn.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.show()
        // Width is a fixed 800 pixels and height follows the content; these attributes and the
        // gravity are set on the dialog's window after show().
        var attributes = dialog.window!!.attributes
        attributes.width = 800
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window!!.setAttributes(attributes)
        dialog.window!!.setGravity(Gravity.CENTER)
    }

}
