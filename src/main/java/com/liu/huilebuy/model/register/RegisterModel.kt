/*
 * Passes each field map straight to the shared Retrofit service held by NetWorkManager, which must
 * have run init() first, since request is forced with !!.
 */
package com.liu.huilebuy.model.register

import com.liu.huilebuy.network.NetWorkManager
import com.liu.huilebuy.network.response.Response
import io.reactivex.Observable

class RegisterModel:RegisterContract.Model {

    override fun register(fields: Map<String, String>):Observable<Response<String>> = NetWorkManager.getInstance().request!!.register(fields)

    override fun sendSms(fields: Map<String, String>):Observable<Response<String>> = NetWorkManager.getInstance().request!!.sendSms(fields)
}
