/*
 * Covers the real-name screen. A user with the fee unpaid gets a fee dialog that leads to a
 * failing payment. A user marked paid on the server photographs an ID card through CameraActivity,
 * and the card is uploaded, read and submitted. logIn runs before every test, and openReal reaches
 * RealActivity along the same path the personal tab uses. photograph plays both activity results
 * the camera flow needs: the system capture answering CameraActivity, then CameraActivity
 * answering RealActivity.
 */
package com.liu.huilebuy

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.liu.huilebuy.model.activity.MainActivity
import com.liu.huilebuy.model.fragment.personal.activity.RealActivity
import com.liu.huilebuy.model.fragment.personal.contract.PersonalModel
import com.liu.huilebuy.ocr_ui.camera.CameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.io.FileOutputStream

/** The real-name fee stays in force; behind it, camera, upload, OCR and submit. */
@RunWith(RobolectricTestRunner::class)
class RealNameTest {
    @get:Rule val shop = ShopServerRule()
    private val member = "13812345678"

    @Before
    fun logIn() = shop.login()

    /** Opens RealActivity the way the app does: the personal tab's tvReal, once the OCR token came. */
    private fun openReal(): RealActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationBar>(R.id.bottomNavigationBar).selectTab(3)
        // Waits for the real-name prompt on the personal tab; tvCancels dismisses it without
        // starting anything, so tvReal can be tapped next.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.tvCancels).performClick()
        main.click(R.id.tvReal)
        val toReal = shadowOf(main).nextStartedActivityForResult.intent
        // The second read must be null, so tvReal queues exactly one screen for a result.
        assertNull(shadowOf(main).nextStartedActivityForResult)
        val real = Robolectric.buildActivity(RealActivity::class.java, toReal).setup().get()
        // The wait ends only once tvTips carries the fee amount, which the screen fills in after
        // its load.
        assertTrue(idleUntil { real.findViewById<TextView>(R.id.tvTips).text.contains("10.00元手续费") })
        return real
    }

    /** Taps the card and takes a "photo": CameraActivity through the system camera, the file given. */
    private fun photograph(real: RealActivity, photo: (File) -> Unit) {
        real.click(R.id.ivCard)
        val toCamera = shadowOf(real).nextStartedActivityForResult.intent
        assertEquals(CameraActivity::class.java.name, toCamera.component!!.className)
        val camera = Robolectric.buildActivity(CameraActivity::class.java, toCamera).setup().get()
        val capture = shadowOf(camera).nextStartedActivityForResult.intent
        // The photo is written to the outputFilePath that RealActivity gave CameraActivity, before
        // the capture result arrives, so the file exists when CameraActivity answers.
        photo(File(toCamera.getStringExtra("outputFilePath")!!))
        // The capture result carries no data intent; CameraActivity must then finish with
        // RESULT_OK, and its result intent is passed on to RealActivity as the answer to toCamera.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null)
        assertTrue(camera.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        shadowOf(real).receiveResult(toCamera, Activity.RESULT_OK, shadowOf(camera).resultIntent)
    }

    @Test
    fun unpaidFeeGoesToAlipayAndFails() {
        val real = openReal()
        // With the fee unpaid, tapping the card shows the fee dialog instead of starting the
        // camera.
        real.click(R.id.ivCard)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("您需要支付10.00元手续费，方可进行实名认证!", dialog.findViewById<TextView>(R.id.tvCount).text.toString())
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        // Confirming goes to payment, which fails here; no camera starts, the server still has the
        // fee unpaid, and the screen's state stays 2.
        expectToast("支付失败")
        assertNull(shadowOf(real).nextStartedActivityForResult)
        assertFalse(shop.server.user(member).feePaid)
        assertEquals("2", real.state)
    }

    @Test
    fun paidUserPhotographsCardAndIsVerified() {
        // Marks the fee paid directly on the server, so ivCard leads straight to the camera.
        shop.server.user(member).feePaid = true
        val real = openReal()
        photograph(real) { javaClass.getResourceAsStream("/idcard.png")!!.use { card -> it.outputStream().use { out -> card.copyTo(out) } } }
        // Reading the card can be slow, so up to 20 seconds are allowed for the number field; the
        // name field and the uploaded card_img path are checked after it.
        assertTrue(idleUntil(20_000) { real.findViewById<TextView>(R.id.etNumber).text.toString() == "110101199202021234" })
        assertEquals("林小雨", real.findViewById<TextView>(R.id.etName).text.toString())
        assertTrue(idleUntil { real.card_img!!.startsWith("/uploads/") })

        real.click(R.id.tvPreserva)
        expectToast("实名认证成功!")
        assertTrue(real.isFinishing)
        // Read back through PersonalModel, the profile's is_auth is 1 after submitting.
        assertEquals("1", PersonalModel().userInfo().blockingFirst().res!!.userInfo[0].is_auth)
    }

    @Test
    fun unreadablePhotoIsReported() {
        shop.server.user(member).feePaid = true
        val real = openReal()
        photograph(real) { file ->
            val blank = Bitmap.createBitmap(400, 250, Bitmap.Config.ARGB_8888).apply { eraseColor(-1) }
            FileOutputStream(file).use { blank.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        expectToast("信息识别失败,请重新提交!")
        assertEquals("", real.findViewById<TextView>(R.id.etNumber).text.toString())
    }
}
