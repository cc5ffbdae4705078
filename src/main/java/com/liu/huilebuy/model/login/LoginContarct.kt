/*
 * Login contract: the View receives success or failure, the Presenter starts a login from a field
 * map, and the Model returns the Rx request and stores cookies.
 */
package com.liu.huilebuy.model.login

import com.liu.huilebuy.model.response.LoginResponse
import com.liu.huilebuy.network.response.BasePresenter
import com.liu.huilebuy.network.response.Response

import io.reactivex.Observable

interface LoginContarct {
    interface View {
        fun loginSuccess()
        fun loginFail(errorMsg: String)
    }

    interface Presenter : BasePresenter {
        fun login(fields: Map<String, String>)
    }

    interface Model {
        fun login(fields: Map<String, String>): Observable<Response<LoginResponse>>
        fun saveCookies(bean: LoginResponse)
    }
}
