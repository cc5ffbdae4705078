/*
 * Runs the home screen requests. Each method takes an Observable from HomeModel, applies the
 * scheduler provider's threading and unwraps the Response with ResponseTransformer.handleResult.
 * It then reports the payload or the error message to the view. Every subscription goes into one
 * CompositeDisposable, so unSubscribe can cancel all pending requests at once. Model, view and
 * schedulers are set at construction and read through nullable fields.
 */
package com.liu.huilebuy.model.fragment.home.contract

import com.liu.huilebuy.model.response.BannerListResponse
import com.liu.huilebuy.model.response.NoticeListResponse
import com.liu.huilebuy.network.response.ResponseTransformer
import com.liu.huilebuy.network.schedules.BaseSchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * HomePresenter类
 * @param model:Model(用于与服务器交互)
 * @param view:View
 *
 * Presenter中调用model获取数据
 * model回调数据
 * Presenter再回调给view进行展示
 */
class HomePresenter(model: HomeModel, view: HomeContract.View, schedulerProvider: BaseSchedulerProvider): HomeContract.Presenter {
    /**
     * Created on first use. Once it is disposed, any subscription added to it is disposed at once,
     * so requests made after unSubscribe never deliver.
     */
    private val disposable: CompositeDisposable by lazy { CompositeDisposable() }

    var  model: HomeModel? = null
    var view: HomeContract.View? = null
    var schedulerProvider: BaseSchedulerProvider? = null

    init {
        this.model = model
        this.view = view
        this.schedulerProvider = schedulerProvider
    }

    public override fun bannerList() {
        val subscription  = model
                ?.bannerList()
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult<List<BannerListResponse>>())
                ?.subscribe(Consumer<List<BannerListResponse>> { bannerListResponse->

                    view?.bannerListSuccess(bannerListResponse)
                }, Consumer<Throwable>{ throwable ->
                    view?.bannerListFail(throwable.message!!)
                })
        disposable.add(subscription!!)
    }

    public override fun noticeList() {
        val subscription  = model
                ?.noticeList()
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult<List<NoticeListResponse>>())
                ?.subscribe(Consumer<List<NoticeListResponse>> { noticeListResponse->

                    view?.noticeListSuccess(noticeListResponse)
                }, Consumer<Throwable>{ throwable ->
                    view?.noticeListFail(throwable.message!!)
                })
        disposable.add(subscription!!)
    }

    public override fun userSign() {

        // The String payload is discarded; the view only learns that the call succeeded.
        val subscription  = model
                ?.userSign()
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult<String>())
                ?.subscribe(Consumer<String> { t ->
                    view?.userSignSuccess()
                }, Consumer<Throwable>{ throwable ->
                    view?.userSignFail(throwable.message!!)
                })
        disposable.add(subscription!!)
    }

    /**
     * Call this when the view goes away, so that no callback reaches it afterwards; the composite
     * cannot be reused after this.
     */
    override fun unSubscribe() {

        disposable.dispose()
    }
}
