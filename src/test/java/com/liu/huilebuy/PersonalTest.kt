/*
 * Drives the personal tab and the bill, team and invitation screens under Robolectric, against the
 * per-test server that ShopServerRule starts. Tests that need a token log in through it first.
 * Each test builds an activity and runs the main looper with idleUntil until network results land.
 * It then checks views, started intents, toasts or the server's own state. Screens a click starts
 * are read through opened, which takes the next started intent off the activity's shadow, so
 * checks must follow clicks in the same order. The failure paths stop the server partway through
 * and then assert that the refresh layout leaves its waiting state.
 */
package com.liu.huilebuy

import android.Manifest
import android.app.Activity
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.liu.huilebuy.model.activity.MainActivity
import com.liu.huilebuy.model.fragment.personal.PersonalFragment
import com.liu.huilebuy.model.fragment.integral.contract.IntegralModel
import com.liu.huilebuy.model.fragment.personal.activity.BillListActivity
import com.liu.huilebuy.model.fragment.personal.activity.InvitationActivity
import com.liu.huilebuy.model.fragment.personal.activity.RealActivity
import com.liu.huilebuy.model.fragment.personal.activity.SetupActivity
import com.liu.huilebuy.model.fragment.personal.activity.TeamActivity
import com.liu.huilebuy.network.request.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The personal tab, bills, team and invitation QR code; logged in as 13812345678. */
@RunWith(RobolectricTestRunner::class)
class PersonalTest {
    @get:Rule val shop = ShopServerRule()

    /**
     * Each call removes the intent it returns from the shadow's queue, so a click that starts a
     * screen must be matched by exactly one call, in order.
     */
    private fun opened(activity: Activity) = shadowOf(activity).nextStartedActivity

    @Test
    fun personalTabShowsProfileAsksForRealNameAndOpensItsScreens() {
        shop.login()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationBar>(R.id.bottomNavigationBar).selectTab(3)
        // The lambda never holds, so this just runs the main looper for the full second, letting
        // the fragment's first requests land before its view is looked up.
        idleUntil(1_000) { false }
        // single fails the test unless exactly one PersonalFragment is attached after switching to
        // tab index 3.
        val view = main.supportFragmentManager.fragments.single { it is PersonalFragment }.requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        assertTrue(idleUntil { text(R.id.tvNick) == "测试用户" })
        // The expected strings follow the order of the ids mapped below; the phone field is
        // checked in its masked form, with the middle four digits starred.
        assertEquals(listOf("138****5678", "1", "经验值：3.46", "13%", "1000.00", "100"),
            listOf(R.id.tvPhone, R.id.tvRank, R.id.tvActive, R.id.tvSpeed, R.id.tvLohas, R.id.tvIntegral).map { text(it) })

        // With a profile not yet verified, opening the tab shows the real-name prompt; confirming
        // it must start RealActivity, read off the queue before the clicks below add more intents.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.tvCount).text.startsWith("您尚未实名认证"))
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals(RealActivity::class.java.name, opened(main).component!!.className)

        view.findViewById<View>(R.id.tvAllOrder).performClick()
        // This entry only toasts and starts nothing, so the next opened call still returns the
        // invitation intent.
        expectToast("即将开放,敬请期待!")
        view.findViewById<View>(R.id.tvInvitation).performClick()
        // The invitation screen receives the member under the extra member, the same extra the QR
        // test below supplies by hand.
        assertEquals("13812345678", opened(main).getStringExtra("member"))
        // Each click is checked straight away against its own started intent, so an entry that
        // opens nothing fails at that entry instead of shifting every later check.
        for ((id, screen) in listOf(R.id.ivSetup to SetupActivity::class, R.id.tvTeam to TeamActivity::class,
                R.id.tvBillDetails to BillListActivity::class, R.id.tvReal to RealActivity::class)) {
            view.findViewById<View>(id).performClick()
            assertEquals(screen.java.name, opened(main).component!!.className)
        }
    }

