/*
 * Exercises the settings screen and the screens reached from it, with a login before every test:
 * profile display, cache clearing, head picture, nickname, Alipay account, trade password and
 * login password. Each change is checked where it is stored, in the server's user record or
 * through a fresh login, and not only on screen. openSetup waits for the nickname to load and
 * returns the controller, which lets a test pause and resume the same activity. pickPicture plays
 * the chooser and gallery round trip with a 16×16 red PNG written to the app's files folder.
 */
package com.liu.huilebuy

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.liu.gtzodiac.model.login.LoginModel
import com.liu.huilebuy.model.fragment.personal.activity.AlipayActivity
import com.liu.huilebuy.model.fragment.personal.activity.BindingPayActivity
import com.liu.huilebuy.model.fragment.personal.activity.EditNickActivity
import com.liu.huilebuy.model.fragment.personal.activity.ModifyActivity
import com.liu.huilebuy.model.fragment.personal.activity.ModifyLoginActivity
import com.liu.huilebuy.model.fragment.personal.activity.ModifyPayActivity
import com.liu.huilebuy.model.fragment.personal.activity.SetupActivity
import com.liu.huilebuy.model.login.LoginActivity
import com.liu.huilebuy.utils.SharePreferencesContants
import com.liu.huilebuy.utils.SharedPreferencesUtils
import com.liu.huilebuy.view.LoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Settings, nickname, Alipay account, trade and login passwords, as 13812345678. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val shop = ShopServerRule()
    private val member = "13812345678"

    @Before
    fun logIn() = shop.login()


    /**
     * Returns the controller rather than the activity so a test can pause and resume the same
     * instance; the wait lets the profile request finish before any click.
     */
    private fun openSetup() = Robolectric.buildActivity(SetupActivity::class.java).setup().also { controller ->
        assertTrue(idleUntil { controller.get().text(R.id.tvNickName).isNotEmpty() })
    }

    /** Taps [id], picks 相册 in the chooser and hands back a small PNG as the gallery's answer. */
    private fun pickPicture(activity: AppCompatActivity, id: Int) {
        activity.click(id)
        // The chooser is a dialog fragment found by the tag DialogFragments; tvPhoto is the
        // gallery option that starts the request checked next.
        val chooser = activity.supportFragmentManager.findFragmentByTag("DialogFragments")!!
        chooser.requireView().findViewById<View>(R.id.tvPhoto).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // The gallery is asked for with ACTION_GET_CONTENT and request code 188, and the result
        // below is delivered on that same request intent.
        assertEquals(Intent.ACTION_GET_CONTENT to 188, request.intent.action to request.requestCode)
        val png = File(activity.filesDir, "pick.png")
        png.outputStream().use {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Uri.fromFile points at the PNG just written, giving the activity a real file to read and
        // upload.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
    }

    private fun clearCache(setup: Activity) {
        setup.click(R.id.reCache)
        // Clearing only happens after the confirm dialog's tvConfirm is clicked.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.tvConfirm).performClick()
    }

    @Test
    fun setupShowsProfileClearsCacheOpensEntriesAndLogsOut() {
        val setup = openSetup().get()
        assertEquals("测试用户", setup.text(R.id.tvNickName))
        assertNotNull(setup.findViewById<ImageView>(R.id.ivHead).drawable)
        assertEquals("v1.0.0", setup.text(R.id.tvEdition))
        // With an empty cache folder the label reads 0K, and clearing only shows the toast that
        // there is nothing to clear.
        assertEquals("0K", setup.text(R.id.tvCache))
        clearCache(setup)
        expectToast("没有缓存可以清除")

        // A 4096-byte file gives 4096 / 1024 = 4.00KB, shown on a freshly opened settings screen.
        File(setup.cacheDir, "junk.bin").writeBytes(ByteArray(4096))
        val again = openSetup().get()
        assertEquals("4.00KB", again.text(R.id.tvCache))
        clearCache(again)
        expectToast("清除缓存成功")
        // The label returns to 0K possibly one looper pass after the toast, hence the wait.
        assertTrue(idleUntil { again.text(R.id.tvCache) == "0K" })

        // Each click is checked straight away against its own started intent so that the intents
        // stay paired with their clicks.
        for ((id, screen) in listOf(R.id.reAdministra to AlipayActivity::class, R.id.rePay to BindingPayActivity::class,
                R.id.reModify to ModifyActivity::class)) {
            again.click(id)
            assertEquals(screen.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        }
        // Logging out empties the saved token and phone, starts LoginActivity and finishes the
        // settings screen.
        again.click(R.id.tvOutLogin)
        assertEquals("", SharedPreferencesUtils.getString(SharePreferencesContants.TOKEN))
        assertEquals("", SharedPreferencesUtils.getString(SharePreferencesContants.PHONE))
        assertEquals(LoginActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun headPictureIsPickedUploadedAndSetOnTheProfile() {
        val setup = openSetup().get()
        pickPicture(setup, R.id.reHead)
        // The uploaded head path ends up both in the activity's path field and in the user record,
        // and the nickname is left unchanged.
        assertTrue(idleUntil { shop.server.user(member).headImg.startsWith("/uploads/") })
        assertEquals(setup.path, shop.server.user(member).headImg)
        assertEquals("测试用户", shop.server.user(member).nickName)
    }

    @Test
    fun nicknameIsEditedThenShownInSetup() {
        val controller = openSetup()
        val setup = controller.get()
        setup.click(R.id.reNickname)
        val intent = shadowOf(setup).nextStartedActivity
        assertTrue(intent.hasExtra("path"))
        val edit = Robolectric.buildActivity(EditNickActivity::class.java, intent).setup().get()
        // An empty nickname is refused with a toast, and the screen stays open.
        edit.click(R.id.tvRight)
        expectToast("请输入昵称")
        assertFalse(edit.isFinishing)
        edit.type(R.id.etNick to "小明")
        edit.click(R.id.tvRight)
        assertTrue(idleUntil { edit.isFinishing })

        // The new nickname reaches tvNickName only after this pause and resume.
        controller.pause().resume()
        assertTrue(idleUntil { setup.text(R.id.tvNickName) == "小明" })

        // back from the gallery, onActivityResult and onResume each show a loading dialog
        controller.pause()
        // The gallery result is delivered while the activity is paused, so onActivityResult runs
        // before onResume, and each of them starts its own request.
        pickPicture(setup, R.id.reHead)
        controller.resume()
        assertTrue(idleUntil { shop.server.user(member).headImg.startsWith("/uploads/") })
        // Both loading dialogs must be gone once their requests end; one left showing fails the
        // wait.
        assertTrue(idleUntil { ShadowDialog.getShownDialogs().none { it is LoadingDialog && it.isShowing } })
    }

    @Test
    fun alipayAccountIsSavedWithItsQrCodeAndShownAgain() {
        val alipay = Robolectric.buildActivity(AlipayActivity::class.java).setup().get()
        // Saving with the name empty is refused with a toast.
        alipay.click(R.id.tvPreserva)
        expectToast("请输入支付宝姓名")
        pickPicture(alipay, R.id.ivAdd)
        // The QR picture is uploaded before saving, and the server's path for it is kept in
        // aliqrcode.
        assertTrue(idleUntil { alipay.aliqrcode!!.startsWith("/uploads/") })
        alipay.type(R.id.tvAliname to "张三", R.id.tvAliNumber to "zhangsan@example.com")
        alipay.click(R.id.tvPreserva)
        expectToast("设置成功!")
        assertTrue(alipay.isFinishing)
        // The stored account carries the QR path uploaded earlier.
        assertEquals(alipay.aliqrcode, shop.server.user(member).aliqrcode)

        // A new screen loads the saved account back into its fields.
        val again = Robolectric.buildActivity(AlipayActivity::class.java).setup().get()
        assertTrue(idleUntil { again.text(R.id.tvAliname) == "张三" })
        assertEquals("zhangsan@example.com", again.text(R.id.tvAliNumber))
        // saved again with only the name changed, the QR code stays
        again.type(R.id.tvAliname to "李四")
        again.click(R.id.tvPreserva)
        expectToast("设置成功!")
        // After a save that changes only the name, the stored QR path is still the one from the
        // first save.
        assertEquals("李四" to alipay.aliqrcode, shop.server.user(member).run { aliname to aliqrcode })
    }

    @Test
    fun tradePasswordIsSetThenChanged() {
        val bind = Robolectric.buildActivity(BindingPayActivity::class.java).setup().get()
        // Mismatched entries are refused before any request, and the screen stays open.
        bind.type(R.id.etOld to "111111", R.id.etConfirm to "222222")
        bind.click(R.id.tvPreserva)
        expectToast("两次输入的密码不一致")
        assertFalse(bind.isFinishing)
        bind.type(R.id.etConfirm to "111111")
        bind.click(R.id.tvPreserva)
        expectToast("设置成功!")
        assertTrue(bind.isFinishing)

        val modify = Robolectric.buildActivity(ModifyPayActivity::class.java).setup().get()
        // A wrong old password is rejected with a toast and the screen stays open; retrying with
        // the right one then stores 333333 on the server.
        modify.type(R.id.etOld to "999999", R.id.etNew to "333333", R.id.etConfirm to "333333")
        modify.click(R.id.tvPreserva)
        expectToast("原支付密码错误")
        assertFalse(modify.isFinishing)
        modify.type(R.id.etOld to "111111")
        modify.click(R.id.tvPreserva)
        expectToast("修改成功!")
        assertTrue(modify.isFinishing)
        assertEquals("333333", shop.server.user(member).payPassword)
    }

    @Test
    fun loginPasswordChangeReturnsToLoginAndOnlyTheNewOneWorks() {
        val menu = Robolectric.buildActivity(ModifyActivity::class.java).setup().get()
        menu.click(R.id.reModifyLogin)
        // ModifyLoginActivity is built from the intent that the menu's reModifyLogin click
        // started.
        val modify = Robolectric.buildActivity(ModifyLoginActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        modify.type(R.id.etOld to "000000", R.id.etNew to "654321", R.id.etConfirm to "654321")
        modify.click(R.id.tvPreserva)
        expectToast("原密码错误")
        assertFalse(modify.isFinishing)
        modify.type(R.id.etOld to "123456")
        modify.click(R.id.tvPreserva)
        expectToast("修改成功!")
        // A successful change sends the user back to LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(modify).nextStartedActivity.component!!.className)

        fun errcode(password: String) =
            LoginModel().login(mapOf("name" to member, "password" to password)).blockingFirst().errcode
        // Logging in through LoginModel directly returns errcode 0 with the new password and 1
        // with the old one.
        assertEquals(0, errcode("654321"))
        assertEquals(1, errcode("123456"))
    }
}
