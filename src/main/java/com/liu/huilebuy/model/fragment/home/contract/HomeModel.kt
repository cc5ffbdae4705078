/*
 * Forwards each HomeContract.Model call to the shared NetWorkManager request object and returns
 * its Observable without subscribing, leaving threading and unwrapping to the presenter.
 */
package com.liu.huilebuy.model.fragment.home.contract

import com.liu.huilebuy.model.response.BannerListResponse
import com.liu.huilebuy.model.response.NoticeListResponse
import com.liu.huilebuy.network.NetWorkManager
import com.liu.huilebuy.network.response.Response
import io.reactivex.Observable

class HomeModel : HomeContract.Model {
    override fun userSign(): Observable<Response<String>> {
        // The request object must already be set; if it is null, the !! throws when this call is
        // made.
        return NetWorkManager.getInstance().request!!.userSign()
    }

    override fun bannerList(): Observable<Response<List<BannerListResponse>>> {
       return NetWorkManager.getInstance().request!!.bannerList()
    }

    override fun noticeList(): Observable<Response<List<NoticeListResponse>>> {
      return NetWorkManager.getInstance().request!!.noticeList()
    }
}
