package com.liu.huilebuy.model.response

/**
 * @description -- 描述：获取打款方式返回
 */

data class PayInfoResponse(
    val aliname: String,
    val alino: String,
    val aliqrcode: String
)
