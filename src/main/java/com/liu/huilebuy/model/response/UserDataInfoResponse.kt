/*
 * Holds one user's profile record; every field, flags and ids included, is typed as String.
 */
package com.liu.huilebuy.model.response

data class UserDataInfoResponse(
    val member: String,
    val nick_name: String,
    val name: String,
    val id_card: String,
    val is_auth: String,
    val card_img: String,
    val head_img: String,
    val rank_id: String,
    val team_auth_count: String
)
