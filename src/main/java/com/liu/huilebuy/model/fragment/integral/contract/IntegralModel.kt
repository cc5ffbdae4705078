package com.liu.huilebuy.model.fragment.integral.contract

import com.liu.huilebuy.model.response.ConversionInfoResponse
import com.liu.huilebuy.model.response.UseCardListResponse
import com.liu.huilebuy.model.response.UseResCardListResponse
import com.liu.huilebuy.network.NetWorkManager
import com.liu.huilebuy.network.response.Response

import io.reactivex.Observable

/**
 * Every method forwards its arguments unchanged to the shared request object.
 * NetWorkManager.instance.request must be set before any call, or the !! throws
 * NullPointerException.
 */
class IntegralModel : IntegralContract.Model {
    override fun useCardList(
        page: String,
        pagesize: String
    ): Observable<Response<UseCardListResponse>> =
        NetWorkManager.instance.request!!.useCardList(page, pagesize)

    override fun cardList(): Observable<Response<List<UseResCardListResponse>>> =
        NetWorkManager.instance.request!!.cardList()

    override fun expireCardList(
        page: String,
        pagesize: String
    ): Observable<Response<UseCardListResponse>> =
        NetWorkManager.instance.request!!.expireCardList(page,pagesize)

    override fun conversionCard(
        id: String,
        conversion_count: String,
        conversion_money: String
    ): Observable<Response<String>> =
        NetWorkManager.instance.request!!.conversionCard(id,conversion_count,conversion_money)


    override fun conversionInfo(): Observable<Response<ConversionInfoResponse>> =
        NetWorkManager.instance.request!!.conversionInfo()

}
