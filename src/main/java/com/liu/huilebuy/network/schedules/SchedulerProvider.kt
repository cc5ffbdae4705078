/*
 * Supplies RxJava schedulers: the computation pool, the io pool and the Android main thread. It
 * also supplies a transformer that moves network work off the main thread and delivers results
 * back on it. One shared instance is created on first call to getInstatnce.
 */
package com.liu.huilebuy.network.schedules

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * RxJava异步调度提供者
 */
class SchedulerProvider : BaseSchedulerProvider {


    companion object {


        var mInstance: SchedulerProvider? = null

        fun getInstatnce(): SchedulerProvider? {
            // The check is repeated inside the lock, so two threads that both pass the first check
            // still create only one instance.
            if (mInstance == null) {
                synchronized(SchedulerProvider::class) {
                    if (mInstance == null) {
                        mInstance = SchedulerProvider()
                    }
                }

            }
            return mInstance
        }

    }

    /**
     * 子线程调度
     */
    override fun computation(): Scheduler {
        return Schedulers.computation()
    }

    /**
     * io调度
     */
    override fun io(): Scheduler {
        return Schedulers.io()
    }

    /**
     * ui调度
     */
    override
    fun ui(): Scheduler {
        return AndroidSchedulers.mainThread()
    }

    override
    fun <T> applySchedulers(): ObservableTransformer<T, T> {
        return object : ObservableTransformer<T, T> {
            override fun apply(obserable: Observable<T>): Observable<T> {
                // subscribeOn takes effect wherever it sits in the chain, so upstream work runs on
                // io. observeOn only moves emissions made after it, so subscribers receive items
                // on the main thread.
                return obserable.observeOn(ui()).subscribeOn(io())
            }

        }

    }
}
