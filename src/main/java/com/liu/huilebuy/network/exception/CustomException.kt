/*
 * Sorts a request's Throwable by type, first match wins, into an ApiException that keeps the
 * original as its cause.
 */
package com.liu.huilebuy.network.exception

import com.google.gson.JsonParseException

import retrofit2.HttpException

import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Turns a transport failure into an ApiException whose message can be shown to the user.
 */
object CustomException {

    const val UNKNOWN = 1000
    const val PARSE_ERROR = 1001
    const val NETWORK_ERROR = 1002
    const val HTTP_ERROR = 1003

    /**
     * SocketTimeoutException is an IOException, so its branch must stay above the IOException one;
     * an HttpException with status 404 reads 服务器错误(404).
     */
    fun handleException(t: Throwable): ApiException = when (t) {
        is JsonParseException -> ApiException("数据解析错误", t, PARSE_ERROR)
        is SocketTimeoutException -> ApiException("网络连接超时", t, NETWORK_ERROR)
        is HttpException -> ApiException("服务器错误(" + t.code() + ")", t, HTTP_ERROR)
        is IOException -> ApiException("网络连接失败,请检查网络", t, NETWORK_ERROR)
        else -> ApiException("未知错误", t, UNKNOWN)
    }
}
