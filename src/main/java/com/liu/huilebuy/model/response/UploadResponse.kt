/*
 * Immutable wrapper around a single non-null path string value.
 */
package com.liu.huilebuy.model.response

data class UploadResponse(
        val path: String
)
