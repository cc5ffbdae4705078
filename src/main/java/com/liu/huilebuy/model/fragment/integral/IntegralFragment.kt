/*
 * Shows the user's point cards in three tabs: a redeemable list fetched whole, and in-use and
 * expired lists fetched in pages of 20. Tab switches, pull-to-refresh and load-more set page and
 * isRefresh, then call the presenter. Its callbacks close the loading dialog and pass results to
 * setData, which appends them to resultData, the list the adapter was built over. Tapping a card
 * stores its id, unit price and limit, then fetches the balance, which opens a dialog that checks
 * count × price against limit and balance before calling conversionCard.
 */
package com.liu.huilebuy.model.fragment.integral

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.liu.huilebuy.R
import com.liu.huilebuy.model.fragment.integral.adapter.IntegralAdapter
import com.liu.huilebuy.model.fragment.integral.contract.IntegralContract
import com.liu.huilebuy.model.fragment.integral.contract.IntegralModel
import com.liu.huilebuy.model.fragment.integral.contract.IntegralPersenter
import com.liu.huilebuy.model.response.ConversionInfoResponse
import com.liu.huilebuy.model.response.UseCardListResponse
import com.liu.huilebuy.model.response.UseResCardListResponse
import com.liu.huilebuy.network.schedules.SchedulerProvider
import com.liu.huilebuy.utils.ToastUtil
import com.liu.huilebuy.view.LoadingDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.math.BigDecimal

