package com.liu.huilebuy.utils

/**
 * 本地存储的键值类
 */
object SharePreferencesContants {

    //用户ID
    val USER_ID = "userId"

    //登录令牌
    val TOKEN = "token"

    //手机号
    val PHONE = "phone"

}
