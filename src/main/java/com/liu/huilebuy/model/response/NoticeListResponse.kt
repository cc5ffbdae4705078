package com.liu.huilebuy.model.response

/**
 * @description -- 描述：获取公告列表返回
 */

data class NoticeListResponse(
    val title: String,//消息标题
    val content: String,//消息内容
    val create_time: String,//创建时间
    val order: String,//排序
)
