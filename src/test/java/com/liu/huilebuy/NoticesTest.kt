package com.liu.huilebuy

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.liu.huilebuy.model.fragment.personal.activity.CationActivity
import com.liu.huilebuy.model.fragment.personal.activity.SystemDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The system notices list, its refresh, and the notice screen a row opens. The server seeds
 * three notices and has no way to empty them, so the empty-list placeholder is not reached here.
 */
@RunWith(RobolectricTestRunner::class)
class NoticesTest {
    @get:Rule val shop = ShopServerRule()

    @Test
    fun noticesListRefreshAndOpenOne() {
        val cation = Robolectric.buildActivity(CationActivity::class.java).setup().get()
        val list = cation.findViewById<RecyclerView>(R.id.recycCulture)
        assertTrue(idleUntil { list.adapter!!.itemCount == 3 })

        var reloads = 0
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { reloads++ }
        })
        val refresh = cation.findViewById<View>(R.id.smartRefreshs)
        pull(refresh, down = true)
        assertTrue(idleUntil { reloads == 2 }) // the cleared list, then the new page
        assertEquals(3, list.adapter!!.itemCount)

        idleUntil(2_000) { list.findViewHolderForAdapterPosition(1) != null }
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        val date = row.findViewById<TextView>(R.id.tvDate).text.toString()
        row.performClick()
        val opened = shadowOf(cation).nextStartedActivity
        assertEquals(SystemDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals("积分卡兑换说明", opened.getStringExtra("title"))
        assertEquals("积分卡按天释放积分，到期后自动失效。", opened.getStringExtra("content"))
        assertEquals(date, opened.getStringExtra("create_time"))
        assertTrue(date.isNotEmpty())

        val details = Robolectric.buildActivity(SystemDetailsActivity::class.java, opened).setup().get()
        assertEquals("积分卡按天释放积分，到期后自动失效。", details.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals(date, details.findViewById<TextView>(R.id.tvDate).text.toString())

        // a failed refresh ends, and leaves no row standing for data that is gone
        shop.server.stop()
        pull(refresh, down = true)
        assertTrue(idleUntil { !refresh.waits("refreshing") })
        assertTrue(idleUntil(2_000) { list.findViewHolderForAdapterPosition(0) == null })
    }
}
