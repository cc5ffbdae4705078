/*
 * Declares a three-layer contract for five card and conversion requests. A Presenter method starts
 * each request, and the matching Model method returns it as an Observable of a wrapped Response.
 * The View then receives the outcome through a Success or Fail callback with the same base name.
 * Every argument, including page numbers and sizes, is a String, and Presenter methods return
 * nothing, so results reach callers only through the View.
 */
package com.liu.huilebuy.model.fragment.integral.contract

import com.liu.huilebuy.model.response.ConversionInfoResponse
import com.liu.huilebuy.model.response.UseCardListResponse
import com.liu.huilebuy.model.response.UseResCardListResponse
import com.liu.huilebuy.network.response.BasePresenter
import com.liu.huilebuy.network.response.Response

import io.reactivex.Observable

/**
 *  description： 积分管理契约
 *
 */
interface IntegralContract {
    interface View {
        //已使用卡券列表
        fun useCardListSuccess(
            useCardListResponse: UseCardListResponse
        )

        /**
         * Each request has exactly one Fail callback, and it receives only an error text.
         */
        fun useCardListFail(errorMsg: String)

        //自提卡列表
        fun cardListSuccess(
            useCardListResponse: List<UseResCardListResponse>
        )

        fun cardListFail(
            errorMsg: String
        )

        //过期自提卡列表
        fun expireCardListSuccess(
            useCardListResponse: UseCardListResponse
        )

        fun expireCardListFail(
            errorMsg: String
        )

        //卡券转换积分
        fun conversionCardSuccess()

        fun conversionCardFail(
            errorMsg: String
        )

        //积分转换信息
        fun conversionInfoSuccess(
            conversionInfoResponse: ConversionInfoResponse
        )

        fun conversionInfoFail(
            errorMsg: String
        )
    }

    /**
     * unSubscribe, which the implementing presenter overrides, comes from BasePresenter rather
     * than from this interface.
     */
    interface Presenter : BasePresenter {
        fun useCardList(
            page: String,
            pagesize: String
        )

        fun cardList()

        fun expireCardList(
            page: String,
            pagesize: String
        )

        fun conversionCard(
            id: String,
            conversion_count: String,
            conversion_money: String
        )

        fun conversionInfo()

    }

    interface Model {
        fun useCardList(
            page: String,
            pagesize: String
        ): Observable<Response<UseCardListResponse>>

        /**
         * Takes no paging arguments and yields a plain List rather than a paged response object.
         */
        fun cardList(): Observable<Response<List<UseResCardListResponse>>>

        /**
         * Takes the same page and pagesize arguments and the same UseCardListResponse payload as
         * useCardList.
         */
        fun expireCardList(
            page: String,
            pagesize: String
        ): Observable<Response<UseCardListResponse>>

        /**
         * The payload is a String, but View.conversionCardSuccess takes no argument, so the
         * payload never reaches the View.
         */
        fun conversionCard(
            id: String,
            conversion_count: String,
            conversion_money: String
        ): Observable<Response<String>>

        fun conversionInfo(): Observable<Response<ConversionInfoResponse>>

    }
}
