package com.liu.huilebuy.utils

/**
 * The map PayTask.payV2 answers with; resultStatus "9000" means paid.
 */
class PayResult(rawResult: Map<String?, String?>?) {

    private val resultStatus: String? = rawResult?.get("resultStatus")

    fun getResultStatus(): String? = resultStatus
}