class IntegralFragment : Fragment() ,IntegralContract.View{
    /**
     * Built in initView over resultData, so it stays null until the view exists.
     */
    var integralAdapter:IntegralAdapter?=null
    /**
     * Mirrors the selected tab: 0 redeemable, 1 in use, 2 expired; it chooses which request
     * refresh and load-more send, and setData writes it into every item.
     */
    var type:Int=0
    /**
     * Only cleared and appended to, never reassigned, because the adapter was constructed with
     * this instance.
     */
    var resultData= ArrayList<UseResCardListResponse>()
    /**
     * One-based page number, sent as a string together with the page size "20".
     */
    var page=1
    /**
     * True when the pending response starts a fresh list, false when it is a load-more page; it
     * picks the finish call and whether a failure rolls page back.
     */
    var isRefresh = true
    var remainMoney="" //余额
    /**
     * cardId, beans and limit are copied from the tapped card before the balance request, for the
     * dialog that follows it.
     */
    var cardId=""
    var beans="" //单价
    /**
     * Raw text of the count field, kept as typed.
     */
    var conversion_count="" //兑换次数
    var conversion_money="" //兑换所需金额
    /**
     * Parsed with toInt when confirming, so a non-integer limit throws there.
     */
    var limit="" //购买限制
    /**
     * Every presenter callback dismisses it with !!, so a request must be preceded by initDialog.
     */
    private var dialogs: LoadingDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_integral, container, false)
    }

    /**
     * initView calls requireView(), which needs the view inflated in onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }
    private fun initView(){
        // type starts at 0, so the first request is the redeemable list, matching the tab that is
        // selected first.
        presenter.cardList()
        initDialog()
        requireView().findViewById<ImageButton>(R.id.ivBack).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvTitle).text = "积分卡"
        requireView().findViewById<TabLayout>(R.id.mytab).addTab(requireView().findViewById<TabLayout>(R.id.mytab).newTab().setText("可兑换"))
        requireView().findViewById<TabLayout>(R.id.mytab).addTab(requireView().findViewById<TabLayout>(R.id.mytab).newTab().setText("使用中"))
        requireView().findViewById<TabLayout>(R.id.mytab).addTab(requireView().findViewById<TabLayout>(R.id.mytab).newTab().setText("已过期"))
        // Attached after the three tabs are added, so selecting the first tab on add does not send
        // a second cardList.
        requireView().findViewById<TabLayout>(R.id.mytab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A reply still on its way belongs to the old tab.
                presenter.unSubscribe()
                if (resultData!=null){
                    resultData.clear()
                }
                // Switching to the in-use tab, for example, sends useCardList("1", "20") into an
                // emptied list.
                page=1
                isRefresh=true
                when(tab!!.position){
                    0 ->{
                        presenter.cardList()
                        type=0
                    }
                    1 ->{
                        presenter.useCardList(page.toString(),"20")
                        type=1
                    }
                    2 ->{
                        presenter.expireCardList(page.toString(),"20")
                        type=2
                    }
                }
                // Shown after the request, one loading dialog per tab switch.
                initDialog()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycOrder).isFocusable = false
        integralAdapter= IntegralAdapter(resultData)
        requireView().findViewById<RecyclerView>(R.id.recycOrder).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycOrder).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.recycOrder).adapter = integralAdapter
        integralAdapter!!.setOnItemClickListener(object : IntegralAdapter.OnItemClickListener{
            // position indexes resultData, the same list the adapter draws from.
            override fun onItemClick(position: Int) {
                cardId=resultData[position].id
                beans=resultData[position].beans
                limit=resultData[position].limit
                presenter.conversionInfo()
            }

        })
        // Same reset as a tab switch, but with no unSubscribe and no loading dialog, since the
        // refresh header shows progress.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(layout: RefreshLayout) {
                isRefresh= true
                page=1
                if (resultData!=null){
                    resultData.clear()
                }
                if (type==0){
                    presenter.cardList()
                }else if (type==1){
                    presenter.useCardList(page.toString(),"20")
                }else if (type==2){
                    presenter.expireCardList(page.toString(),"20")
                }
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadmoreListener(object :OnLoadmoreListener{
            override fun onLoadmore(layout: RefreshLayout) {
                // Advanced before the request, e.g. page 1 becomes "2"; finishFail undoes this if
                // the page fails.
                page++
                isRefresh = false
                if (type==0){
                    // The redeemable list arrives whole, so load-more ends at once with no
                    // request.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmoreWithNoMoreData()
                }else if (type==1){
                    presenter.useCardList(page.toString(),"20")
                }else if (type==2){
                    presenter.expireCardList(page.toString(),"20")
                }
            }
        })
    }
    /**
     * Items are tagged with the current type before being appended, then the whole list is rebound
     * with notifyDataSetChanged.
     */
    fun setData(useCardListResponse:List<UseResCardListResponse>){
        for (i in 0 until useCardListResponse.size){
            useCardListResponse[i].type = type.toString()
        }
        resultData.addAll(useCardListResponse)
        if (isRefresh){
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
        }else{
            // A short page marks the end, e.g. 13 items ends load-more for good, while exactly 20
            // lets the user pull again.
            if (useCardListResponse.size<20){
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmoreWithNoMoreData()
            }else{
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmore()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycOrder).adapter!!.notifyDataSetChanged()
    }

    /**
     * An empty first page shows the empty placeholder; an empty load-more page leaves the list and
     * placeholder as they are.
     */
    override fun useCardListSuccess(useCardListResponse: UseCardListResponse) {
        dialogs!!.dismiss()
        setData(useCardListResponse.res)
        if(useCardListResponse.res.size>0){
            requireView().findViewById<LinearLayout>(R.id.notData).visibility = View.GONE
        }else {
            if (isRefresh) {
                requireView().findViewById<LinearLayout>(R.id.notData).visibility = View.VISIBLE
            }
        }
    }

    override fun useCardListFail(errorMsg: String) {
        dialogs!!.dismiss()
        finishFail(errorMsg)
    }

    // A failed page is told, still ends the pull, and the next load-more asks for it again.
    private fun finishFail(errorMsg: String) {
        ToastUtil.showShortToast(errorMsg)
        if (isRefresh) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
        } else {
            // Page 3 failing returns page to 2, so the next pull asks for "3" again.
            page--
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmore()
        }
    }

    /**
     * Same handling as the paged lists, except the response is a plain list rather than wrapped in
     * res.
     */
    override fun cardListSuccess(useCardListResponse: List<UseResCardListResponse>) {
        dialogs!!.dismiss()
        setData(useCardListResponse)
        if(useCardListResponse.size>0){
            requireView().findViewById<LinearLayout>(R.id.notData).visibility = View.GONE
        }else {
            if (isRefresh) {
                requireView().findViewById<LinearLayout>(R.id.notData).visibility = View.VISIBLE
            }
        }

    }

    override fun cardListFail(errorMsg: String) {
        dialogs!!.dismiss()
        finishFail(errorMsg)
    }

    override fun expireCardListSuccess(useCardListResponse: UseCardListResponse) {
        dialogs!!.dismiss()
        setData(useCardListResponse.res)
        if(useCardListResponse.res.size>0){
            requireView().findViewById<LinearLayout>(R.id.notData).visibility = View.GONE
        }else {
            if (isRefresh) {
                requireView().findViewById<LinearLayout>(R.id.notData).visibility = View.VISIBLE
            }
        }
    }

    override fun expireCardListFail(errorMsg: String) {
        dialogs!!.dismiss()
        finishFail(errorMsg)
    }

    /**
     * The card lists are not reloaded after a successful conversion.
     */
    override fun conversionCardSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("兑换成功!")
    }

    override fun conversionCardFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun conversionInfoSuccess(conversionInfoResponse: ConversionInfoResponse) {
        dialogs!!.dismiss()
        // Rounded half up to two places, e.g. 12.5 becomes "12.50", the form shown in the dialog.
        remainMoney  = BigDecimal(conversionInfoResponse.remainMoney).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        showExchangesDialog(remainMoney)
    }

    override fun conversionInfoFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }
    //兑换对话框
    fun showExchangesDialog(str:String){
        val builder = AlertDialog.Builder(context)
        // Each dialog starts with no count, so none from an earlier dialog is sent.
        conversion_count = ""
        conversion_money = "0"
        var dialogView = View.inflate(context,R.layout.exchanges_dialog_view, null)
        dialogView.findViewById<TextView>(R.id.tvSurplus).text = str //余额
        dialogView.findViewById<EditText>(R.id.tvNum).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The amount is count × the card's unit price, e.g. 3 × beans 50 gives "150".
                // beans must parse as an Int, or toInt throws here on every keystroke.
                conversion_count=dialogView.findViewById<EditText>(R.id.tvNum).text.toString()
                // an emptied field counts as zero
                conversion_money=((conversion_count.toIntOrNull() ?: 0) * beans.toInt()).toString()
                dialogView.findViewById<TextView>(R.id.tvAmount).text = conversion_money
            }

        })
        var dialog= builder.create()
        dialogView.findViewById<TextView>(R.id.tvDetermine).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Limit is checked before balance; either failure returns before dismiss, so the
                // dialog stays open for a new count. With limit 5, entering 6 is refused; with
                // beans 50, entering 3 needs 150, refused against a balance of 120.00.
                if ((conversion_count.toIntOrNull() ?: 0)>limit.toInt()){
                    ToastUtil.showShortToast("当前购买数量超出购买限制,请重新输入购买数量!")
                    return
                }
                if (conversion_money.toDouble() > remainMoney.toDouble()){
                    ToastUtil.showShortToast("余额不足!")
                    return
                }
                // The dialog closes without waiting; the outcome arrives through
                // conversionCardSuccess or conversionCardFail.
                presenter.conversionCard(cardId,conversion_count,conversion_money)
                dialog.dismiss()
            }
        })
        dialogView.findViewById<TextView>(R.id.tvCancel).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        // The size is set after show(): width fixed at 800 pixels and height wrapping content, and
        // the transparent window leaves only the layout's own background.
        dialog.setView(dialogView)
        dialog.show()
        val window = dialog.window!!
        val lp = window.attributes
        lp.width = 800
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setGravity(Gravity.CENTER)

    }
    /*----------------加载提示框 --------------*/
    private fun initDialog() {
        dialogs = LoadingDialog.Builder(activity)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()
        dialogs!!.show()
    }
    /**
     * Created on first use in initView with this fragment as its view; getInstatnce()!! throws if
     * the scheduler provider is null.
     */
    private val presenter: IntegralPersenter by lazy {
        IntegralPersenter(
            IntegralModel(),
            this,
            SchedulerProvider.getInstatnce()!!
        )
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Pending responses would otherwise reach callbacks that call requireView() on a destroyed
        // view. A new view asks again from initView.
        presenter.unSubscribe()
    }
}
