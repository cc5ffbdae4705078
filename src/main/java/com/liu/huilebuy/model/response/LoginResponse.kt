package com.liu.huilebuy.model.response

/**
 * @description -- 描述：登录返回
 */

data class LoginResponse(
    val phone: String,//手机号码
    val member: String,//会员账号
    val token: String,//token访问验证码
)
