package com.renvozo.wearwow.data.remote.api

import io.ktor.client.HttpClient

/**
 * ApiService 的实现：请求都走注入的 HttpClient
 */
class ApiServiceImpl(override val httpClient: HttpClient) : ApiService()
