/*
 * Immutable data holder pairing a non-null state string with payMoney.
 */
package com.liu.huilebuy.model.response

data class PayStateResponse(
        val state: String,
        val payMoney: String
)
