/*
 * Builds one OkHttp client and a Retrofit factory, using a base URL and local port read from
 * settings when the singleton is created. A routing interceptor reads each request's "type"
 * header. "server" requests are redirected to a localhost server, "bmob" requests get signed
 * headers, and all others pass through unchanged. Services come from create.
 */
package cn.cydelia.app.superdownload.data.network

import cn.cydelia.app.superdownload.util.MMKVUtil
import cn.cydelia.app.superdownload.util.dcc.NativeUtil

import java.util.UUID
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NetWorkCreator private constructor() {
    // Bmob 基础服务地址，可在设置中改写
    private val bmobUrl: String = MMKVUtil.mSettingInstance().decodeString("bmob_url", "https://api2.bmob.cn/")
    // 程序内服务地址
    private val port: Int = MMKVUtil.mSettingInstance().decodeInt("server_port", 21058)
    private val localHost = "http://localhost:${port}/"

    // 请求拦截器：按 type 头转到本地服务或加上 Bmob 签名
    private val mRouteInterceptor: Interceptor = Interceptor {
        val request = it.request()
        var response: Response
        var type = request.header("type") ?: ""
        if (type == "server") {
            var requestUrl = request.url.toString()
            var url = localHost + requestUrl.substring(bmobUrl.length, requestUrl.length)
            val newRequest = request.newBuilder().url(url).let {
                it.removeHeader("type")
                it.build()
            }
            response = it.proceed(newRequest)
        } else if (type == "bmob") {
            val newRequest = request.newBuilder().also {
                val connectUrl = request.url
                var queryIndex = connectUrl.toString().indexOf("?")
                if (queryIndex == -1) {
                    queryIndex = connectUrl.toString().length
                }
                val queryUrl = connectUrl.toString().substring(0, queryIndex).replace(
                    "https://${connectUrl.host}",
                    ""
                )
                val timestamp = System.currentTimeMillis() / 1000
                // The nonce is the first 16 characters of a UUID string, which include two
                // hyphens.
                val nonceStr = UUID.randomUUID().toString().substring(0, 16)
                // The signature uses the same timestamp and nonce strings that are sent as
                // headers.
                it.addHeader(
                    "X-Bmob-SDK-Type",
                    "API"
                ).addHeader(
                    "X-Bmob-Safe-Timestamp",
                    timestamp.toString()
                ).addHeader(
                    "X-Bmob-Secret-Key",
                    "YOUR_BMOB_SECRET_KEY"
                ).addHeader(
                    "X-Bmob-Noncestr-Key",
                    nonceStr
                ).addHeader(
                    "X-Bmob-Safe-Sign",
                    NativeUtil.createBmobRestKey(queryUrl, timestamp.toString(), nonceStr)
                )
            }.build()
            response = it.proceed(newRequest)
        } else {
            response = it.proceed(request)
        }

        return@Interceptor response
    }

    // OKHttpClient
    val mHttpClient = OkHttpClient()
        .newBuilder()
        .connectTimeout(1, TimeUnit.MINUTES)
        .readTimeout(5, TimeUnit.MINUTES)
        .writeTimeout(1, TimeUnit.MINUTES)
        .addInterceptor(mRouteInterceptor)
        .build()

    // Retrofit
    private val mRetrofit: Retrofit
        get() {
            // A new Retrofit is built on every access, but all of them share the one client and
            // base URL.
            return Retrofit.Builder()
                .baseUrl(bmobUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(mHttpClient)
                .build()
        }

    // 创建调用方法
    fun <T> create(service: Class<T>): T {
        return mRetrofit.create(service)
    }

    companion object {
        /**
         * Settings are read once at construction, so later changes to them are not seen by this
         * instance.
         */
        val instance: NetWorkCreator by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NetWorkCreator()
        }
    }
}
