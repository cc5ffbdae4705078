/*
 * Turns an Observable of Response<T> envelopes into an Observable of T. Transport or parsing
 * errors from upstream are first replaced by CustomException.handleException's result. Each
 * envelope with errcode 0 then emits its payload. Any other code shows DialogUtils.showLogin for
 * that code and fails with an ApiException carrying msg and the code. Callers obtain the
 * transformer through handleResult.
 */
package com.liu.huilebuy.network.response

import com.liu.huilebuy.network.exception.ApiException
import com.liu.huilebuy.network.exception.CustomException
import com.liu.huilebuy.view.DialogUtils

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function

class ResponseTransformer {

    companion object {

        fun <T> handleResult(): ObservableTransformer<Response<T>, T> {
            return MyObservableTransformer()
        }
    }


    class MyObservableTransformer<T> : ObservableTransformer<Response<T>, T> {

        override fun apply(upstream: Observable<Response<T>>): ObservableSource<T> {
            // Order matters here: onErrorResumeNext sits before flatMap, so only upstream failures
            // pass through handleException. The ApiException raised inside flatMap for a nonzero
            // errcode reaches subscribers unchanged.
            return upstream.onErrorResumeNext(ErrorResumeFunction<T>()).flatMap(ResponseFunction<T>())
        }
    }

    class ErrorResumeFunction<T> : Function<Throwable, ObservableSource<out Response<T>>> {
        override fun apply(t: Throwable): ObservableSource<out Response<T>> {
            return Observable.error<Response<T>>(CustomException.handleException(t))
        }
    }

    class ResponseFunction<T> : Function<Response<T>, ObservableSource<T>> {

        override fun apply(t: Response<T>): ObservableSource<T> {
            val code = t.errcode
            return if (code == 0) {
                // A success may come with no res. The calls that expect none ignore the value, so
                // the message stands in for it.
                Observable.just<T>(t.res ?: t.msg as T)
            } else {
                // Runs for every nonzero code, before the error is returned, so the dialog appears
                // even if the subscriber ignores errors.
                DialogUtils.showLogin(code)
                Observable.error<T>(ApiException(t.msg, null, code))
            }
        }
    }
}
