/*
 * Hosts four tab fragments behind a bottom navigation bar and handles a double back press to exit.
 * onCreate builds the bar, registers this activity as its listener, fills the fragment list and
 * shows tab 0. Each tab selection then goes to switchFragment, which hides the current fragment
 * and adds or shows the chosen one in a single transaction. Before state is saved, every attached
 * fragment is removed. A back press ends the process only if it comes within two seconds of the
 * previous one.
 */
package com.liu.huilebuy.model.activity

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.liu.huilebuy.R
import com.liu.huilebuy.model.fragment.home.HomeFragment
import com.liu.huilebuy.model.fragment.integral.IntegralFragment
import com.liu.huilebuy.model.fragment.personal.PersonalFragment
import com.liu.huilebuy.model.fragment.shop.ShopFragment
import com.liu.huilebuy.utils.AcitivityManager
import com.liu.huilebuy.utils.StatusBarUtil
import com.liu.huilebuy.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_main.*

import kotlin.system.exitProcess

class MainActivity : AppCompatActivity(), BottomNavigationBar.OnTabSelectedListener {

    /**
     * The index matches the tab position: 0 home, 1 shop, 2 integral, 3 personal.
     */
    private var fragments: ArrayList<Fragment>? = null
    /**
     * Holds the fragment now shown; it is compared by identity, so selecting the visible tab again
     * starts no transaction.
     */
    private var mCurrentFragment: Fragment? = null
    /**
     * True only during the two seconds after a first back press.
     */
    private var isExit = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        //设置透明状态栏
        StatusBarUtil.setTranslucentStatus(this)
        initBottomBar()

        bottomNavigationBar.setTabSelectedListener(this)

        // Must run before switchFragment, which does nothing while fragments is null or empty.
        initFragment()

        switchFragment(0)



    }

    private fun initBottomBar() {
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED)//设置样式
            .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE)//背景样式
            .setBarBackgroundColor("#FF9600")//背景颜色
            .setInActiveColor("#999999")//未选中时颜色
            .setActiveColor("#FFFFFF")//选中时颜色
            .addItem(
                BottomNavigationItem(R.mipmap.icon_home_hied, "首页").setInactiveIconResource(R.mipmap.icon_home_dis)
            )
            .addItem(
                BottomNavigationItem(R.mipmap.icon_shop_hied, "市场").setInactiveIconResource(R.mipmap.icon_shop_dis)
            )
            .addItem(
                BottomNavigationItem(R.mipmap.icon_integral_hied, "积分卡").setInactiveIconResource(R.mipmap.icon_integral_dis)
            )
            .addItem(BottomNavigationItem(R.mipmap.icon_peronal_hide, "我的").setInactiveIconResource(R.mipmap.icon_peronal_dis))
            .setFirstSelectedPosition(0)
            .initialise()
    }

    /**
     * A second call clears the list and adds four new instances, while mCurrentFragment still
     * points at an old one.
     */
    private fun initFragment() {
        if (fragments != null) {
            fragments!!.clear()
        } else {
            fragments = ArrayList()
        }
        fragments!!.add(HomeFragment())
        fragments!!.add(ShopFragment())
        fragments!!.add(IntegralFragment())
        fragments!!.add(PersonalFragment())
    }

    /**
     * Positions outside 0 to 3 match no branch and change nothing.
     */
    override fun onTabSelected(position: Int) {
        when (position) {
            0 -> switchFragment(0)
            1 -> switchFragment(1)
            2 -> switchFragment(2)
            3 -> switchFragment(3)


        }
    }

    override fun onTabUnselected(position: Int) {

    }

    override fun onTabReselected(position: Int) {

    }



    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // With a first press at 0 ms and a second at 1500 ms, the exit branch runs; a press at
        // 2500 ms counts as a new first press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val handler = Handler()
            // 判断用户是否点击了两次返回键，如果是，则退出应用
            if (isExit) {
                AcitivityManager.instance.clearActivity() // 清除已添加的activity

                exitProcess(0) // 正常退出应用
            } else {
                isExit = true // 将状态量置为true
                ToastUtil.showShortToast("再按一次退出")

                // 2000ms内点击无效，将状态量置为false
                handler.postDelayed(Runnable { isExit = false }, 2000)
            }
        }

        // Returns false for every key, back included, without calling super.
        return false
    }

    private fun switchFragment(position: Int) {
        if (fragments != null && fragments!!.size > 0) {
            // position must be below fragments.size, otherwise the lookup throws.
            val curFragment = fragments!![position]
            if (mCurrentFragment !== curFragment) {
                val beginTransaction = supportFragmentManager.beginTransaction()
                if (mCurrentFragment != null) {
                    beginTransaction.hide(mCurrentFragment!!)
                }
                mCurrentFragment = curFragment
                // The first visit adds the fragment to the container and later visits only show
                // it, so hidden fragments keep their views and state.
                if (!curFragment.isAdded) {
                    beginTransaction.add(R.id.fl_content_activity_main, curFragment)
                } else {
                    beginTransaction.show(curFragment)
                }
                beginTransaction.commit()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) { //清除所有Fragment

        // Removal is queued before super saves state; commitAllowingStateLoss avoids the exception
        // a plain commit throws once state counts as saved.
        val added = supportFragmentManager.fragments
        val beginTransaction = supportFragmentManager.beginTransaction()
        for (i in 0 until added.size) {
            val fragment = added[i]
            beginTransaction.remove(fragment)
        }

        beginTransaction.commitAllowingStateLoss()
        super.onSaveInstanceState(outState)
    }
}
