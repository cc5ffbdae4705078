/*
 * Immutable record of eleven string fields; being a data class, two records are equal only when
 * every field matches.
 */
package com.liu.huilebuy.model.response

data class RecommendDataResponse(
        val id: String,
        val pid: String,
        val member: String,
        val nick_name: String,
        val create_time: String,
        val group_person_count: String,
        val head_img: String,
        val is_auth: String,
        val is_valid: String,
        val cur_level: String,
        val node_path: String
)
