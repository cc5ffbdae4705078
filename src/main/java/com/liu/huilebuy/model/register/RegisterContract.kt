package com.liu.huilebuy.model.register

import com.liu.huilebuy.network.response.BasePresenter
import com.liu.huilebuy.network.response.Response
import io.reactivex.Observable

/**
 * Contract between the register screen, its presenter and the network model for the sendSms and
 * register requests.
 */
interface RegisterContract {

    interface Model{
        fun register(fields: Map<String, String>):Observable<Response<String>>
        fun sendSms(fields: Map<String, String>):Observable<Response<String>>
    }

    interface View{
        fun registerSuccess()
        fun registerFail(errorMsg:String)
        fun sendSmsSuccess()
        fun sendSmsFail(errorMsg:String)
    }

    interface Presenter : BasePresenter {
        fun register(fields: Map<String, String>)
        fun sendSms(fields: Map<String, String>)
    }

}
