/*
 * Carries a MutableList of UseResCardListResponse, editable in place, plus count, page and
 * pagesize strings.
 */
package com.liu.huilebuy.model.response

data class UseCardListResponse(
        val res: MutableList<UseResCardListResponse>,
        val count: String,
        val page: String,
        val pagesize: String
)
