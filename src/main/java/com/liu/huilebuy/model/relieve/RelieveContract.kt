/*
 * Ties this screen's parts together: the Model returns an Observable of Response for each request,
 * and the Presenter runs it and reports through the View's success or fail pair. BasePresenter
 * supplies unSubscribe for teardown.
 */
package com.liu.huilebuy.model.relieve

import com.liu.huilebuy.network.response.BasePresenter
import com.liu.huilebuy.network.response.Response
import io.reactivex.Observable

interface RelieveContract {

    interface Model{
        fun relieveBind(fields: Map<String, String>):Observable<Response<String>>
        fun sendSms(fields: Map<String, String>):Observable<Response<String>>
    }

    interface View{
        fun relieveBindSuccess()
        fun relieveBindFail(errorMsg:String)
        fun sendSmsSuccess()
        fun sendSmsFail(errorMsg:String)
    }

    interface Presenter : BasePresenter {
        fun relieveBind(fields: Map<String, String>)
        fun sendSms(fields: Map<String, String>)
    }

}
