package com.liu.huilebuy.model.response

/**
 * @description -- 描述：获取首页轮播图返回
 */

data class BannerListResponse(
    val id: String,//ID
    val image: String,//图片地址
    val url: String,//图片跳转地址
    val order: String,//排序
    val create_time: String,//图片上传时间
    val is_del: String,//是否删除
)
