package com.liu.huilebuy.network

import com.liu.huilebuy.network.request.Request
import com.liu.huilebuy.utils.SharePreferencesContants
import com.liu.huilebuy.utils.SharedPreferencesUtils

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the one Retrofit service of the app. init() builds it against Request.HOST as that setting
 * stands at the time, so a changed HOST takes effect with the next init().
 */
class NetWorkManager private constructor() {

    companion object {
        private val manager: NetWorkManager by lazy { NetWorkManager() }

        fun getInstance(): NetWorkManager = manager
    }

    var request: Request? = null

    fun init() {
        // Every request carries the saved login token; the server answers 4001 without it.
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = SharedPreferencesUtils.getString(SharePreferencesContants.TOKEN)
                chain.proceed(chain.request().newBuilder().header(SharePreferencesContants.TOKEN, token).build())
            }
            .build()
        request = Retrofit.Builder()
            .baseUrl(Request.HOST)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(Request::class.java)
    }
}
