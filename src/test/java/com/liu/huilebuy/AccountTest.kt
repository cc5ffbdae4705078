/*
 * Drives the account screens end to end against the server from ShopServerRule: sign-up started
 * from the login screen, unbinding with a texted code, and the login prompt after a 4001 answer.
 * Each test reads codes, tokens and users back from shop.server to check what the server now
 * holds.
 */
package com.liu.huilebuy

import android.os.Looper
import android.widget.TextView
import com.liu.huilebuy.model.activity.MainActivity
import com.liu.huilebuy.model.fragment.personal.activity.SetupActivity
import com.liu.huilebuy.model.login.LoginActivity
import com.liu.huilebuy.model.register.RegisterActivity
import com.liu.huilebuy.model.relieve.RelieveActivity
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
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** Register, unbind (relieve) and the login prompt on errcode 4001. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule val shop = ShopServerRule()


    @Test
    fun registerFromLoginThenLogInAsNewUser() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.llRegister)
        val opened = shadowOf(login).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, opened.component!!.className)
        // The intent captured from the login screen starts RegisterActivity, so the test follows
        // the same path a tap would.
        val register = Robolectric.buildActivity(RegisterActivity::class.java, opened).setup().get()

        // With the phone still empty, the screen refuses before any request is sent.
        register.click(R.id.tvCode)
        expectToast("请输入手机号")
        register.type(R.id.etMober to "13600000001")
        register.click(R.id.tvCode)
        expectToast("验证码已发送!")
        // The code is read from what the server recorded for this number.
        register.type(R.id.etVerifica to shop.server.lastCode("13600000001"))
        register.type(R.id.etPwd to "abc123")
        register.click(R.id.tvLogin)
        expectToast("注册成功!")
        assertTrue(register.isFinishing)

        // The login screen built earlier is still open, so the new account signs in there.
        login.type(R.id.etMober to "13600000001")
        login.type(R.id.etPwd to "abc123")
        login.click(R.id.tvLogin)
        // Login answers asynchronously, so the test idles until the screen finishes and then
        // checks that MainActivity was started.
        assertTrue(idleUntil { login.isFinishing })
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun relieveSendsCodeCountsDownAndUnbinds() {
        shop.login()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.tvRelieve)
        val relieve = Robolectric.buildActivity(RelieveActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()

        relieve.click(R.id.tvLogin)
        expectToast("请输入手机号")
        relieve.type(R.id.etMober to "13812345678")
        relieve.click(R.id.tvLogin)
        expectToast("请输入验证码")

        relieve.click(R.id.tvCode)
        expectToast("验证码已发送!")
        // One second after sending, the first countdown tick has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val tvCode = relieve.findViewById<TextView>(R.id.tvCode)
        assertEquals("59s", tvCode.text.toString())
        assertFalse(tvCode.isEnabled)

        relieve.type(R.id.etVerifica to "000000")
        relieve.click(R.id.tvLogin)
        // A wrong code is refused with the server's message.
        expectToast("验证码错误")
        relieve.type(R.id.etVerifica to shop.server.lastCode("13812345678"))
        relieve.click(R.id.tvLogin)
        expectToast("解绑成功!")
        assertTrue(relieve.isFinishing)
        // Unbinding also clears the user's token on the server.
        assertNull(shop.server.user("13812345678").token)
    }

    @Test
    fun answer4001ShowsLoginDialogWhoseConfirmOpensLogin() {
        // A saved token with no login behind it makes the next request come back 4001.
        SharedPreferencesUtils.saveValue(SharePreferencesContants.TOKEN, "stale-token")
        SharedPreferencesUtils.saveValue(SharePreferencesContants.PHONE, "13812345678")
        Robolectric.buildActivity(SetupActivity::class.java).setup()
        expectToast("用户未登录")
        assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Besides the toast and the dialog, the saved token and phone are both cleared.
        assertEquals("", SharedPreferencesUtils.getString(SharePreferencesContants.TOKEN))
        assertEquals("", SharedPreferencesUtils.getString(SharePreferencesContants.PHONE))
        dialog.onBackPressed()

        // closed with the back key, the next 4001 prompts again
        val again = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        // The second prompt must be a new dialog, not the one closed with the back key.
        assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog().let { it !== dialog && it.isShowing } })
        ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.tvConfirm).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }
}
