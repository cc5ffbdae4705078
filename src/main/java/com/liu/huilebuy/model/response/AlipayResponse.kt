package com.liu.huilebuy.model.response

/**
 * @description -- 描述：支付宝支付返回
 */

data class AlipayResponse(val str: String)
