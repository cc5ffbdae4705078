/*
 * Implements the login contract: login passes the field map to the shared network manager's
 * userLogin call and returns its observable as is, and saveCookies stores the response's token and
 * member in shared preferences.
 */
package com.liu.gtzodiac.model.login

import com.liu.huilebuy.model.login.LoginContarct
import com.liu.huilebuy.model.response.LoginResponse
import com.liu.huilebuy.network.NetWorkManager
import com.liu.huilebuy.network.response.Response
import com.liu.huilebuy.utils.SharePreferencesContants
import com.liu.huilebuy.utils.SharedPreferencesUtils

import io.reactivex.Observable

class LoginModel : LoginContarct.Model {
    override fun login(fields: Map<String, String>): Observable<Response<LoginResponse>> {
        // The !! throws if the manager's request is still null.
        return NetWorkManager.getInstance().request!!.userLogin(fields)
    }

    override fun saveCookies(bean: LoginResponse) {
        SharedPreferencesUtils.saveValue(SharePreferencesContants.TOKEN, bean.token)
        SharedPreferencesUtils.saveValue(SharePreferencesContants.PHONE, bean.member)
    }
}
