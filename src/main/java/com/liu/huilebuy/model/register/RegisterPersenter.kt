/*
 * Runs each request from the model through the scheduler and result transformers, then reports
 * success or the error message to the view. Every subscription goes into one CompositeDisposable,
 * so unSubscribe() cancels all pending requests at once. After that, RxJava disposes anything
 * added to it, so later calls report nothing.
 */
package com.liu.huilebuy.model.register

import com.liu.huilebuy.network.response.ResponseTransformer
import com.liu.huilebuy.network.schedules.BaseSchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class RegisterPersenter(

    model: RegisterModel,
    view: RegisterContract.View,
    schedulerProvider: BaseSchedulerProvider
): RegisterContract.Presenter {

    private val disposable by lazy {
        CompositeDisposable()
    }

    var model: RegisterModel? = model
    var view: RegisterContract.View? = view
    var schedulerProvider: BaseSchedulerProvider? = schedulerProvider

    override fun register(fields: Map<String, String>) {
        disposable.add(
            model?.register(fields)
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe({
                    view?.registerSuccess()
                },{
                    // An error from any step of the chain lands here, and its message is shown to
                    // the user as it is.
                    view?.registerFail(it.message!!)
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

    override fun unSubscribe() {
        disposable.dispose()
    }

}
