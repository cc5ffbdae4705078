/*
 * Groups recommendation and team counts by auth and validity status; every count is a String and
 * needs parsing before arithmetic.
 */
package com.liu.huilebuy.model.response

data class UserInfoDataResponse(
    val group_person_count: String,
    val recommend_count: String,
    val recommend_auth_count: String,
    val recommend_noAuth_coun: String,
    val recommend_valid_count: String,
    val team_count: String,
    val team_noAuth_count: String,
    val team_auth_count: String,
    val team_valid_count: String
)
