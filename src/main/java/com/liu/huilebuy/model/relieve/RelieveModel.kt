package com.liu.huilebuy.model.relieve

import com.liu.huilebuy.network.NetWorkManager
import com.liu.huilebuy.network.response.Response
import io.reactivex.Observable

class RelieveModel:RelieveContract.Model {

    /**
     * request!! throws if no request service is available. The fields map is passed through
     * unchanged.
     */
    override fun relieveBind(fields: Map<String, String>):Observable<Response<String>> = NetWorkManager.getInstance().request!!.relieveBind(fields)

    override fun sendSms(fields: Map<String, String>):Observable<Response<String>> = NetWorkManager.getInstance().request!!.sendSms(fields)
}
