/*
 * Declares the contract for the personal section's thirteen operations: profile, recommendations,
 * payment info, withdrawal passwords, password recovery, bill list, file upload, name verification
 * and top-up. Model returns each operation as an RxJava Observable of Response. Presenter exposes
 * the same operation names with the same parameters but returns nothing. View receives a Success
 * and a Fail callback per operation, named after it. Because Presenter methods return Unit, any
 * result they produce can reach the screen only through these View callbacks.
 */
package com.liu.huilebuy.model.fragment.personal.contract

import com.liu.huilebuy.model.response.AlipayResponse
import com.liu.huilebuy.model.response.BillListResponse
import com.liu.huilebuy.model.response.PayInfoResponse
import com.liu.huilebuy.model.response.PayStateResponse
import com.liu.huilebuy.model.response.RecommendResponse
import com.liu.huilebuy.model.response.UploadResponse
import com.liu.huilebuy.model.response.UserInfoResponse
import com.liu.huilebuy.network.response.BasePresenter
import com.liu.huilebuy.network.response.Response

import io.reactivex.Observable

/**
 * Groups the three roles under one name, so an implementation refers to them as
 * PersonalContract.Model, PersonalContract.View and PersonalContract.Presenter.
 */
interface PersonalContract {
    /**
     * Each method hands back an Observable of Response wrapping a typed payload, and six of them
     * (editPay, editUser, setPay, resetPay, reset, nameAuth) carry only a String payload. The Map
     * parameters hold the request fields as string pairs whose keys are not fixed by this
     * interface. billList takes type, page and pagesize as strings rather than numbers.
     */
    interface Model {
        //获取个人信息
        fun userInfo(): Observable<Response<UserInfoResponse>>
        //我的推荐
        fun recommend(): Observable<Response<RecommendResponse>>
        //查询支付方式
        fun payInfo(): Observable<Response<PayInfoResponse>>
        //编辑支付信息
        fun editPay(fields: Map<String, String>): Observable<Response<String>>
        //编辑个人信息
        fun editUser(fields: Map<String, String>): Observable<Response<String>>
        //设置提现密码
        fun setPay(fields: Map<String, String>): Observable<Response<String>>
        //修改提现密码
        fun resetPay(fields: Map<String, String>): Observable<Response<String>>
        //找回密码
        fun reset(fields: Map<String, String>): Observable<Response<String>>
        //收支明细
        fun billList(type:String,page:String,pagesize:String):Observable<Response<BillListResponse>>
        //文件上传
        fun fileUpload(fields: Map<String, String>): Observable<Response<UploadResponse>>
        //实名认证
        fun nameAuth(fields: Map<String, String>): Observable<Response<String>>
        //充值
        fun toPay(): Observable<Response<AlipayResponse>>
        //充值状态
        fun payState(): Observable<Response<PayStateResponse>>
    }

    /**
     * Callbacks come in Success/Fail pairs, two per operation, and every Fail receives only an
     * error message string. The six operations whose Model result is Response<String> have Success
     * callbacks with no argument, so that String never reaches the view. The other seven Success
     * callbacks receive the response payload type.
     */
    interface View {
        //获取个人信息请求成功
        fun userInfoSuccess(userInfoResponse: UserInfoResponse)
        //获取个人信息请求失败
        fun userInfoFail(errorMsg:String)
        //我的推荐请求成功
        fun recommendSuccess(recommendResponse: RecommendResponse)
        //我的推荐请求失败
        fun recommendFail(errorMsg:String)
        //查询支付方式请求成功
        fun payInfoSuccess(payInfoResponse: PayInfoResponse)
        //查询支付方式请求失败
        fun payInfoFail(errorMsg:String)
        //编辑支付信息请求成功
        fun editPaySuccess()
        //编辑支付信息请求失败
        fun editPayFail(errorMsg:String)
        //编辑个人信息请求成功
        fun editUserSuccess()
        //编辑个人信息请求失败
        fun editUserFail(errorMsg: String)
        //设置提现密码请求成功
        fun setPaySuccess()
        //设置提现密码请求失败
        fun setPayFail(errorMsg:String)
        //修改提现密码请求成功
        fun resetPaySuccess()
        //修改提现密码请求失败
        fun resetPayFail(errorMsg:String)
        //找回密码成功
        fun resetSuccess()
        //找回密码失败
        fun resetFail(errorMsg: String)
        //收支明细请求成功
        fun billListSuccess(billListResponse: BillListResponse)
        //收支明细请求失败
        fun billListFail(errorMsg: String)
        //文件上传请求成功
        fun fileUploadSuccess(uploadResponse: UploadResponse)
        //文件上传请求失败
        fun fileUploadFail(errorMsg: String)
        //实名认证成功
        fun nameAuthSuccess()
        //实名认证失败
        fun nameAuthFail(errorMsg: String)
        //充值请求成功
        fun toPaySuccess(alipayResponse: AlipayResponse)
        //充值请求失败
        fun toPayFail(errorMsg: String)
        //充值状态请求成功
        fun payStateSuccess(payStateResponse: PayStateResponse)
        //充值状态请求失败
        fun payStateFail(errorMsg: String)

    }

    /**
     * Mirrors the Model's thirteen operations with identical names and parameters and also
     * inherits BasePresenter's members. Since each method returns Unit, outcomes can reach the
     * screen only through the View callbacks.
     */
    interface Presenter : BasePresenter {
        //获取个人信息
        fun userInfo()
        //我的推荐
        fun recommend()
        //查询支付方式
        fun payInfo()
        //编辑支付信息
        fun editPay(fields: Map<String, String>)
        //编辑个人信息
        fun editUser(fields: Map<String, String>)
        //设置提现密码
        fun setPay(fields: Map<String, String>)
        //修改提现密码
        fun resetPay(fields: Map<String, String>)
        //找回密码
        fun reset(fields: Map<String, String>)
        //收支明细
        fun billList(type:String,page:String,pagesize:String)
        //文件上传
        fun fileUpload(fields: Map<String, String>)
        //实名认证
        fun nameAuth(fields: Map<String, String>)
        //充值
        fun toPay()
        //充值状态
        fun payState()
    }
}
