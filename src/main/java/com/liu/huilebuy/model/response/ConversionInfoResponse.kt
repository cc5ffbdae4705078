package com.liu.huilebuy.model.response

/**
 * @description -- 描述：获取积分转换系数返回
 */

data class ConversionInfoResponse(val remainMoney: String)
