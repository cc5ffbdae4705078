/*
 * Turns each Model request into a subscription: it applies the provider's schedulers,
 * ResponseTransformer.handleResult turns the Response into a result or an error, and the outcome
 * goes to one View callback. Every subscription is held in one CompositeDisposable until
 * unSubscribe.
 */
package com.liu.huilebuy.model.relieve

import com.liu.huilebuy.network.response.ResponseTransformer
import com.liu.huilebuy.network.schedules.BaseSchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class RelievePersenter(

    model: RelieveModel,
    view: RelieveContract.View,
    schedulerProvider: BaseSchedulerProvider
): RelieveContract.Presenter {

    private val disposable by lazy {
        CompositeDisposable()
    }

    var model: RelieveModel? = model
    var view: RelieveContract.View? = view
    var schedulerProvider: BaseSchedulerProvider? = schedulerProvider

    override fun relieveBind(fields: Map<String, String>) {
        disposable.add(
            model?.relieveBind(fields)
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe({
                    view?.relieveBindSuccess()
                },{
                    view?.relieveBindFail(it.message!!)
                })!!)
    }

    override fun sendSms(fields: Map<String, String>) {
        disposable.add(
            model?.sendSms(fields)
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe({
                    view?.sendSmsSuccess()
                },{
                    view?.sendSmsFail(it.message!!)
                })!!
        )
    }

    /**
     * Disposes the shared CompositeDisposable. Any later add is then disposed at once, so a
     * request made after unSubscribe never reaches the view.
     */
    override fun unSubscribe() {
        disposable.dispose()
    }

}
