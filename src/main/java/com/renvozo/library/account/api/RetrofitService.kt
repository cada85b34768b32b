/*
 * Builds Retrofit service proxies for a base URL, each over its own OkHttp client with 15-second
 * connect, read and write timeouts. createService keeps one Retrofit per host in the services map,
 * signed by HttpSignInterceptor only. createNewService builds a fresh, uncached Retrofit on every
 * call, adding refresh-token, header and sign interceptors. Both entry points lock the object, so
 * the plain HashMap is only touched under that lock. The lazy okHttpClient is a separate shared
 * client that neither builder uses.
 */
package com.renvozo.library.account.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitService {
	/**
	 * Keyed by the exact host string, so two spellings of one URL get separate entries.
	 */
	private val services: HashMap<String, Retrofit> = HashMap()

	val okHttpClient: OkHttpClient by lazy {
		OkHttpClient.Builder().also {
			it.connectTimeout(15000L, TimeUnit.MILLISECONDS)
			it.readTimeout(15000L, TimeUnit.MILLISECONDS)
			it.writeTimeout(15000L, TimeUnit.MILLISECONDS)
		}.build()
	}

	/**
	 * The lock makes the lookup in createRetrofit and its insert one atomic step.
	 */
	@Synchronized
	fun <T> createService(host: String, clazz: Class<T>): T =
		(services[host] ?: createRetrofit(host)).create(clazz)

	private fun createRetrofit(host: String): Retrofit {
		val retrofitBuilder = Retrofit.Builder()
		val okHttpBuilder = OkHttpClient.Builder().also {
			it.connectTimeout(15000L, TimeUnit.MILLISECONDS)
			it.readTimeout(15000L, TimeUnit.MILLISECONDS)
			it.writeTimeout(15000L, TimeUnit.MILLISECONDS)
			it.addInterceptor(HttpSignInterceptor())
		}
		retrofitBuilder.client(okHttpBuilder.build())
		retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
		// If baseUrl rejects the host, it throws before the map insert, so nothing is cached.
		val retrofit = retrofitBuilder.baseUrl(host).build()
		services[host] = retrofit
		return retrofit
	}

	@Synchronized
	fun <T> createNewService(host: String, clazz: Class<T>): T {
		val retrofitBuilder = Retrofit.Builder()
		val okHttpBuilder = OkHttpClient.Builder().also {
			it.connectTimeout(15000L, TimeUnit.MILLISECONDS)
			it.readTimeout(15000L, TimeUnit.MILLISECONDS)
			it.writeTimeout(15000L, TimeUnit.MILLISECONDS)
			// OkHttp runs these in the order added, so refresh-token sees each request first.
			it.addInterceptor(RefreshTokenInterceptor())
			it.addInterceptor(HeaderInterceptor())
			it.addInterceptor(HttpSignInterceptor())
		}
		retrofitBuilder.client(okHttpBuilder.build())
		retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
		return retrofitBuilder.baseUrl(host).build().create(clazz)
	}
}
