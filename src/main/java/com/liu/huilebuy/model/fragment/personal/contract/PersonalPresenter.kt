/*
 * Turns each contract call into a request from the model, moves it onto the threads given by
 * schedulerProvider, unwraps it with ResponseTransformer.handleResult, and reports the outcome to
 * the view's matching Success or Fail callback. Every subscription goes into one shared
 * CompositeDisposable, so unSubscribe cancels all in-flight requests together. Call the request
 * methods while the view is alive and unSubscribe when it goes away: after disposal the composite
 * disposes anything added to it at once, so later requests are cancelled immediately.
 */
package com.liu.huilebuy.model.fragment.personal.contract

import com.liu.huilebuy.network.response.ResponseTransformer
import com.liu.huilebuy.network.schedules.BaseSchedulerProvider

import io.reactivex.disposables.CompositeDisposable

class PersonalPresenter(
    model: PersonalModel,
    view: PersonalContract.View,
    schedulerProvider : BaseSchedulerProvider
): PersonalContract.Presenter{

    /**
     * Fields are nullable and read with safe calls, but each request ends in !!, so model must be
     * non-null when a request method runs or a NullPointerException is thrown before anything is
     * subscribed.
     */
    var model: PersonalModel? = model
    var view: PersonalContract.View? = view
    var schedulerProvider: BaseSchedulerProvider? = schedulerProvider

    /**
     * Built on first use, by the first request or by unSubscribe, and shared by all requests so
     * one dispose stops them all.
     */
    private val disposable: CompositeDisposable  by lazy {
        CompositeDisposable()
    }

    /**
     * Scheduling is composed before handleResult, so the unwrapping runs on the threads
     * applySchedulers sets up; the unwrapped value t goes straight to the view.
     */
    override fun userInfo() {
        disposable.add(
            model?.userInfo()
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe(
                    { t ->
                        view?.userInfoSuccess(t)
                    },{
                        // Only the throwable's message reaches the view, and the !! requires that
                        // message to be non-null.
                        view?.userInfoFail(it.message!!)
                    }
                )!!
        )
    }

    /**
     * Same chain as userInfo; the recommend result is passed to the view unchanged.
     */
    override fun recommend() {
        disposable.add(
            model?.recommend()
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe(
                    { t ->
                        view?.recommendSuccess(t)
                    },{
                        view?.recommendFail(it.message!!)
                    }
                )!!
        )
    }

    override fun payInfo() {
        disposable.add(
            model?.payInfo()
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe(
                    { t ->
                        view?.payInfoSuccess(t)
                    },{
                        view?.payInfoFail(it.message!!)
                    }
                )!!
        )
    }

    /**
     * The success lambda ignores the emitted value, so the view learns only that the edit went
     * through; fields is forwarded to the model as given.
     */
    override fun editPay(fields: Map<String, String>) {
        disposable.add(
            model?.editPay(fields)
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe(
                    {
                        view?.editPaySuccess()
                    },{
                        view?.editPayFail(it.message!!)
                    }
                )!!
        )
    }

    /**
     * Same no-payload success pattern as editPay, for user fields.
     */
    override fun editUser(fields: Map<String, String>) {
        disposable.add(
            model?.editUser(fields)
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe(
                    {
                        view?.editUserSuccess()
                    },{
                        view?.editUserFail(it.message!!)
                    }
                )!!
        )
    }

    /**
     * setPay, resetPay, reset and nameAuth below all share this shape: forward the map, then
     * signal success without data.
     */
    override fun setPay(fields: Map<String, String>) {
        disposable.add(
            model?.setPay(fields)
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe(
                    {
                        view?.setPaySuccess()
                    },{
                        view?.setPayFail(it.message!!)
                    }
                )!!
        )
    }

    override fun resetPay(fields: Map<String, String>) {
        disposable.add(
            model?.resetPay(fields)
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe(
                    {
                        view?.resetPaySuccess()
                    },{
                        view?.resetPayFail(it.message!!)
                    }
                )!!
        )
    }

    override fun reset(fields: Map<String, String>) {
        disposable.add(
            model?.reset(fields)
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe(
                    {
                        view?.resetSuccess()
                    },{
                        view?.resetFail(it.message!!)
                    }
                )!!
        )
    }

    /**
     * Paging arguments stay strings and are forwarded untouched, e.g. type, "1", "20"; any numeric
     * checks are left to the model or server.
     */
    override fun billList(type: String, page: String, pagesize: String) {
        disposable.add(
            model?.billList(type, page, pagesize)
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe(
                    { t ->
                        view?.billListSuccess(t)
                    },{
                        view?.billListFail(it.message!!)
                    }
                )!!
        )
    }

    /**
     * Unlike the edit calls, the upload's unwrapped result is handed to the view.
     */
    override fun fileUpload(fields: Map<String, String>) {
        disposable.add(
            model?.fileUpload(fields)
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe(
                    { t ->
                        view?.fileUploadSuccess(t)
                    },{
                        view?.fileUploadFail(it.message!!)
                    }
                )!!
        )
    }

    override fun nameAuth(fields: Map<String, String>) {
        disposable.add(
            model?.nameAuth(fields)
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe(
                    {
                        view?.nameAuthSuccess()
                    },{
                        view?.nameAuthFail(it.message!!)
                    }
                )!!
        )
    }

    /**
     * Takes no arguments; the unwrapped result is passed to toPaySuccess.
     */
    override fun toPay() {
        disposable.add(
            model?.toPay()
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe(
                    { t ->
                        view?.toPaySuccess(t)
                    },{
                        view?.toPayFail(it.message!!)
                    }
                )!!
        )
    }

    /**
     * The unwrapped state is handed to the view; repeated calls each add a new subscription to the
     * same composite.
     */
    override fun payState() {
        disposable.add(
            model?.payState()
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe(
                    { t ->
                        view?.payStateSuccess(t)
                    },{
                        view?.payStateFail(it.message!!)
                    }
                )!!
        )
    }

    /**
     * dispose, not clear, so the composite cannot be reused afterwards; a presenter is good for
     * one view lifetime.
     */
    override fun unSubscribe() {
        disposable.dispose()
    }
}
