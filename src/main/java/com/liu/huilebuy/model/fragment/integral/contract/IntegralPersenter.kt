/*
 * Runs the integral requests for a View. Each method takes the Observable from IntegralModel and
 * applies the provider's schedulers. It then applies ResponseTransformer.handleResult, which turns
 * Response<T> into T, and subscribes with a success and a failure callback that forward to the
 * View. Every subscription goes into one CompositeDisposable. model, view and schedulerProvider
 * are public nullable vars, and setting view to null makes later callbacks do nothing.
 */
package com.liu.huilebuy.model.fragment.integral.contract

import com.liu.huilebuy.network.response.ResponseTransformer
import com.liu.huilebuy.network.schedules.BaseSchedulerProvider

import io.reactivex.disposables.CompositeDisposable

/**
 *  description： 积分管理Presenter
 *
 */
class IntegralPersenter(
    model: IntegralModel,
    view: IntegralContract.View,
    schedulerProvider: BaseSchedulerProvider
) : IntegralContract.Presenter {
    /**
     * Created on first use. unSubscribe only clears it, so requests added later still run.
     */
    private val disposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    //Model对象
    var model: IntegralModel? = model

    //View对象
    var view: IntegralContract.View? = view

    //线程调度对象
    var schedulerProvider: BaseSchedulerProvider? = schedulerProvider


    override fun useCardList(page: String, pagesize: String) {
        // Registering the Disposable lets unSubscribe cancel this request before either callback
        // fires.
        disposable.add(

            model?.useCardList(page, pagesize)
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe({
                    // it is the unwrapped UseCardListResponse, not the Response wrapper, because
                    // handleResult ran before subscribe.
                    view?.useCardListSuccess(it)
                }, {
                    // Errors from the network call and from handleResult both arrive here, and
                    // only the throwable's message is passed on.
                    view?.useCardListFail(it.message!!)
                })!!
        )

    }

    override fun cardList() {
        disposable.add(

            model?.cardList()
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe({
                    // The whole list arrives in one callback, since this request has no paging.
                    view?.cardListSuccess(it)
                }, {
                    view?.cardListFail(it.message!!)
                })!!
        )

    }

    override fun expireCardList(page: String, pagesize: String) {
        disposable.add(

            model?.expireCardList(page, pagesize)
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe({
                    // Expired cards get their own callback even though their payload type matches
                    // useCardList.
                    view?.expireCardListSuccess(it)
                }, {
                    view?.expireCardListFail(it.message!!)
                })!!
        )
    }

    override fun conversionCard(id: String, conversion_count: String, conversion_money: String) {
        disposable.add(

            model?.conversionCard(id, conversion_count, conversion_money)
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe({
                    // The unwrapped String payload is dropped here; the View only learns that the
                    // conversion succeeded.
                    view?.conversionCardSuccess()
                }, {
                    view?.conversionCardFail(it.message!!)
                })!!
        )

    }

    override fun conversionInfo() {
        disposable.add(

            model?.conversionInfo()
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe({
                    // Unlike conversionCard, this passes the unwrapped ConversionInfoResponse to
                    // the View.
                    view?.conversionInfoSuccess(it)
                }, {
                    view?.conversionInfoFail(it.message!!)
                })!!
        )

    }

    /**
     * Cancels every pending request so no View callback is made for it.
     */
    override fun unSubscribe() {
        disposable.clear()
    }

}
