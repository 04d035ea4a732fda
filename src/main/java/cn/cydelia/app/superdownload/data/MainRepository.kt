/*
 * Serves the main screen as one shared instance. search and quality turn a request bean into a
 * JSON body with Gson and post it through AppNetWork's download service, suspending until the
 * answer is parsed into a BaseBean. getUser and checkUpdate fill LiveData the caller passes in,
 * using postValue, so they may run on any thread.
 */
package cn.cydelia.app.superdownload.data

import androidx.lifecycle.MutableLiveData

import cn.cydelia.app.callpython.bean.request.QualityRequestBean
import cn.cydelia.app.callpython.bean.request.SearchRequestBean
import cn.cydelia.app.callpython.bean.response.BaseBean
import cn.cydelia.app.callpython.bean.response.QualityResponseBean
import cn.cydelia.app.callpython.bean.response.SearchResponseBean
import cn.cydelia.app.superdownload.Application
import cn.cydelia.app.superdownload.R
import cn.cydelia.app.superdownload.data.model.UpdateBean
import cn.cydelia.app.superdownload.data.model.UserBean
import cn.cydelia.app.superdownload.data.network.AppNetWork
import cn.cydelia.app.superdownload.util.MMKVUtil
import cn.cydelia.app.superdownload.util.OKHttpUtil

import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class MainRepository private constructor() {
    companion object {
        // 更新信息的地址，可在设置中改写
        const val UPDATE_URL = "http://superdownloader.example/update.json"

        /**
         * Built on first use under a lock, so every caller gets the same instance.
         */
        private val mInstance: MainRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MainRepository()
        }

        fun getInstance() = mInstance
    }

    suspend fun search(bean: SearchRequestBean): BaseBean<ArrayList<SearchResponseBean>> {
        return AppNetWork.instance.downloadService.search(toBody(bean))
    }

    suspend fun quality(bean: QualityRequestBean): BaseBean<ArrayList<QualityResponseBean>> {
        return AppNetWork.instance.downloadService.quality(toBody(bean))
    }

    private fun toBody(bean: Any) = Gson().toJson(bean).toRequestBody("application/json".toMediaType())

    /**
     * There is no account service: the header shows the local user and today's date.
     */
    fun getUser(mUserLiveData: MutableLiveData<UserBean>) {
        val context = Application.context
        val time = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        mUserLiveData.postValue(UserBean(context.getString(R.string.user), time))
    }

    /**
     * Posts the update information when its version is newer than this app's and was not ignored.
     * Blocking: run it off the main thread.
     */
    fun checkUpdate(mUpdateLiveData: MutableLiveData<UpdateBean>) {
        val setting = MMKVUtil.mSettingInstance()
        // A setting stored under update_url replaces the default address. A null answer from
        // OKHttpUtil ends the check without posting anything.
        val json = OKHttpUtil.get(setting.decodeString("update_url", UPDATE_URL)) ?: return
        val bean = Gson().fromJson(json, UpdateBean::class.java)
        val context = Application.context
        @Suppress("DEPRECATION")
        val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        // Example: with this app at versionCode 133, an answer of 134 is posted unless 134 is
        // stored as the ignored version. 133 or lower is never posted, and nothing is stored as
        // ignored until then, so 0 is the default.
        if (bean.version > versionCode && bean.version != setting.decodeInt(MMKVUtil.IGNORE_VERSION, 0)) {
            mUpdateLiveData.postValue(bean)
        }
    }
}
