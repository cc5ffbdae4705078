package com.liu.huilebuy.model.response

/**
 * @description -- 描述：获取账单返回
 */

data class BillListResponse(
    val count: String,//结果总条数
    val page: String,//当前页码
    val pagesize: String,//每页显示的条数
    val data: MutableList<BillDataListResponse>,//账单数据
)