    @Test
    fun billListPagesIncomeThenShowsExpenses() {
        shop.login()
        val bills = Robolectric.buildActivity(BillListActivity::class.java).setup().get()
        val list = bills.findViewById<RecyclerView>(R.id.recycBill)
        // The first page holds 20 rows; the load-more below must add a second page of 5.
        assertTrue(idleUntil { list.adapter!!.itemCount == 20 })
        idleUntil(2_000) { list.findViewHolderForAdapterPosition(0) != null }
        val firstRow = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("+40.00", firstRow.findViewById<TextView>(R.id.tvAccount).text.toString())
        val refresh = bills.findViewById<ViewGroup>(R.id.smartRefresh)
        // Scrolls the content child far past its end so the layout treats the list as being at its
        // bottom and lets an upward pull start load-more.
        refresh.getChildAt(0).scrollTo(0, 100_000)
        pull(refresh, down = false)
        assertTrue(idleUntil { list.adapter!!.itemCount == 25 })

        bills.click(R.id.tvWhole)
        // With no expenses yet, the reloaded list is empty and the notData placeholder becomes
        // visible.
        assertTrue(idleUntil { bills.findViewById<View>(R.id.notData).visibility == View.VISIBLE })
        assertEquals(0, list.adapter!!.itemCount)

        // Converts a card through IntegralModel directly against the server, creating one expense
        // of 20; the next tap on tvWhole reloads and shows it as a single -20.00 row.
        assertEquals(0, IntegralModel().conversionCard("1", "2", "20").blockingFirst().errcode)
        bills.click(R.id.tvWhole)
        assertTrue(idleUntil { list.adapter!!.itemCount == 1 })
        assertEquals(View.GONE, bills.findViewById<View>(R.id.notData).visibility)
        idleUntil(2_000) { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("-20.00", row.findViewById<TextView>(R.id.tvAccount).text.toString())

        // a failed load-more ends, and the page it asked for is asked again next time
        shop.server.stop()
        pull(refresh, down = false)
        expectToast("网络连接失败,请检查网络")
        // waits reads the layout's private loading flag by reflection; it must be false once the
        // failed request has been handled.
        assertFalse(refresh.waits("loading"))
        // The expense list was reloaded at page 1, so a value of 2 here would mean the failed
        // request had moved the counter on.
        assertEquals(1, bills.page)
    }

    @Test
    fun teamShowsCountsAndDirectMembers() {
        shop.login()
        val team = Robolectric.buildActivity(TeamActivity::class.java).setup().get()
        val list = team.findViewById<RecyclerView>(R.id.recycTeam)
        // The list shows two direct members; the header counts checked next come from the same
        // load.
        assertTrue(idleUntil { list.adapter!!.itemCount == 2 })
        assertEquals(listOf("3", "2", "3", "已实名：1"),
            listOf(R.id.tvGroupCount, R.id.tvRecommend, R.id.tvTeam, R.id.tvDirectAlready).map { team.text(it) })
        idleUntil(2_000) { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // In team rows, tvRank holds the member's phone and tvPhone holds the team size.
        assertEquals("13900000001", row.findViewById<TextView>(R.id.tvRank).text.toString())
        assertEquals("团队人数：1", row.findViewById<TextView>(R.id.tvPhone).text.toString())

        shop.server.stop()
        val refresh = team.findViewById<View>(R.id.smartRefresh)
        pull(refresh, down = true)
        expectToast("网络连接失败,请检查网络")
        // After the failure toast the layout must not stay in its refreshing state.
        assertFalse(refresh.waits("refreshing"))
    }

    @Test
    fun invitationQrCodeHoldsLinkAndIsSavedOnceStorageIsAllowed() {
        // No login is needed here; the screen builds its code from the member extra alone.
        val intent = android.content.Intent().putExtra("member", "13812345678")
        val invitation = Robolectric.buildActivity(InvitationActivity::class.java, intent).setup().get()
        // The activity keeps the generated QR bitmap in a field; its pixels are decoded with ZXing
        // to check what the code really holds.
        val bitmap = invitation.bitmap!!
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // The expected link is built on Request.HOST_IMAGE, which ShopServerRule points at the
        // local server, with the member as uuid.
        assertEquals(Request.HOST_IMAGE + "/h5/#/?uuid=13812345678",
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)

        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // listFiles returns null when the folder does not exist, and that case counts as 0 saved
        // files.
        fun saved() = pictures.listFiles { f -> f.name.endsWith(".jpg") }?.size ?: 0
        fun tapAndConfirm() {
            invitation.click(R.id.ivCode)
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("保存二维码到相册", dialog.findViewById<TextView>(R.id.tvCount).text.toString())
            dialog.findViewById<View>(R.id.tvConfirm).performClick()
            // Confirming closes the dialog whether or not a file gets written.
            assertTrue(!dialog.isShowing)
        }
        tapAndConfirm()
        // Without the grant, confirming only requests WRITE_EXTERNAL_STORAGE and writes no file.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(invitation).lastRequestedPermission.requestedPermissions.single())
        assertEquals(0, saved())

        // Once the permission is granted, the same tap and confirm writes exactly one .jpg to
        // Pictures.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tapAndConfirm()
        assertEquals(1, saved())
    }
}
