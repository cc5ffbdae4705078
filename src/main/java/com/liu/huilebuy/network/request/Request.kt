/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, and Retrofit builds the
 * implementation from the annotations. Every call returns an RxJava Observable of the Response<T>
 * envelope, which is the input type ResponseTransformer.handleResult expects, so callers can turn
 * it into plain T or an error. POST calls are form-encoded and take their fields as a string map.
 * GET calls pass page, id and similar values as string query parameters.
 */
package com.liu.huilebuy.network.request

import com.liu.huilebuy.model.response.AlipayResponse
import com.liu.huilebuy.model.response.BannerListResponse
import com.liu.huilebuy.model.response.BillListResponse
import com.liu.huilebuy.model.response.ConversionInfoResponse
import com.liu.huilebuy.model.response.LoginResponse
import com.liu.huilebuy.model.response.NoticeListResponse
import com.liu.huilebuy.model.response.PayInfoResponse
import com.liu.huilebuy.model.response.PayStateResponse
import com.liu.huilebuy.model.response.RecommendResponse
import com.liu.huilebuy.model.response.UploadResponse
import com.liu.huilebuy.model.response.UseCardListResponse
import com.liu.huilebuy.model.response.UseResCardListResponse
import com.liu.huilebuy.model.response.UserInfoResponse
import com.liu.huilebuy.network.response.Response

import io.reactivex.Observable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Field-map methods take Map<String, String>, so the field names listed in each doc (for example
 * mobile, pwd and code for register) are not checked at compile time, and a misspelt key is simply
 * sent as written. Methods typed Response<String> often get no res from the server.
 * ResponseTransformer then emits msg in its place, so such a caller receives the message text
 * rather than data. Page and pagesize are strings here even though the docs call them int, so
 * callers format the numbers themselves.
 */
interface Request {

    /**
     * Both hosts are mutable statics on the interface, shared by all code in the process.
     */
    companion object {

        /**
         * Retrofit requires a base URL to end with a slash. With this value as the base, the
         * relative path Login/login resolves to .../public/index.php/api/Login/login. Because it
         * is a var, any code can reassign it at runtime.
         */
        var HOST = "https://shop.example/public/index.php/api/"

        /**
         * Has no trailing slash, so any path joined to it by string concatenation must bring its
         * own leading slash.
         */
        var HOST_IMAGE = "https://shop.example"

    }

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("Login/login")
    fun userLogin(@FieldMap fields: Map<String, String>): Observable<Response<LoginResponse>>

    /**
     * 首页banner
     */
    @GET("Index/bannerList")
    fun bannerList(): Observable<Response<List<BannerListResponse>>>

    /**
     * 上传文件
     */
    @FormUrlEncoded
    @POST("Index/baseUpload")
    fun fileUpload(@FieldMap fields: Map<String, String>): Observable<Response<UploadResponse>>

    /**
     * 公告列表图
     */
    @GET("Index/noticeList")
    fun noticeList(): Observable<Response<List<NoticeListResponse>>>

    /**
     * 获取积分转换数据
     */
    @GET("Scorecard/conversionInfo")
    fun conversionInfo(): Observable<Response<ConversionInfoResponse>>

    /**
     * 积分转换
     */
    @GET("Scorecard/conversionCard")
    fun conversionCard(@Query("id") id: String, @Query("conversion_count") conversion_count: String, @Query("conversion_money") conversion_money: String): Observable<Response<String>>

    /**
     *可使用的卡片数据
     *page int 页数
     *pagesize int 每页条数
     */
    @GET("Scorecard/useCardList")
    fun useCardList(@Query("page") page:String,@Query("pagesize") pagesize:String): Observable<Response<UseCardListResponse>>

    /**
     * 为失效的卡片数据
     *page int 页数
     *pagesize int 每页条数
     */
    @GET("Scorecard/expireCardList")
    fun expireCardList(@Query("page") page:String,@Query("pagesize") pagesize:String): Observable<Response<UseCardListResponse>>


    /**
     *卡片列表
     */
    @GET("Scorecard/cardList")
    fun cardList(): Observable<Response<List<UseResCardListResponse>>>

    /**
     * 发送验证码
     * mobile string 手机号
     * type int 记住是body提交参数
     */
    @FormUrlEncoded
    @POST("Login/sendSms")
    fun sendSms(@FieldMap fields: Map<String,String>):Observable<Response<String>>

    /**
     * 注册
     * mobile string 手机号
     * pwd string 密码
     * code string 验证码
     */
    @FormUrlEncoded
    @POST("Login/register")
    fun register(@FieldMap fields: Map<String,String>):Observable<Response<String>>

    /**
     * 签到
     */
    @GET("Sign/userSign")
    fun userSign():Observable<Response<String>>

    /**
     * 获取用户信息
     */
    @GET("User/userInfo")
    fun userInfo():Observable<Response<UserInfoResponse>>

    /**
     * 修改用户信息
     */
    @FormUrlEncoded
    @POST("User/editUserInfo")
    fun editUserInfo(@FieldMap fields: Map<String,String>):Observable<Response<String>>

    /**
     * 重置登录密码
     */
    @FormUrlEncoded
    @POST("User/resetPassword")
    fun resetPassword(@FieldMap fields: Map<String,String>):Observable<Response<String>>

    /**
     * 重置支付密码
     */
    @FormUrlEncoded
    @POST("User/resetPayPassword")
    fun resetPayPassword(@FieldMap fields: Map<String,String>):Observable<Response<String>>

    /**
     * 查询支付信息
     */
    @GET("User/showPayInfo")
    fun showPayInfo():Observable<Response<PayInfoResponse>>
    /**
     * 编辑支付信息
     */
    @FormUrlEncoded
    @POST("User/editPayInfo")
    fun editPayInfo(@FieldMap fields: Map<String,String>):Observable<Response<String>>

    /**
     * 设置支付密码
     */
    @FormUrlEncoded
    @POST("User/setPayPassword")
    fun setPayPassword(@FieldMap fields: Map<String,String>):Observable<Response<String>>

    /**
     * 账单列表
     * type 账单类型
     * page 当前页数
     * pagesize 每页条数
     */
    @GET("User/billList")
    fun billList(@Query("type") type:String,@Query("page") page:String,@Query("pagesize") pagesize:String):Observable<Response<BillListResponse>>

    /**
     * 我的推荐
     */
    @GET("User/myRecommend")
    fun myRecommend():Observable<Response<RecommendResponse>>

    /**
     * 解除绑定
     */
    @FormUrlEncoded
    @POST("Login/relieveBind")
    fun relieveBind(@FieldMap fields: Map<String,String>):Observable<Response<String>>

    /**
     * 实名认证
     * truename 姓名
     * card_id  身份证号
     */
    @FormUrlEncoded
    @POST("User/nameAuth")
    fun nameAuth(@FieldMap fields: Map<String,String>):Observable<Response<String>>

    /**
     * 用户实名认证状态
     */
    @GET("user/payState")
    fun payState():Observable<Response<PayStateResponse>>

    /**
     * 去充值
     */
    @GET("Alipay/toPay")
    fun toPay():Observable<Response<AlipayResponse>>
}
