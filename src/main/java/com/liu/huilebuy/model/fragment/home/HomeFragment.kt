/*
 * Runs a home screen with an image carousel, a rotating notice line and a two-column grid of six
 * blank placeholder items, fetching data through a presenter that is created on first use. Banner
 * and notice requests go out once the host activity is ready and again each time the fragment is
 * shown after being hidden. Each such round, and each tap on the notice icon, opens a loading
 * dialog. Every success or failure callback from the presenter dismisses the dialog most recently
 * stored.
 */
package com.liu.huilebuy.model.fragment.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.liu.huilebuy.R
import com.liu.huilebuy.model.fragment.home.adapter.HomeAdapter
import com.liu.huilebuy.model.fragment.home.contract.HomeContract
import com.liu.huilebuy.model.fragment.home.contract.HomeModel
import com.liu.huilebuy.model.fragment.home.contract.HomePresenter
import com.liu.huilebuy.model.response.BannerListResponse
import com.liu.huilebuy.model.response.NoticeListResponse
import com.liu.huilebuy.network.request.Request
import com.liu.huilebuy.network.schedules.SchedulerProvider
import com.liu.huilebuy.utils.ToastUtil
import com.liu.huilebuy.view.GlideImageLoader
import com.liu.huilebuy.view.LoadingDialog
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : Fragment(), HomeContract.View {

    private var dialogs: LoadingDialog? = null
    // Built lazily so the fragment exists before it is handed in as the view; the `!!` throws if
    // no scheduler instance is returned.
    private val presenter by lazy {
        HomePresenter(
            HomeModel(),
            this,
            SchedulerProvider.getInstatnce()!!
        )
    }
    var homeAdapter: HomeAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads only on becoming visible again; being hidden changes nothing.
        if (!hidden) {
            presenter.bannerList()
            presenter.noticeList()
            initDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Filling the placeholders first means the adapter sees six entries from its first layout.
        setData()
        initView()
    }

    private fun initView() {
        presenter.bannerList()
        presenter.noticeList()
        initDialog()
        ivNotice.setOnClickListener {
            presenter.userSign()
            initDialog()
        }

        recycHome.isFocusable = false
        homeAdapter = HomeAdapter(resultData)
        recycHome.layoutManager = GridLayoutManager(activity, 2)
        recycHome.isNestedScrollingEnabled = false
        recycHome.adapter = homeAdapter
        homeAdapter!!.setOnItemClickListener(object : HomeAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {

            }
        })
        // Pull-to-refresh reloads only the notices, not the banner. The grid gets its placeholders
        // back at once; the notices' answer ends the pull.
        smartRefresh.setOnRefreshListener {
            // Clearing before refilling keeps the grid at six items; without it each pull would
            // add six more, giving 12, 18 and so on.
            resultData.clear()
            setData()
            homeAdapter!!.notifyDataSetChanged()
            presenter.noticeList()
        }
        smartRefresh.setOnLoadmoreListener {
            // There is nothing to page in, so a load-more gesture ends at once and is marked as
            // having no more data.
            smartRefresh.finishLoadmoreWithNoMoreData()
        }
    }

    var resultData: ArrayList<String> = arrayListOf()
    // Appends six empty strings on every call, so callers must clear the list first to keep the
    // count at six.
    fun setData() {
        for (i in 0 until 6) {
            resultData.add("")
        }
    }

    override fun userSignSuccess() {
        // Assumes initDialog has already run; a null dialog here would throw.
        dialogs!!.dismiss()
        ToastUtil.showShortToast("签到成功!")
    }

    override fun userSignFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun bannerListSuccess(bannerListResponse: List<BannerListResponse>) {
        dialogs!!.dismiss()
        val list = mutableListOf<String>()
        bannerListResponse.forEach {
            // Each banner's image path is appended to the image host to form the full address the
            // loader fetches.
            list.add(Request.HOST_IMAGE+it.image)
        }
        banner.setBannerStyle(1)
        banner.setImageLoader(GlideImageLoader())
        banner.setImages(list)
            .setOnBannerListener {
            }
        banner.setBannerAnimation(Transformer.DepthPage)
        banner.isAutoPlay(true)
        banner.setIndicatorGravity(6)
        banner.start()
    }

    override fun bannerListFail(errorMsg: String) {
        dialogs!!.dismiss()
    }

    // Holds three nulls until the first notice success replaces it with an array sized to the
    // response, so five notices give five titles.
    var mRes: Array<String?> = arrayOfNulls<String>(3)
    override fun noticeListSuccess(noticeListResponse: List<NoticeListResponse>) {
        dialogs!!.dismiss()
        smartRefresh.finishRefresh()
        mRes = arrayOfNulls<String>(noticeListResponse.size)
        for (i in 0 until noticeListResponse.size) {
            mRes[i] = noticeListResponse[i].title
        }
        switcher.setResources(mRes)
        switcher.setTextStillTime(3000)
    }

    override fun noticeListFail(errorMsg: String) {
        dialogs!!.dismiss()
        // A failure must still end the pull, or the refresh indicator would stay showing.
        smartRefresh.finishRefresh()
    }

    private fun initDialog() {
        // Each call builds and shows a new dialog and overwrites the field, so callbacks can
        // dismiss only the latest one; back can cancel it, an outside touch cannot.
        dialogs = LoadingDialog.Builder(activity)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the presenter's work once the fragment is destroyed.
        presenter.unSubscribe()
    }
}
