package com.lanlatra.basic.config

/**
 * The API's base URLs, under the host named by the system property "api.host" (this machine by
 * default).
 */
object URLConfig {

    private val host: String
        get() = System.getProperty("api.host", "http://127.0.0.1:8080/")

    val HAO_API_V1: String
        get() = host + "hao/v1/"

    val URL_API_V1: String
        get() = host + "api/v1/"
}
