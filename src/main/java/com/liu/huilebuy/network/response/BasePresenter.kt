/*
 * Contract with one method, unSubscribe, that each presenter must implement.
 */
package com.liu.huilebuy.network.response

interface BasePresenter {

    fun unSubscribe()

}
