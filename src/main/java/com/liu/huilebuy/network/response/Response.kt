/*
 * Holds the server's reply: errcode 0 marks success for ResponseTransformer, and res may be null.
 */
package com.liu.huilebuy.network.response

class Response<T>(res: T, errcode: Int, msg: String) {
    var errcode: Int = 0
    var msg: String = ""
    var res: T? = null

    init {
        this.res = res
        this.errcode = errcode
        this.msg = msg
    }
}
