/*
 * Pairs String totals with a mutable list of UserDataInfoResponse profiles.
 */
package com.liu.huilebuy.model.response

data class UserInfoResponse(
    val rate: String,
    val experience: String,
    val point: String,
    val bean: String,
    val userInfo: MutableList<UserDataInfoResponse>
)
