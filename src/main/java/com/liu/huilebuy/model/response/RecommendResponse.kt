/*
 * Groups one UserInfoDataResponse with a read-only list of RecommendDataResponse entries.
 */
package com.liu.huilebuy.model.response

data class RecommendResponse(
        val userInfo: UserInfoDataResponse,
        val recommendInfo: List<RecommendDataResponse>
)
