package com.liu.huilebuy

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.liu.gtzodiac.model.login.LoginModel
import com.liu.huilebuy.network.NetWorkManager
import com.liu.huilebuy.network.request.Request
import com.liu.huilebuy.utils.SharedPreferencesUtils
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shop.ShopServer

/**
 * Starts a fresh stand-in shop server for each test and points the app at it through
 * Request.HOST / HOST_IMAGE, the setting the app has for its backend.
 */
class ShopServerRule : ExternalResource() {
    lateinit var server: ShopServer

    override fun before() {
        server = ShopServer(0)
        server.start()
        Request.HOST = "http://127.0.0.1:${server.port()}/public/index.php/api/"
        Request.HOST_IMAGE = "http://127.0.0.1:${server.port()}"
        NetWorkManager.getInstance().init()
        SharedPreferencesUtils.clear()
        // FileProvider keeps each authority's roots in a static cache, but every Robolectric test
        // has a data folder of its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    override fun after() {
        server.stop()
    }

    /** Logs in through the app's own model, as LoginPresenter does, so requests carry the token. */
    fun login(member: String = "13812345678", password: String = "123456") {
        val fields = mapOf("name" to member, "password" to password)
        LoginModel().saveCookies(LoginModel().login(fields).blockingFirst().res!!)
    }
}

/** Runs the main looper until [done] holds or the time is up; network results post back to it. */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
    return done()
}

/** Waits for a toast with this text and fails the test when none comes. */
fun expectToast(text: String) {
    idleUntil { ShadowToast.getTextOfLatestToast() == text }
    org.junit.Assert.assertEquals(text, ShadowToast.getTextOfLatestToast())
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.type(vararg fields: Pair<Int, String>) =
    fields.forEach { (id, value) -> findViewById<EditText>(id).setText(value) }

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** A finger pull on a refresh layout: down (towards refresh) or up (towards load-more). */
fun pull(layout: View, down: Boolean) {
    val x = layout.width / 2f
    val from = if (down) 50f else layout.height - 50f
    val to = if (down) from + 400f else from - 400f
    val time = android.os.SystemClock.uptimeMillis()
    for ((action, y) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2,
            MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)) {
        val event = MotionEvent.obtain(time, time, action, x, y, 0)
        layout.dispatchTouchEvent(event)
        event.recycle()
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Whether the stand-in refresh layout still waits in this state ("refreshing" or "loading"). */
fun View.waits(state: String) = javaClass.getDeclaredField(state).apply { isAccessible = true }.getBoolean(this)

/** Clicks a view of the row at this adapter position, after letting the list lay out. */
fun RecyclerView.clickRow(position: Int, id: Int) {
    idleUntil(2_000) { findViewHolderForAdapterPosition(position) != null }
    findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
