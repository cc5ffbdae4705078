/*
 * Item with twelve string fields, all read-only except type.
 */
package com.liu.huilebuy.model.response

data class UseResCardListResponse(
        val id: String,
        val add_time: String,
        val count: String,
        val name: String,
        val beans: String,
        val day: String,
        val earnings_rate: String,
        val total_count: String,
        val day_count: String,
        val active_level: String,
        val limit: String,
        var type: String,
)
