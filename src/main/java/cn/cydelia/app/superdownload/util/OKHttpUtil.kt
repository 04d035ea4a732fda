/*
 * Sends a blocking GET request through one shared OkHttpClient, with optional headers. It returns
 * the body text only when the status is 200, and null for any other status.
 */
package cn.cydelia.app.superdownload.util

import okhttp3.OkHttpClient
import okhttp3.Request

object OKHttpUtil {

    private val httpClient = OkHttpClient()

    fun get(url: String, map: Map<String, String>? = null): String? {
        return Request.Builder().url(url).also { requestBuilder ->
            map?.let {
                for (item in it) {
                    requestBuilder.addHeader(item.key, item.value)
                }
            }
        }.build().let { request ->
            httpClient.newCall(request).execute().use {
                if (it.code == 200) {
                    it.body?.string()
                } else {
                    null
                }
            }
        }
    }
}
