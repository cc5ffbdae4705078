package com.liu.huilebuy.model.response

/**
 * @description -- 描述：获取账单返回
 */

data class BillDataListResponse(
    val id: String,//账单ID
    val member: String,//会员账号
    val bill_type: String,//账单类型
    val uid: String,//用户ID
    val account: String,//数量
    val after_account: String,//发生之后数量
    val remark: String,//备注
    val create_time: String,//创建时间
    var type: String//账单类型标题
)
