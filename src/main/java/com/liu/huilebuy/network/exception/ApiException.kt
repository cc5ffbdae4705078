package com.liu.huilebuy.network.exception

/**
 * A failed request: code is the server's errcode, or one of CustomException's codes when the
 * request never got an answer.
 */
class ApiException(msg: String, cause: Throwable?, val code: Int) : Exception(msg, cause)
