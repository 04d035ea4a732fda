package cn.cydelia.app.superdownload.util.dcc

import cn.cydelia.app.superdownload.util.MathUtil

object NativeUtil {

    /**
     * The request signature sent as X-Bmob-Safe-Sign: the MD5 hex of the path, the timestamp and
     * the nonce.
     */
    fun createBmobRestKey(url: String, timestamp: String, nonce: String): String {
        return MathUtil.toMd5(arrayOf(url, timestamp, nonce))
    }
}
