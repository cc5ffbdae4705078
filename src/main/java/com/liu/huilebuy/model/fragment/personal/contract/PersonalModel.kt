/*
 * Implements the personal-section Model by delegating each operation to the matching method on the
 * request object from NetWorkManager.getInstance(), returning that Observable unchanged. No method
 * subscribes, transforms, caches or adds fields, so the request shape and response handling are
 * decided entirely by that request object. Method names here do not always match the request
 * names: recommend calls myRecommend, and payInfo calls showPayInfo.
 */
package com.liu.huilebuy.model.fragment.personal.contract

import com.liu.huilebuy.model.response.AlipayResponse
import com.liu.huilebuy.model.response.BillListResponse
import com.liu.huilebuy.model.response.PayInfoResponse
import com.liu.huilebuy.model.response.PayStateResponse
import com.liu.huilebuy.model.response.RecommendResponse
import com.liu.huilebuy.model.response.UploadResponse
import com.liu.huilebuy.model.response.UserInfoResponse
import com.liu.huilebuy.network.NetWorkManager
import com.liu.huilebuy.network.response.Response

import io.reactivex.Observable

/**
 * Holds no state, so instances are interchangeable and each call looks up the network instance
 * afresh.
 */
class PersonalModel :PersonalContract.Model{
    /**
     * 个人信息
     * */
    override fun userInfo(): Observable<Response<UserInfoResponse>> {
        // The !! assertion throws a NullPointerException at call time, before any Observable
        // exists, when request is null; every method in this class has the same behaviour.
        return NetWorkManager.getInstance().request!!.userInfo()
    }

    /**
     * 我的推荐
     * */
    override fun recommend(): Observable<Response<RecommendResponse>> {
        return NetWorkManager.getInstance().request!!.myRecommend()
    }

    /**
     * 查询支付
     * */
    override fun payInfo(): Observable<Response<PayInfoResponse>> {
        return NetWorkManager.getInstance().request!!.showPayInfo()
    }

    /**
     * 编辑支付
     * */
    override fun editPay(fields: Map<String, String>): Observable<Response<String>> {
        return NetWorkManager.getInstance().request!!.editPayInfo(fields)
    }

    /**
     * 编辑基本信息
     * */
    override fun editUser(fields: Map<String, String>): Observable<Response<String>> {
        return NetWorkManager.getInstance().request!!.editUserInfo(fields)
    }

    /**
     * 设置提现密码
     * */
    override fun setPay(fields: Map<String, String>): Observable<Response<String>> {
        return NetWorkManager.getInstance().request!!.setPayPassword(fields)
    }

    /**
     * 修改提现密码
     * */
    override fun resetPay(fields: Map<String, String>): Observable<Response<String>> {
        return NetWorkManager.getInstance().request!!.resetPayPassword(fields)
    }

    /**
     * Password recovery maps to resetPassword, which is distinct from resetPayPassword used by
     * resetPay above.
     */
    override fun reset(fields: Map<String, String>): Observable<Response<String>> {
        return NetWorkManager.getInstance().request!!.resetPassword(fields)
    }

    /**
     * Passes type, page and pagesize through as given, with no paging checks; for example, page
     * "2" with pagesize "10" is sent as those exact strings.
     */
    override fun billList(type: String,page:String,pagesize:String): Observable<Response<BillListResponse>> {
        return NetWorkManager.getInstance().request!!.billList(type,page,pagesize)
    }

    /**
     * The upload fields go out as a plain string map, and any encoding the server needs is left to
     * the request method.
     */
    override fun fileUpload(fields: Map<String, String>): Observable<Response<UploadResponse>> {
        return NetWorkManager.getInstance().request!!.fileUpload(fields)
    }

    override fun nameAuth(fields: Map<String, String>): Observable<Response<String>> {
        return NetWorkManager.getInstance().request!!.nameAuth(fields)
    }

    /**
     * Top-up takes no arguments, so the amount or order it refers to is not chosen by this class.
     */
    override fun toPay(): Observable<Response<AlipayResponse>> {
        return NetWorkManager.getInstance().request!!.toPay()
    }

    /**
     * The state query also takes no arguments and does not link itself to any earlier toPay
     * result.
     */
    override fun payState(): Observable<Response<PayStateResponse>> {
        return NetWorkManager.getInstance().request!!.payState()
    }


}
