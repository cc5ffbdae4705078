/*
 * Defines the three roles of the home screen's request flow for userSign, the banner list and the
 * notice list. Model returns Observables of Response-wrapped data, and Presenter starts each
 * request. View receives either the unwrapped payload or an error message, with one success and
 * one fail callback per request.
 */
package com.liu.huilebuy.model.fragment.home.contract

import com.liu.huilebuy.model.response.BannerListResponse
import com.liu.huilebuy.model.response.NoticeListResponse
import com.liu.huilebuy.network.response.BasePresenter
import com.liu.huilebuy.network.response.Response
import io.reactivex.Observable

/**
 *Model:Model层请求接口
 *Presenter:Presenter回调逻辑
 *View:Activity/fragment接口
 */
interface HomeContract {
    interface Model {
        fun userSign(): Observable<Response<String>>
        fun bannerList(): Observable<Response<List<BannerListResponse>>>
        fun noticeList(): Observable<Response<List<NoticeListResponse>>>

    }

    interface Presenter : BasePresenter {
        fun userSign()
        fun bannerList()
        fun noticeList()
    }

    //view接口 回调文案
    interface View {
        fun userSignSuccess()
        fun userSignFail(errorMsg: String)
        fun bannerListSuccess(bannerListResponse:List<BannerListResponse>)
        fun bannerListFail(errorMsg: String)
        fun noticeListSuccess(noticeListResponse:List<NoticeListResponse>)
        fun noticeListFail(errorMsg: String)
    }
}
