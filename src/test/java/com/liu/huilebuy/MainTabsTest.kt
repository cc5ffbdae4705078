/*
 * Checks the main screen while logged in as the seeded user: the bottom bar swapping fragments,
 * the home tab's banner, notices, sign-in and refresh, the score-card tab's paging and exchange
 * dialog, and the market tab. openMain logs in before MainActivity is built, so every request
 * carries a token. selectTab switches tabs and returns the one fragment shown in the content
 * frame. Tests read counts and balances both on screen and from shop.server.
 */
package com.liu.huilebuy

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.google.android.material.tabs.TabLayout
import com.liu.huilebuy.model.activity.MainActivity
import com.liu.huilebuy.model.fragment.home.HomeFragment
import com.liu.huilebuy.model.fragment.integral.IntegralFragment
import com.liu.huilebuy.model.fragment.shop.activity.TradOrderActivity
import com.liu.huilebuy.view.TextSwitchView
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** The bottom bar, home, score cards and market, logged in as the seeded user. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    @get:Rule val shop = ShopServerRule()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    @Before
    fun openMain() {
        shop.login()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
    }

    private fun selectTab(position: Int): Fragment {
        main.findViewById<BottomNavigationBar>(R.id.bottomNavigationBar).selectTab(position)
        // Idling the main looper lets the tab switch's work run before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one added, visible fragment with a view sits in the
        // content frame, so a tab switch that left two showing would fail here.
        return main.supportFragmentManager.fragments.single { it.isAdded && !it.isHidden && it.view != null && it.id == R.id.fl_content_activity_main }
    }

    @Test
    fun bottomBarHidesAndShowsFragmentsAndFirstBackWarns() {
        val home = selectTab(0)
        val shopTab = selectTab(1)
        // Switching away hides the old fragment rather than removing it, and going back returns
        // the same instance.
        assertTrue(home.isHidden)
        assertSame(home, selectTab(0))
        assertTrue(shopTab.isHidden)
        // The first back press warns with a toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        expectToast("再按一次退出")

        // recreated, it shows one new home fragment and no restored ones
        val again = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, again.supportFragmentManager.fragments.count { it.id == R.id.fl_content_activity_main })
    }

    @Test
    fun homeShowsBannersNoticesSignsInAndRefreshes() {
        val home = selectTab(0) as HomeFragment
        val view = home.requireView()
        val switcher = view.findViewById<TextSwitchView>(R.id.switcher)
        // Notices load asynchronously, so the test waits for the first title before recording it.
        assertTrue(idleUntil { (switcher.currentView as TextView).text.isNotEmpty() })
        val first = (switcher.currentView as TextView).text.toString()
        val pager = view.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager
        assertEquals(3, pager.adapter!!.count)
        // Four seconds is past TextSwitchView's default still time of 3000 ms, so at least one
        // title change has happened, and the banner has also left page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(pager.currentItem > 0)
        assertTrue((switcher.currentView as TextView).text.toString() != first)

        view.findViewById<View>(R.id.ivNotice).performClick()
        expectToast("签到成功!")
        // After one sign-in, the server holds 110 points for the user; a second sign-in the same
        // day is refused.
        assertEquals("110", shop.server.user("13812345678").point)
        view.findViewById<View>(R.id.ivNotice).performClick()
        expectToast("今日已签到")

        val refresh = view.findViewById<View>(R.id.smartRefresh)
        pull(refresh, down = true)
        // The refresh brings the switcher back to the first title recorded above;
        // TextSwitchView.setResources resets index to 0 whenever it is given titles.
        assertTrue(idleUntil { (switcher.currentView as TextView).text.toString() == first })
        assertTrue(idleUntil { !refresh.waits("refreshing") })
        assertEquals(6, view.findViewById<RecyclerView>(R.id.recycHome).adapter!!.itemCount)
    }

    @Test
    fun scoreCardTabsPageAndExchange() {
        val integral = selectTab(2) as IntegralFragment
        val view = integral.requireView()
        val list = view.findViewById<RecyclerView>(R.id.recycOrder)
        // Tab 0 first shows 6 cards. Tab 1 shows a first page of 20, and loading more after
        // scrolling to the bottom adds 1, giving 21.
        assertTrue(idleUntil { list.adapter!!.itemCount == 6 })
        val tabs = view.findViewById<TabLayout>(R.id.mytab)

        tabs.getTabAt(1)!!.select()
        assertTrue(idleUntil { list.adapter!!.itemCount == 20 })
        val refresh = view.findViewById<ViewGroup>(R.id.smartRefresh)
        // The list is scrolled far past its end first, so the upward pull asks for more.
        refresh.getChildAt(0).scrollTo(0, 100_000)
        pull(refresh, down = false)
        assertTrue(idleUntil { list.adapter!!.itemCount == 21 })

        tabs.getTabAt(2)!!.select()
        // Tab 2 has no cards: the list empties and the notData view shows.
        assertTrue(idleUntil { view.findViewById<View>(R.id.notData).visibility == View.VISIBLE })
        assertEquals(0, list.adapter!!.itemCount)

        tabs.getTabAt(0)!!.select()
        assertTrue(idleUntil { list.adapter!!.itemCount == 6 })
        list.clickRow(0, R.id.tvExchanges)
        assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog shows a balance of 1000.00. Typing 11 gives an amount of 110, which is 10 per
        // card, and the screen refuses it as over the purchase limit.
        assertEquals("1000.00", dialog.findViewById<TextView>(R.id.tvSurplus).text.toString())
        val count = dialog.findViewById<EditText>(R.id.tvNum)
        count.setText("11")
        assertEquals("110", dialog.findViewById<TextView>(R.id.tvAmount).text.toString())
        dialog.findViewById<View>(R.id.tvDetermine).performClick()
        expectToast("当前购买数量超出购买限制,请重新输入购买数量!")
        count.setText("3")
        // With 3 the amount is 30, and the exchange succeeds.
        assertEquals("30", dialog.findViewById<TextView>(R.id.tvAmount).text.toString())
        dialog.findViewById<View>(R.id.tvDetermine).performClick()
        expectToast("兑换成功!")

        tabs.getTabAt(1)!!.select()
        assertTrue(idleUntil { list.adapter!!.itemCount == 20 })
        list.clickRow(0, R.id.tvExchanges)
        assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog() !== dialog })
        // The next dialog shows 1000.00 − 30 = 970.00 left, and the server now holds 22 cards for
        // the user.
        assertEquals("970.00", ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.tvSurplus).text.toString())
        assertEquals("22", shop.server.user("13812345678").cards.size.toString())
        // confirmed with no count typed: nothing from the last dialog is bought again
        tabs.getTabAt(0)!!.select()
        assertTrue(idleUntil { list.adapter!!.itemCount == 6 })
        val last = ShadowAlertDialog.getLatestAlertDialog()
        list.clickRow(0, R.id.tvExchanges)
        assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog() !== last })
        // Confirming with the count field empty is refused with 兑换数量错误, and the card total stays
        // at 22, so the previous dialog's 3 is not reused.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.tvDetermine).performClick()
        expectToast("兑换数量错误")
        assertEquals("22", shop.server.user("13812345678").cards.size.toString())

        // a failed load-more ends, and the page it asked for is asked again next time
        tabs.getTabAt(1)!!.select()
        assertTrue(idleUntil { list.adapter!!.itemCount == 20 })
        // Stopping the server makes the next load-more fail with the connection message.
        shop.server.stop()
        refresh.getChildAt(0).scrollTo(0, 100_000)
        pull(refresh, down = false)
        expectToast("网络连接失败,请检查网络")
        // The load-more indicator must end even on failure. The page stays at 1, so the next
        // load-more asks for the same page again.
        assertTrue(idleUntil { !refresh.waits("loading") })
        assertEquals(1, integral.page)
    }

    @Test
    fun exchangeOverBalanceIsRefused() {
        val integral = selectTab(2) as IntegralFragment
        val list = integral.requireView().findViewById<RecyclerView>(R.id.recycOrder)
        assertTrue(idleUntil { list.adapter!!.itemCount == 6 })
        // Row 5 costs more than the balance, so the exchange is refused and the dialog stays open.
        list.clickRow(5, R.id.tvExchanges)
        assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.tvNum).setText("1")
        dialog.findViewById<View>(R.id.tvDetermine).performClick()
        expectToast("余额不足!")
        assertTrue(dialog.isShowing)
    }

    @Test
    fun marketShowsTitleTabsAndOpensTradeOrders() {
        val view = selectTab(1).requireView()
        assertEquals("市场", view.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The market tab shows the title 市场 and two tabs; tvRight opens TradOrderActivity.
        assertEquals(2, view.findViewById<TabLayout>(R.id.mytab).tabCount)
        view.findViewById<View>(R.id.tvRight).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(TradOrderActivity::class.java.name, opened.component!!.className)
        val orders = Robolectric.buildActivity(TradOrderActivity::class.java, opened).setup().get()
        val refresh = orders.findViewById<View>(R.id.smartRefresh)
        pull(refresh, down = true)
        // A pull-down refresh on the trade orders ends, leaving nothing waiting.
        assertFalse(refresh.waits("refreshing"))
    }
}
