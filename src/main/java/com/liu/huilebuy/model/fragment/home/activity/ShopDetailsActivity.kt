/*
 * Shows a product detail page with a top bar that fades in on scroll and a quantity counter.
 * onCreate hides the top bar at zero alpha, then initView attaches a scroll listener that sets the
 * bar's alpha from the scroll offset. The plus and minus buttons change shopNum and its label
 * together.
 */
package com.liu.huilebuy.model.fragment.home.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.liu.huilebuy.R
import com.liu.huilebuy.utils.StatusBarUtil
import com.liu.huilebuy.utils.UtilityClass
import com.liu.huilebuy.view.MyScrollView
import kotlinx.android.synthetic.main.activity_shop_details.*

class ShopDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_details)

        StatusBarUtil.setTranslucentStatus(this)
        mScrollView.smoothScrollTo(0, Int.MAX_VALUE);
        // The bar stays invisible until a scroll event sets its alpha through UtilityClass.shade.
        top_back.alpha = 0f

        initView()
    }

    private fun initView(){

        ivShopBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        mScrollView.setOnScrollListener(object : MyScrollView.OnScrollListener {
            override fun onScroll(scrollY: Int) {

                top_back.alpha =  UtilityClass.shade(scrollY)
            }
        })

        itemChlidClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The count cannot go below zero: from the starting 1, one press gives 0, and
                // further presses leave it at 0.
                if (shopNum == 0){
                    return
                }
                shopNum -= 1
                itemChlidNum.text = shopNum.toString()
            }
        })

        itemChlidAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                shopNum += 1
                itemChlidNum.text = shopNum.toString()
            }
        })
    }

    private var shopNum = 1
}
