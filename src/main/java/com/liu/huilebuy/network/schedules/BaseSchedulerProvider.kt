package com.liu.huilebuy.network.schedules

import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler

/**
 * RxJava异步调度提供者
 */
interface BaseSchedulerProvider {

    /**
     * 子线程调度
     */
    fun computation(): Scheduler

    /**
     * io调度
     */
    fun io(): Scheduler

    /**
     * UI调度
     */
    fun ui(): Scheduler

    /**
     * 封装线程调度逻辑
     */
    fun <T> applySchedulers(): ObservableTransformer<T, T>
}
