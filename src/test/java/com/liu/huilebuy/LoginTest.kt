/*
 * Covers logging in: a seeded user reaching MainActivity with phone and token saved, a wrong
 * password, empty fields refused on screen, a stopped server, and a request sent without logging
 * in. typeAndLogin builds a fresh LoginActivity each time, so no state carries over between
 * attempts.
 */
package com.liu.huilebuy

import com.liu.huilebuy.model.activity.MainActivity
import com.liu.huilebuy.model.login.LoginActivity
import com.liu.huilebuy.network.NetWorkManager
import com.liu.huilebuy.utils.SharePreferencesContants
import com.liu.huilebuy.utils.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Against the stand-in server: log in, the refusals before any request, a wrong password. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule val shop = ShopServerRule()

    private fun typeAndLogin(member: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.type(R.id.etMober to member, R.id.etPwd to password)
        activity.click(R.id.tvLogin)
        return activity
    }

    @Test
    fun seededUserLogsInToMainWithTokenSaved() {
        val activity = typeAndLogin("13812345678", "123456")
        assertTrue(idleUntil { activity.isFinishing })
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("13812345678", SharedPreferencesUtils.getString(SharePreferencesContants.PHONE))
        // The saved token must equal the one the server issued to this user.
        assertEquals(shop.server.user("13812345678").token, SharedPreferencesUtils.getString(SharePreferencesContants.TOKEN))
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        val activity = typeAndLogin("13812345678", "654321")
        // The server's own message is shown, and the screen neither finishes nor starts another.
        expectToast("账号或密码错误")
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun emptyFieldsAreRefusedOnScreen() {
        typeAndLogin("", "123456")
        expectToast("请输入用户名")
        typeAndLogin("13812345678", "")
        expectToast("请输入登录密码")
    }

    @Test
    fun unreachableServerShowsReadableMessage() {
        // With the server stopped the request cannot connect, and the toast matches the
        // IOException branch of CustomException.
        shop.server.stop()
        typeAndLogin("13812345678", "123456")
        expectToast("网络连接失败,请检查网络")
    }

    @Test
    fun requestWithoutTokenIsAnswered4001() {
        // No login happens in this test, so the request goes out without a saved token;
        // blockingFirst waits on the test thread for the answer.
        val answer = NetWorkManager.getInstance().request!!.userInfo().blockingFirst()
        assertEquals(4001, answer.errcode)
        assertEquals("用户未登录", answer.msg)
    }
}
