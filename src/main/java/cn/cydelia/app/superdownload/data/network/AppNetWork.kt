/*
 * Process-wide holder of Retrofit proxies for the user, download and model APIs. Each proxy is
 * created by NetWorkCreator's shared factory only on first access, under a lock, and then reused.
 */
package cn.cydelia.app.superdownload.data.network

import cn.cydelia.app.superdownload.data.network.api.DownloadApi
import cn.cydelia.app.superdownload.data.network.api.ModelApi
import cn.cydelia.app.superdownload.data.network.api.UserApi

/**
 * The private constructor leaves instance as the only way in.
 */
class AppNetWork private constructor() {

    val userService: UserApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NetWorkCreator.instance.create(UserApi::class.java)
    }

    val downloadService: DownloadApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NetWorkCreator.instance.create(DownloadApi::class.java)
    }

    val modelService: ModelApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NetWorkCreator.instance.create(ModelApi::class.java)
    }


    companion object {
        val instance: AppNetWork by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppNetWork()
        }
    }
}
