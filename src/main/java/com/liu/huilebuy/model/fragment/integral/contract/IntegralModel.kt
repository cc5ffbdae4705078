/*
 * Supplies the network side of the integral contract. Each method fetches the shared
 * NetWorkManager singleton and returns the Observable built by its request object. No scheduling
 * or result unwrapping happens here; the presenter adds both.
 */
package com.liu.huilebuy.model.fragment.integral.contract

import com.liu.huilebuy.model.response.ConversionInfoResponse
import com.liu.huilebuy.model.response.UseCardListResponse
import com.liu.huilebuy.model.response.UseResCardListResponse
import com.liu.huilebuy.network.NetWorkManager
import com.liu.huilebuy.network.response.Response

import io.reactivex.Observable

/**
 * Every method forwards its arguments unchanged to the shared request object.
 * NetWorkManager.getInstance().request must be set before any call, or the !! throws
 * NullPointerException.
 */
class IntegralModel : IntegralContract.Model {
    override fun useCardList(
        page: String,
        pagesize: String
    ): Observable<Response<UseCardListResponse>> =
        NetWorkManager.getInstance().request!!.useCardList(page, pagesize)

    /**
     * The singleton is looked up on every call rather than stored, so a request object assigned
     * after this model is built is still used.
     */
    override fun cardList(): Observable<Response<List<UseResCardListResponse>>> =
        NetWorkManager.getInstance().request!!.cardList()

    override fun expireCardList(
        page: String,
        pagesize: String
    ): Observable<Response<UseCardListResponse>> =
        NetWorkManager.getInstance().request!!.expireCardList(page,pagesize)

    /**
     * The three conversion values keep the order id, count, money on their way to the request
     * object.
     */
    override fun conversionCard(
        id: String,
        conversion_count: String,
        conversion_money: String
    ): Observable<Response<String>> =
        NetWorkManager.getInstance().request!!.conversionCard(id,conversion_count,conversion_money)


    override fun conversionInfo(): Observable<Response<ConversionInfoResponse>> =
        NetWorkManager.getInstance().request!!.conversionInfo()

}
