/*
 * Runs a login request from the model on the provided schedulers, unwraps it through
 * ResponseTransformer and reports the result to the view. Every subscription goes into one
 * CompositeDisposable.
 */
package com.liu.huilebuy.model.login

import com.liu.gtzodiac.model.login.LoginModel
import com.liu.huilebuy.network.response.ResponseTransformer
import com.liu.huilebuy.network.schedules.BaseSchedulerProvider

import io.reactivex.disposables.CompositeDisposable

class LoginPresenter constructor(model: LoginModel, view: LoginContarct.View, schedulerProvider: BaseSchedulerProvider)
    : LoginContarct.Presenter {

    var model: LoginModel? = model

    var view: LoginContarct.View? = view

    private val disposable: CompositeDisposable by lazy { CompositeDisposable() }

    var scheduler: BaseSchedulerProvider?//调度器

    init {
        this.scheduler = schedulerProvider
    }

    /**
     * The view hears of success before saveCookies runs for the LoginResponse. Once unSubscribe
     * has disposed the composite, any later add is disposed at once.
     */
    override fun login(fields: Map<String, String>) {//登录
        disposable.add(model?.login(fields)
                ?.compose(scheduler?.applySchedulers())//线程调度
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe({ response ->
                    view?.loginSuccess()
                    model?.saveCookies(response)
                }, { e ->
                    view?.loginFail(e.message!!)
                })!!)
    }

    override fun unSubscribe() {
        disposable.dispose()
    }
}
